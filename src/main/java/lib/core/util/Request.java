package lib.core.util;

import java.util.Map;

/**
 * A request passed along a chain of RequestHandlers, with its parameters.
 */
public class Request {

    public final Map<String, String> params;

    public Request(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
