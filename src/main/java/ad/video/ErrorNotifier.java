/*
 * Reports a failure to an HttpGetRequest's callback, passing an empty string for a null message,
 * then clears the callback so no later notifier reaches it.
 */
package ad.video;

public class ErrorNotifier implements Runnable
{
    public final HttpGetRequest owner;
    public final String message;
    public final Exception error;

    public ErrorNotifier(HttpGetRequest _owner, String _message, Exception _error)
    {
        owner = _owner;
        message = _message;
        error = _error;
    }

    @Override
    public void run()
    {
        if(owner.callback != null)
            owner.callback.onError(message == null ? "" : message, error);

        owner.callback = null;
    }
}
