package lib.core.net;

import java.util.List;
import java.util.Map;

/**
 * An HTTP reply: its status, its body and its headers.
 */
public class Response<T> {

    public final int code;
    public final T body;
    public final Map<String, List<String>> headers;

    public Response(int code, T body, Map<String, List<String>> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T getBody() {
        return body;
    }

    /**
     * The first value of the named header, or null.
     */
    public String getHeader(String name) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                    return header.getValue().get(0);
                }
            }
        }
        return null;
    }
}
