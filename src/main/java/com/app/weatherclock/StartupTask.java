/*
 * Finishes HelloActivity's first-run path: once InitTask has loaded data, onPostExecute records
 * setup as done, opens HelpActivity and closes the splash.
 */
package com.app.weatherclock;

import android.content.Intent;

public class StartupTask extends HelloActivity.InitTask
{
    public final HelloActivity activity;

    public StartupTask(HelloActivity helloActivity)
    {
        // InitTask is an inner class, so the qualified super call supplies helloActivity as its
        // enclosing instance.
        helloActivity.super();
        this.activity = helloActivity;
    }

    @Override
    public void onPostExecute(Boolean aBoolean)
    {
        try
        {
            this.activity.settings.setSetupState(this.activity, 1);
            this.activity.settings.setHelpState(this.activity, 7);
            Intent intent = new Intent(this.activity, HelpActivity.class);
            this.activity.startActivityForResult(intent, 0);
            HelloActivity.updateHandler = null;
            this.activity.logoImage.clearAnimation();
            this.activity.finish();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }
}
