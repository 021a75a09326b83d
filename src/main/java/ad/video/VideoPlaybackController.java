package ad.video;

import android.app.Activity;
import android.content.Context;

/**
 * The screens' entry to the full-screen video ad: one controller for the process. prepare makes it,
 * load fetches the ad ahead (isReady once its page has loaded), show opens it in VideoActivity.
 */
public class VideoPlaybackController
{
    public static VideoAdController current;

    public static void prepare(Activity _activity)
    {
        if(current == null)
            current = new VideoAdController();
    }

    public static void load(Activity _activity)
    {
        prepare(_activity);
        current.open(_activity, _activity.getClass().getSimpleName());
    }

    public static void show(Activity _activity)
    {
        prepare(_activity);
        current.openInActivity(_activity, _activity.getClass().getSimpleName());
    }

    public static boolean isReady(Context _context)
    {
        return current != null && current.isPaused();
    }
}
