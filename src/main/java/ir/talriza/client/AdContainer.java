package ir.talriza.client;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The screen an ad is shown in, as the video player over it needs it.
 */
public interface AdContainer {
    RelativeLayout getParentLayout();

    Activity getParentActivity();

    void runJavaScriptCommand(String command);
}
