/*
 * Passes a progress stage to an HttpGetRequest's callback and keeps the callback set, so later
 * notifications still arrive.
 */
package ad.video;

public class ProgressNotifier implements Runnable
{
    public final HttpGetRequest owner;
    public final String value;

    public ProgressNotifier(HttpGetRequest _owner, String _value)
    {
        owner = _owner;
        value = _value;
    }

    @Override
    public void run()
    {
        if (owner.callback != null)
            owner.callback.onProgress(value);
    }
}
