/*
 * Delivers a loaded value to an HttpGetRequest's callback without clearing it, so progress and
 * completion can still follow.
 */
package ad.video;

public class LoadedNotifier implements Runnable
{
    public final HttpGetRequest owner;
    public final String value;

    public LoadedNotifier(HttpGetRequest _owner, String _value)
    {
        owner = _owner;
        value = _value;
    }

    @Override
    public void run()
    {
        if (owner.callback != null)
            owner.callback.onLoaded(value);
    }
}
