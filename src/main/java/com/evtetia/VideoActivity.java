/*
 * A full-screen activity with an empty black layout and a blocking progress dialog. On API 19 and
 * later it hides the system bars in sticky immersive mode, then registers itself with
 * VideoPlaybackController.current through a VideoActivityHost. Back presses go as a script to that
 * controller's WebView, and finishWithResult reports RESULT_OK only when the controller is
 * finished. That controller must be set before launch, since every use of it here dereferences it
 * without a check.
 */
package com.evtetia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ad.video.VideoActivityHost;
import ad.video.MuteListener;
import ad.video.VideoAdController;
import ad.video.ImmersiveUiListener;
import ad.video.AdUtils;
import ad.video.VideoPlaybackController;

@TargetApi(19)
public class VideoActivity extends Activity {

	public ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
    	LinearLayout layout = new LinearLayout(this);
    	layout.setBackgroundColor(Color.BLACK);
    	setContentView(layout);
    	
		// Neither Back nor an outside touch can dismiss it; other code reaches it through
		// getProgressDialog.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setMessage("لطفا صبر کنید . . .");
		dialog.show();
	
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
                | View.SYSTEM_UI_FLAG_FULLSCREEN 
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		    
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);	
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener (new ImmersiveUiListener(this, decorView));
		}		
		
		VideoPlaybackController.current.attachHost(new VideoActivityHost(this));
	}
	
	
	public static ProgressDialog getProgressDialog(VideoActivity activity) {
		return activity.dialog;
	}
	
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes the activity directly; the script run in the
		// WebView decides.
		AdUtils.evaluateScript("back_press();", VideoPlaybackController.current.webView);
	}
	
	
	public void finishWithResult() {		
		Intent data = new Intent();
		// The result Intent carries no extras, so only the result code tells the caller whether
		// playback finished.
		setResult((VideoPlaybackController.current.finished ? RESULT_OK : RESULT_CANCELED), data);
		
		VideoAdController controller = VideoPlaybackController.current;
		controller.paused = false;
		MuteListener listener = controller.muteListener;
		if (listener != null)
			listener.onPlaybackFinished(controller.finished);
	
		finish();
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
		    // These are the same flags as in onCreate, applied again whenever the window regains
		    // focus.
		    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
                | View.SYSTEM_UI_FLAG_FULLSCREEN 
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		    
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);	
		}
	}
}
