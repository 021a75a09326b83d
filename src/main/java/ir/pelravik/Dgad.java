package ir.pelravik;

import android.content.Context;

import app.ads2.AdWall;

/**
 * The SDK's entry points for the app: the app wall, the full-screen ad and the server's kill
 * switch. Call the first two on the UI thread.
 */
public final class Dgad {

	public static void showRandomPopup(Context context) {
		new AdWall(context, 0);
	}

	public static void showFullAd(Context context) {
		new AdWall(context, 1);
	}

	/**
	 * Stops (or lets again) both the banner requests and the wall.
	 */
	public static void setDisabled(boolean disabled) {
		AdView.disabled = disabled;
		AdWall.sDisableRequest = disabled;
	}
}
