/*
 * A LinearLayout that, once constructed, builds a hidden horizontal container holding a WebView
 * and a close button, and hands itself to a BannerLoader running on a new thread. The container
 * joins this layout only when the view is attached to a window. Its size is a 468x60 banner
 * multiplied by a whole-number scale.
 */
package com.evtetia;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import ad.video.AdEventListener;
import ad.video.BannerLoader;
import ad.video.AdUtils;

import org.json.JSONObject;

public class Banner extends LinearLayout {

	/**
	 * Static, so every Banner shares it, and setListener replaces it for all of them at once.
	 */
	public static AdEventListener listener = null;
	
	public JSONObject config = null;
	public Context context = null;
	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * view.
	 */
	public Handler handler = new Handler();
	public LinearLayout container = null;
	public WebView webView = null;
	public Button closeButton = null;
	
	public String type = "banner";
	public String content = "";
	
    public Banner(Context context) {
		super(context);        
		this.context = context;        
        this.initViews();
    }
    
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);        
		this.context = context;
        this.initViews();
    }
    
    public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);        
		this.context = context;
        this.initViews();
    }
    
    public static AdEventListener getListener() {
		return listener;
	}
    
    public static String getType(Banner p) {
		return p.type;
	}
    
    public static String getContent(Banner p) {
		return p.content;
	}
    
    public static void setListener(AdEventListener listener) {
		Banner.listener = listener;
	}
    
    public void initViews() {  
    	container = new LinearLayout(context);
    	container.setVisibility(View.GONE);
    	container.setOrientation(HORIZONTAL);
    	container.setGravity(Gravity.CENTER);
    		    	
    	webView = new WebView(context);
    	webView.setVisibility(View.GONE);    	
    	container.addView(webView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	
    	closeButton = new Button(context);
    	closeButton.setVisibility(View.GONE);   	
    	
    	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	params.gravity = Gravity.CENTER;
    	container.addView(closeButton, params);
    
    	// Every constructor reaches this, so loading starts before the view is attached and before
    	// the container has a parent.
    	loadContent(context);
    }
    
    /**
     * Loads the banner content on a background thread.
     * @param ctx
     */
    public void loadContent(final Context ctx) {
    	BannerLoader loader = new BannerLoader(this, ctx);
    	// Each call starts its own thread, so calling loadContent again runs a second load
    	// alongside the first.
    	new Thread(loader).start();
    }
   
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		int[] screen = AdUtils.getScreenSize(context);
		int bannerWidth = 468;
		int bannerHeight = 60;	
		
		// shrink the scale so the 468x60 banner fits the available width
		if(screen[0] * bannerWidth > screen[1]) {
			// Example: scale 3 and width 1080 give 1404 > 1080, so the scale becomes 1080/480 = 2
			// and the banner is 936x120. The floor of 1 keeps a width under 480 at 468x60.
			screen[0] = Math.max(1, screen[1] / 480);
		}
						
		int width = screen[0] * bannerWidth;
		int height = screen[0] * bannerHeight;
					
		LayoutParams params = new LayoutParams(width, height);
		// This method runs again on every reattach, and adding a child that already has a parent
		// throws, so later calls only update the container's size.
		if(container.getParent() == null) {
			this.addView(container, params);
		} else {
			container.setLayoutParams(params);
		}
	}
}
