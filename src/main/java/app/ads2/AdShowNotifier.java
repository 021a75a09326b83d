/*
 * Forwards an ad-shown event to the static AdView listener when one is set; the constructor
 * argument is not kept.
 */
package app.ads2;

import ir.pelravik.AdView;
import ir.pelravik.ListenerAdapter;

public class AdShowNotifier implements Runnable
{
    public AdShowNotifier(ListenerAdapter l)
    {
    }

	@Override
	public void run()
	{
		if(AdView.listener != null)
			AdView.listener.AdShow();
		
	}

}
