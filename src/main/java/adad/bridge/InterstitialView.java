/*
 * Acts as a slave ad view in the interstitial role, shown in its own AdadActivity and reporting
 * display and close to an InterstitialAdListener. show starts the activity with this view's id,
 * and setActivity links the view to that activity. close either closes the activity or disposes
 * the view directly, and disposal also clears MasterAdView's reference to the view.
 */
package adad.bridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import ir.talriza.client.AdadActivity;
import ir.talriza.client.InterstitialAdListener;
import ir.talriza.client.SlaveAdView;

/**
 * Slave ad view that is shown as an interstitial in an AdadActivity.
 */
public final class InterstitialView extends SlaveAdView
{
    public AdadActivity activity = null;

    public InterstitialView(Context context)
    {
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    @Override
    public String getRole()
    {
        return "interstitial";
    }

    @Override
    public void onDisposed()
    {
        super.onDisposed();
        // clear the master's reference to this interstitial
        MasterAdView.clearInterstitial();
    }

    @Override
    public void onAdOpened()
    {
        super.onAdOpened();
        // mListener is cast to InterstitialAdListener, so a listener of any other type throws
        // ClassCastException here.
        if (mListener != null)
        {
            ((InterstitialAdListener)mListener).onInterstitialAdDisplayed();
        }
    }

    public void close()
    {
        // With no activity attached, the view is disposed in place.
        if (this.activity != null)
        {
            this.activity.close();
        }
        else
        {
            this.dispose();
        }
    }

    public void show(Context context)
    {
        Intent mIntent = new Intent(context, AdadActivity.class);
        mIntent.putExtra("adId", this.mAdViewId);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as the
        // application context.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mIntent.putExtra("df34", "sq3");

        try
        {
            context.startActivity(mIntent);
        }
        // the activity could not be started
        catch (ActivityNotFoundException ex)
        {
            AdadActivity.onLaunchFailed();
        }
    }

    public void setActivity(AdadActivity activity)
    {
        this.activity = activity;
    }

    public void notifyClosed()
    {
        if (this.mListener != null)
        {
            ((InterstitialAdListener)this.mListener).onInterstitialClosed();
        }
    }
}
