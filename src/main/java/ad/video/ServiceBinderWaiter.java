/*
 * Turns an asynchronous service bind into a blocking wait: onServiceConnected puts the binder into
 * a one-slot queue, and waitForBinder takes it, blocking until it arrives.
 */
package ad.video;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public class ServiceBinderWaiter implements ServiceConnection
{
    public boolean bound = false;
    public final LinkedBlockingQueue<IBinder> binders;

    public ServiceBinderWaiter()
    {
        binders = new LinkedBlockingQueue<IBinder>(1);
    }

    public IBinder waitForBinder() throws InterruptedException
    {
        // A second call throws IllegalStateException, so each waiter yields at most one binder.
        if(bound)
            throw new IllegalStateException();

        bound = true;

        return binders.take();
    }

    @Override
    public void onServiceConnected(ComponentName _component, IBinder _binder)
    {
        try
        {
            // put blocks while an earlier binder is still in the queue, because the queue holds
            // only one item.
            binders.put(_binder);
        }
        catch(InterruptedException _exc)
        {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName _component)
    {
    }
}
