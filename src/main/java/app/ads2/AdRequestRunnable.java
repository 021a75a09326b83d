/*
 * Asks the static AdView listener for a new ad request, but only while the adapter's AdView error
 * count is at most 1. With no listener set, it does nothing.
 */
package app.ads2;

import ir.pelravik.AdView;
import ir.pelravik.ListenerAdapter;

public class AdRequestRunnable implements Runnable
{
    public final ListenerAdapter adapter;

    public AdRequestRunnable(ListenerAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        if (AdView.listener != null)
        {
            if (adapter.adView.errorNumber <= 1)
            {
                AdView.listener.AdReq();
            }
        }
    }
}
