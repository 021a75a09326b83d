package ad.video;

import android.view.View;

import com.evtetia.VideoActivity;

/** Hides the system bars again when they come back while the ad shows. */
public class ImmersiveUiListener implements View.OnSystemUiVisibilityChangeListener
{
    public final VideoActivity activity;
    public final View decorView;

    public ImmersiveUiListener(VideoActivity _activity, View _decorView)
    {
        activity = _activity;
        decorView = _decorView;
    }

    @Override
    public void onSystemUiVisibilityChange(int _visibility)
    {
        if((_visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
    }
}
