/*
 * Delivers a completion value to an HttpGetRequest's callback, then clears the callback so no
 * later notifier reaches it.
 */
package ad.video;

public class CompleteNotifier implements Runnable
{
    public final HttpGetRequest owner;
    public final String value;

    public CompleteNotifier(HttpGetRequest _owner, String _value)
    {
        owner = _owner;
        value = _value;
    }

    @Override
    public void run()
    {
        if (owner.callback != null)
            owner.callback.onComplete(value);

        owner.callback = null;
    }
}
