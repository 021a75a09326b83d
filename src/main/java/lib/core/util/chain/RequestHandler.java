package lib.core.util.chain;

import lib.core.util.Request;

/**
 * One link of a chain of handlers: by default a request is passed on to the next one.
 */
public abstract class RequestHandler {

    public RequestHandler next;

    public void handle(Request request) {
        if (next != null) {
            next.handle(request);
        }
    }
}
