/*
 * Static view helpers for full-screen ad display. enableFullscreen sets the window's fullscreen
 * flag and hides the action bar, then picks system UI flags by API level: immersive sticky on 19+,
 * plain hide flags on 16 to 18, and hideSystemNavigation below 16.
 */
package ir.talriza.client.reborn;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewUtils {

    /**
     * Returns null for any context that is not an Activity; otherwise returns the Activity's
     * content root view.
     */
    public static View findContentView(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }

        return ((Activity) context).getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);
    }


    @SuppressWarnings("deprecation")
    public static void enableFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide the action bar too.
        ActionBar actionBar = (android.os.Build.VERSION.SDK_INT >= 11) ?
                activity.getActionBar() : null;
        if (actionBar != null && android.os.Build.VERSION.SDK_INT >= 11) {
            actionBar.hide();
        }

        // Pick the system UI flags by platform version
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // Immersive mode keeps everything out with a single swipe from the edges of the
            // screen!
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    // Set the content to appear under the system bars so that the content
                    // doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        } else if (android.os.Build.VERSION.SDK_INT >= 16) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        } else {
            hideSystemNavigation(activity);
        }

    }

    /**
     * Does nothing when the view is null, has no parent, or its parent is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() != null)
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
    }

    // This snippet will try to hide the system navigation.
    public static void hideSystemNavigation(Activity activity) {
        // menu stays false below API 14 because the permanent-menu-key query is skipped there.
        boolean menu = false;
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
        }
        boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Navigation is hidden only when the device has neither a permanent menu key nor a back
        // key, and only on API 14 or higher.
        if (!menu && !back) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        }
    }
}
