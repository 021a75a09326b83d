package ir.talriza.client.reborn;

import android.view.View;

import lib.core.util.Logger;

public final class SdkUtils {

    /**
     * A view id not used by any other view.
     */
    public static int nextId() {
        return View.generateViewId();
    }

    /**
     * Logs why a call of the app's was not carried out.
     */
    public static void logUserEvent(String message) {
        Logger.warn("ADAD_SDK", message);
    }
}
