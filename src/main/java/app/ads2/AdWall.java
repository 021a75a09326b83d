/*
 * Fetches a list of ads and shows them in a dialog, either as rows of app entries or, in wall
 * mode, as one full-screen image. The constructor applies a one-minute throttle and then either
 * starts requestAd on a background thread or reports AdFailed. Helper tasks drive the object
 * through the static accessors. loadAdImages filters and trims mList, refreshes the cached images
 * and posts AdInitTask. buildLayout builds the views and showDialog records the show time. Rows
 * are found again later by fixed id bases plus each item's displayWidth, so showItem and
 * loadAdImages rely on the ids that buildItemLayout assigns.
 */
package app.ads2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.pelravik.AppWall$3;
import ir.pelravik.AutoResizeTextView;
import ir.pelravik.PopupListener;
import ir.pelravik.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

public class AdWall {
	public static PopupListener sharedListener;
	/**
	 * When true, the constructor's throttle compares against 0 instead of the stored show time,
	 * and the image and status URLs get a testMode flag.
	 */
	public static boolean sTestMode=false;
	/**
	 * When true, the constructor reports AdFailed instead of fetching.
	 */
	public static boolean sDisableRequest=false;
	public LinearLayout layout;
	public String mTitle;
	public int mMaxItems;
	/**
	 * Set by showItem just before r is posted, so r can read the chosen entry.
	 */
	public AdConfig mSelectedItem;
	public Dialog mDialog;
	public boolean Online;
	/**
	 * Chooses the full-image layout in buildLayout, and makes loadAdImages handle only the first
	 * remaining item.
	 */
	public boolean mWallMode;
	/**
	 * showItem does nothing unless this is true; it is set from outside through setShowing.
	 */
	public boolean mShowMe;
	public boolean mReady;
	/**
	 * Read and written only through isHidden and setHidden.
	 */
	public boolean mReceiverRegistered;
	public int refreshCount;
	/**
	 * Ad entries in server order; each entry's displayWidth is used as its slot index when
	 * building and later finding its row views.
	 */
	public ArrayList<AdConfig> mList=new ArrayList<AdConfig>();
	public Handler handler=new Handler();
	public int mDownloadedImageMaxRetries=1;
	public String mShowUrl=null;
	public String mShowUrlKey=null;
	public String mShowExtras=null;
	public int mStyle=0;
	public BroadcastReceiver receiver=new PackageInstallReceiver(this);
	/**
	 * Posted to handler by showItem once an item is selected.
	 */
	public Runnable r = new ClickLauncher(this);
	public Context mCnt;
	public ParamsBuilder mRequester;
	/**
	 * Scale from dp to pixels for margins and padding; showDialog reads it again before sizing the
	 * window.
	 */
	public float density;
	/**
	 * Selects the LANDSCAPE image variant for items whose displayScale is 1 in wall mode.
	 */
	public boolean isTablet;
	public CachedHttpRequest mHTTPClient;
	public TelephonyManager mTele;
	public SharedPreferences mShared;
	public PopupListener mListener;

	/**
	 * Fields are filled in before requestAd runs because the fetch thread reaches mRequester,
	 * mHTTPClient and mShared through the accessors. The cache folder is created up front so that
	 * downloads can write into cacheDir/.img/.
	 */
	public AdWall(Context cnt, int STYLE){
		mStyle=STYLE;
		mCnt=cnt;

		mRequester=new ParamsBuilder(this);
		
		density=cnt.getResources().getDisplayMetrics().density;
		isTablet=DeviceInfo.isLandscape(cnt);
		
		File folder = new File(cnt.getCacheDir().getAbsolutePath()+"/.img/");
		folder.mkdirs();
		
		mHTTPClient=new CachedHttpRequest();
		mTele=(TelephonyManager) cnt.getSystemService(Context.TELEPHONY_SERVICE);
		mShared=PreferenceManager.getDefaultSharedPreferences(cnt);
		mShared=cnt.getSharedPreferences("Dgad", Context.MODE_PRIVATE);
		mListener=new AppWall$3(this);
		// the wall is shown at most once a minute unless in test mode
		boolean showMe=Math.abs(DeviceInfo.currentTimeSeconds()-(AdWall.sTestMode?0:mShared.getLong("awt", 0)))>60;
		
		// Example: if "awt" holds 1000 and the current time is 1050, the difference of 50 is not
		// over 60, so AdFailed is called and nothing is fetched; at 1061 the request starts.
		if(showMe&&!AdWall.sDisableRequest){
			requestAd();
		}else{
			mListener.AdFailed();
		}
	}

	/**
	 * These static helpers let the other classes in the package read and set the fields; isHidden
	 * and setHidden map to mReceiverRegistered, and isShowing and setShowing map to mShowMe.
	 */
	public static void setTitle(AdWall wall, String title) {
		wall.mTitle=title;
	}

	public static void setOnline(AdWall wall, boolean online) {
		wall.Online=online;
	}

	public static Context getContext(AdWall wall) {
		return wall.mCnt;
	}

	public static AdConfig findItem(AdWall wall, String appID) {
		return wall.findItem(appID);
	}

	public static Handler getHandler(AdWall wall) {
		return wall.handler;
	}

	public static String getSourceUrl(AdWall wall) {
		return wall.mShowUrl;
	}

	public static TelephonyManager getTelephony(AdWall wall) {
		return wall.mTele;
	}

	public static String getTokenValue(AdWall wall) {
		return wall.mShowUrlKey;
	}

	public static boolean isReady(AdWall wall) {
		return wall.mReady;
	}

	public static BroadcastReceiver getScreenReceiver(AdWall wall) {
		return wall.receiver;
	}

	public static String getExtraParam(AdWall wall) {
		return wall.mShowExtras;
	}

	public static int getStyle(AdWall wall) {
		return wall.mStyle;
	}

	public static Dialog getDialog(AdWall wall) {
		return wall.mDialog;
	}

	public static String getTitle(AdWall wall) {
		return wall.mTitle;
	}

	public static ArrayList<AdConfig> getItems(AdWall wall) {
		return wall.mList;
	}

	public static boolean isWallMode(AdWall wall) {
		return wall.mWallMode;
	}

	/**
	 * Runs loadAdImages on the caller's thread; in wall mode that includes a blocking HTTP
	 * request.
	 */
	public static void triggerRefresh(AdWall wall) {
		wall.loadAdImages();
	}

	public static SharedPreferences getPrefs(AdWall wall) {
		return wall.mShared;
	}

	public static void triggerBuildLayout(AdWall wall) {
		wall.buildLayout();
	}

	public static boolean isShowing(AdWall wall) {
		return wall.mShowMe;
	}

	public static CachedHttpRequest getHttpClient(AdWall wall) {
		return wall.mHTTPClient;
	}

	public static String callMatchRules(AdWall wall, String[] shouldInstall, String[] shouldNotInstall) {
		return wall.matchRules(shouldInstall, shouldNotInstall);
	}

	public static void setMaxItems(AdWall wall, int maxItems) {
		wall.mMaxItems=maxItems;
	}

	public static void callShowItem(AdWall wall, AdConfig config) {
		wall.showItem(config);
	}

	public static void setSourceUrl(AdWall wall, String url) {
		wall.mShowUrl=url;
	}

	public static void callLoadFromJson(AdWall wall, JSONArray app) {
		wall.loadFromJson(app);
	}

	public static void setReady(AdWall wall, boolean ready) {
		wall.mReady=ready;
	}

	public static ParamsBuilder getLoader(AdWall wall) {
		return wall.mRequester;
	}

	public static void setTokenValue(AdWall wall, String key) {
		wall.mShowUrlKey=key;
	}

	public static boolean isHidden(AdWall wall) {
		return wall.mReceiverRegistered;
	}

	public static void setHidden(AdWall wall, boolean registered) {
		wall.mReceiverRegistered=registered;
	}

	public static void setShowing(AdWall wall, boolean showing) {
		wall.mShowMe=showing;
	}

	public static AdConfig getSelectedItem(AdWall wall) {
		return wall.mSelectedItem;
	}

	public static void setExtraParam(AdWall wall, String extras) {
		wall.mShowExtras=extras;
	}

	public static void setWallMode(AdWall wall, boolean wallMode) {
		wall.mWallMode=wallMode;
	}

	public static PopupListener getListener(AdWall wall) {
		return wall.mListener;
	}

	/**
	 * List mode stacks an optional title strip (weight 0.15), an item container (weight 0.85) with
	 * one row per entry, and a "powered by" label. Wall mode overlays a progress bar, the cached
	 * image with id 111, and the label in a RelativeLayout. Both paths end in showDialog. mTitle
	 * must be non-null, because equals is called on it.
	 */
	public final void buildLayout(){
		layout=new LinearLayout(mCnt);
		LinearLayout.LayoutParams layParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layParams);
		View returnMe=null;
		if (!mWallMode) {
			// When the title strip is left out, 5 px of top padding stands in for it.
			layout.setPadding(0, mTitle.equals("")?5:0, 0, 5);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			
			LinearLayout titleLayout=new LinearLayout(mCnt);
			LinearLayout.LayoutParams title1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			title1.weight=0.15f;
			int p=(int)(5*density);
			title1.setMargins(3, 3, 3, p);
			titleLayout.setLayoutParams(title1);
			titleLayout.setGravity(Gravity.CENTER);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);

			AutoResizeTextView titleView = new AutoResizeTextView(mCnt);
			LinearLayout.LayoutParams tt=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			titleView.setLayoutParams(tt);
			titleView.setSingleLine();
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(mTitle);
			titleView.setTextSize(500);
			titleView.setTextColor(Color.parseColor("#000000"));
			titleView.setEllipsize(null);
			int pa=(int)(10*density);
			titleView.setPadding(pa, pa, pa, pa);
			
			LinearLayout all=new LinearLayout(mCnt);
			all.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams allp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,0.85f);
			all.setLayoutParams(allp);
			
			GradientDrawable borderDrawable=new GradientDrawable();
			borderDrawable.setColor(Color.parseColor("#5CB0FF"));
			titleLayout.setBackgroundDrawable(borderDrawable);
			
			titleLayout.addView(titleView);
			if (!mTitle.equals("")) {
				layout.addView(titleLayout);
			}
			
			// The loop variable is an AdConfig; its displayWidth is the slot number, which
			// buildItemLayout uses to find the entry again with findItem(int).
			for (AdConfig dispwidth:mList) {
				all.addView(buildItemLayout(dispwidth.displayWidth));
			}
			
			layout.addView(all);
			

			GradientDrawable btnborController=new GradientDrawable();
			btnborController.setColor(Color.parseColor("#DDFFFFFF"));
			btnborController.setStroke(3, Color.parseColor("#5CB0FF"));
			layout.setBackgroundDrawable(btnborController);
	
			
			AutoResizeTextView tv=new AutoResizeTextView(mCnt);
			tv.setEllipsize(null);
			tv.setSingleLine();
			tv.setTextSize(100);
			tv.setTextColor(Color.parseColor("#555555"));
			tv.setText("Powered by adnetwork.example");
			tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			tvlp.setMargins((int)(10*density), 0, (int)(10*density), 5);
			tv.setLayoutParams(tvlp);
			tv.setOnClickListener(new PoweredByClickListener(this));
			
			returnMe=tv;
		}else{
			layout.setPadding(0, 0, 0, 0);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			RelativeLayout lay=new RelativeLayout(mCnt);
			LinearLayout.LayoutParams relp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lay.setLayoutParams(relp);
			returnMe=lay;
			
			ImageView fullLayImage=new ImageView(mCnt);
			RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ivlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ivlp.addRule(RelativeLayout.CENTER_VERTICAL);
			fullLayImage.setLayoutParams(ivlp);
			fullLayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			fullLayImage.setId(111);
			fullLayImage.setOnClickListener(new AdClickListener(this));
			
			// Only the first entry is used here; loadAdImages posts AdInitTask only when mList is
			// non-empty.
			File img=new File(mCnt.getCacheDir().getAbsolutePath()+"/.img/.ad"+mList.get(0).adId);
			// The LANDSCAPE suffix matches the path that loadAdImages downloads to for tablets in
			// wall mode.
			if (isTablet&&mList.get(0).displayScale==1f) {
				img=new File(img.getAbsolutePath()+"LANDSCAPE");
			}
			// The canonical path check keeps an adId such as "../x" from reading a file outside
			// the cache image folder.
			if (img.exists()&&isInsideImageFolder(img)) {
				Bitmap bmp=BitmapFactory.decodeFile(img.getAbsolutePath());
				if (mWallMode) {
					fullLayImage.setImageBitmap(bmp);
					fullLayImage.setVisibility(View.VISIBLE);
				}

			}
			ProgressBar prog=new ProgressBar(mCnt,null,android.R.attr.progressBarStyleLarge);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			prog.setLayoutParams(iconParams);
			
			
			AutoResizeTextView tv=new AutoResizeTextView(mCnt);
			tv.setEllipsize(null);
			tv.setSingleLine();
			tv.setTextSize(100);
			tv.setTextColor(Color.parseColor("#222222"));
			tv.setText("Powered by adnetwork.example");
			tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			tvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvlp.setMargins(10, 0, 0, 3);
			tv.setLayoutParams(tvlp);
			tv.setPadding(10, 0, 10, 5);
			tv.setOnClickListener(new PoweredByClickListener(this));
			tv.setBackgroundDrawable(getRoundedBackground());
			// The progress bar is added before the image, so the image draws over it once a bitmap
			// is set.
			lay.addView(prog);
			lay.addView(fullLayImage);
			lay.addView(tv);

			
		}
		layout.addView(returnMe);
		showDialog(layout);
	}

	/**
	 * Rounded, translucent white background with a light grey stroke, used for each ad row.
	 */
	public final Drawable borderDraw(){
		GradientDrawable draw=new GradientDrawable();
		draw.setColor(Color.parseColor("#DDFFFFFF"));
		draw.setCornerRadius(5.0f);
		draw.setStroke(2, Color.parseColor("#D0D0D0"));
		return draw;
	}

	/**
	 * Each entry's thumbnailUrl and bannerUrl are split on "@" into package lists, required and
	 * forbidden, and checked with matchRules. adType is set to 1 (kept) when both fields are null
	 * or the rules pass. Otherwise adType is left as it was, so an entry still at 0 is removed by
	 * loadAdImages. Example: thumbnailUrl "a@b" with b missing gives "-1", and adType is
	 * unchanged.
	 */
	public final void collectInstalledPackages(){
		ArrayList<String> installedPackages=new ArrayList<String>();
		for (int t=0; t<mList.size(); t++) {
			String dism;
			if ((mList.get(t).thumbnailUrl!=null||mList.get(t).bannerUrl!=null)
					&&!(dism=matchRules(mList.get(t).thumbnailUrl==null?new String[0]:mList.get(t).thumbnailUrl.split("@"), mList.get(t).bannerUrl==null?new String[0]:mList.get(t).bannerUrl.split("@"))).equals("0")) {
				if(dism.startsWith("-2")){
					try {
						// Only "-2@pkg" results give a name; the package after "@" is kept for
						// reporting.
						installedPackages.add(dism.split("@")[1]);
					} catch (Exception e) {
					}
				}
			}else{
				mList.get(t).adType=1;
			}
		}
		// Passing the list through a HashSet drops duplicate package names; the order is not kept.
		HashSet<String> hs = new HashSet<String>();
		hs.addAll(installedPackages);
		installedPackages.clear();
		installedPackages.addAll(hs);
		// The report thread starts only when Online is set and at least one forbidden package was
		// found.
		if (Online&&installedPackages.size()>0) {
			InstallsCallbackTask2 t=new InstallsCallbackTask2(this, installedPackages);
			Thread et=new Thread(t);
			et.start();
		}
	}

	/**
	 * Translucent rounded background behind the wall-mode "powered by" label.
	 */
	public Drawable getRoundedBackground(){
		GradientDrawable btnborController=new GradientDrawable();
		btnborController.setColor(Color.parseColor("#55FFFFFF"));
		btnborController.setCornerRadius(5.0f);
		return btnborController;
	}

	/**
	 * Builds one row for slot ID. Views get ids of the form base+ID: icon 22, progress 33,
	 * description 44, row 55, price 66, name 77, rating 88 and add button 1183. Because the bases
	 * are 11 apart, slots 0 to 10 keep all the ids distinct; slot 11's icon id would equal slot
	 * 0's progress id.
	 */
	public final LinearLayout buildItemLayout(int ID){
		AdConfig config=findItem(ID);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// The first slot gets weight 0.16 and all the others 0.21.
		params.weight=ID==0?0.16f:0.21f;
		params.setMargins((int)(density*10),(int)(density*(5)),(int)(density*10),(int)(5*density));
		LinearLayout item=new LinearLayout(mCnt);
		item.setLayoutParams(params);
		item.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		item.setOnClickListener(new AdItemClickListener(this,config));


		LinearLayout sub=new LinearLayout(mCnt);
		sub.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		sub.setOrientation(LinearLayout.HORIZONTAL);
		
		RoundedImageView icon=new RoundedImageView(mCnt);
		LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		ip.setMargins((int)(5*density),(int)(5*density),(int)(5*density),(int)(5*density));
		ip.weight=0.25f;
		icon.setLayoutParams(ip);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setCornerRadius(10);
		icon.setId(22+ID);
		
		ProgressBar prog=new ProgressBar(mCnt,null,android.R.attr.progressBarStyleSmall);
		prog.setId(33+ID);
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpp.setMargins((int)(5*density),(int)(5*density),(int)(5*density),(int)(5*density));
		lpp.weight=0.25f;
		prog.setLayoutParams(lpp);
		prog.setVisibility(View.GONE);
		// The icon is filled only from an image that is already cached; loadAdImages sets it later
		// once a download finishes.
		if (config!=null) {
			File image=new File(mCnt.getCacheDir().getAbsolutePath()+"/.img/.ad"+config.adId);
			if (image.exists()&&isInsideImageFolder(image)) {
				Bitmap bmp=BitmapFactory.decodeFile(image.getAbsolutePath());
				icon.setImageBitmap(bmp);
			}
			
		}
		LinearLayout texts=new LinearLayout(mCnt);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		textParams.setMargins((int)(3*density),(int)(3*density),(int)(3*density),(int)(3*density));
		textParams.weight=0.6f;
		texts.setLayoutParams(textParams);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		texts.setPadding((int)(5*density), 0, (int)(5*density), 0);
		
		AutoResizeTextView nameView=new AutoResizeTextView(mCnt);
		LinearLayout.LayoutParams namep = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		namep.weight=0.4f;
		nameView.setLayoutParams(namep);
		nameView.setSingleLine();
		nameView.setTextSize(500);
		nameView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		nameView.setText(config.title);
		nameView.setEllipsize(null);
		nameView.setTextColor(Color.parseColor("#000000"));
		nameView.setId(77+ID);
		
		AutoResizeTextView descView=new AutoResizeTextView(mCnt);
		LinearLayout.LayoutParams descp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		descp.weight=0.3f;
		descView.setLayoutParams(descp);
		descView.setMaxLines(2);
		descView.setTextColor(Color.parseColor("#555555"));
		descView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		descView.setText(config.description);
		descView.setTextSize(500);
		descView.setId(44+ID);

		// a single fitted line scrolls as a marquee
		if (descView.getFittedLines()==1) {
			descView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			descView.setFocusable(true);
			descView.setFocusableInTouchMode(true);
			descView.setSelected(true);
			descView.setHorizontallyScrolling(true);
		}
		
		TextView priceView=new TextView(mCnt);
		LinearLayout.LayoutParams pricep = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		pricep.weight=0.33f;
		priceView.setLayoutParams(pricep);
		priceView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		priceView.setId(66+ID);
		priceView.setTextColor(Color.parseColor("#000000"));
		priceView.setVisibility(View.GONE);
		
		RatingBar rating=new RatingBar(mCnt,null,android.R.attr.ratingBarStyleSmall);
		LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		ratingParams.weight=0.3f;
		rating.setLayoutParams(ratingParams);
		// A displayScale of 0 hides the stars; otherwise it is divided by 10, so 40 shows 4 stars.
		if (config.displayScale==0) {
			rating.setVisibility(View.GONE);
		}else {
			rating.setRating(config.displayScale/10);	
		}
		rating.setId(88+ID);
		
		texts.addView(nameView);
		texts.addView(descView);
		texts.addView(priceView);
		texts.addView(rating);
		
		TextView divider=new TextView(mCnt);
		divider.setLayoutParams(new LinearLayout.LayoutParams(2,LayoutParams.MATCH_PARENT));
		divider.setBackgroundColor(Color.parseColor("#D0D0D0"));
		
		ImageView addButton=new ImageView(mCnt);
		LinearLayout.LayoutParams abtnp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		abtnp.weight=0.15f;
		addButton.setLayoutParams(abtnp);
		addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addButton.setId(1183+ID);
		
		// This button image is shared by all rows and is downloaded and refreshed weekly by
		// loadAdImages.
		File img=new File(mCnt.getCacheDir().getAbsolutePath()+"/.img/.addbtn");
		if (img.exists()) {
			Bitmap bmp=BitmapFactory.decodeFile(img.getAbsolutePath());
			addButton.setImageBitmap(bmp);
		}
		// Children are laid out left to right as add button, divider, texts, icon and progress, so
		// the icon sits on the right next to the right-aligned text.
		sub.addView(addButton);
		sub.addView(divider);
		sub.addView(texts);
		sub.addView(icon);
		sub.addView(prog);
		item.addView(sub);
		item.setId(55+ID);
		item.setBackgroundDrawable(borderDraw());
		return item;
	}

	/**
	 * Returns "-1" if any required package is missing, "-2@" plus the first forbidden package
	 * found installed, or "0" if both lists pass. Empty names are skipped, because splitting ""
	 * yields a single empty string. Example: required {"a"} installed and forbidden {"b"}
	 * installed gives "-2@b".
	 */
	public final String matchRules(String[] shouldInstall, String[] shouldNotInstall){
		for (int i = 0; i < shouldInstall.length; i++) {
			String apkName=shouldInstall[i];
			if (apkName.equals("")) {
				continue;
			}
			if (!isInstalled(apkName)) {
				return "-1";
			}
		}
		for (int j = 0; j < shouldNotInstall.length; j++) {
			String apkName=shouldNotInstall[j];
			if (apkName.equals("")) {
				continue;
			}
			if (isInstalled(apkName)) {
				return "-2@"+apkName;
			}
		}
		return "0";
	}

	/**
	 * Sizes the dialog to 95% of the display in each direction, for example 1080x1920 gives
	 * 1026x1824. It stores the show time under "awt", which the constructor's throttle reads, and
	 * then notifies AdShow.
	 */
	public final void showDialog(View root){
		Context c=mCnt;
		density = c.getResources().getDisplayMetrics().density;
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay(); 
		int ww = display.getWidth(); 
		int wh = display.getHeight();
		int awidth=(int) (0.95d*ww);
		int aheight=(int) (0.95d*wh);
		mDialog= new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.setContentView(root);
		mDialog.getWindow().setLayout(awidth , aheight);
		mDialog.show();
		mDialog.setOnDismissListener(new AdDismissListener(this));
		mShared.edit().putLong("awt", DeviceInfo.currentTimeSeconds()).commit();
		mListener.AdShow();
	}

	/**
	 * In list mode, replaces the chosen row's name, description and rating with a status text and
	 * disables every row so that no second item can be tapped. It then posts r. buildLayout must
	 * have run, because the views are looked up by id.
	 */
	public final void showItem(AdConfig config){
		
		if (!mShowMe) {
			return ;
		}
		mSelectedItem=config;
		if (!mWallMode) {
		AutoResizeTextView descView=(AutoResizeTextView) layout.findViewById(44+config.displayWidth);
		descView.setVisibility(View.GONE);
		
		AutoResizeTextView nameView=(AutoResizeTextView) layout.findViewById(77+config.displayWidth);
		nameView.setVisibility(View.GONE);
		
		RatingBar rb=(RatingBar) layout.findViewById(88+config.displayWidth);
		rb.setVisibility(View.GONE);
		
		TextView downloading=(TextView) layout.findViewById(66+config.displayWidth);
		downloading.setVisibility(View.VISIBLE);
		downloading.setText("در حال انتقال . . .");
		
		for (AdConfig cnf:mList) {
			LinearLayout item=(LinearLayout) layout.findViewById(55+cnf.displayWidth);
			item.setEnabled(false);
		}
		}
		handler.post(r);
	}

	/**
	 * The JSON is handed to a background thread; nothing here waits for it.
	 */
	public final void loadFromJson(JSONArray app){
		Thread et=new Thread(new InstallCheckReportTask(this, app));
		et.start();
	}

	/**
	 * A NameNotFoundException from the package manager is the only "not installed" signal; other
	 * exceptions are not caught.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = mCnt.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Returns the first entry whose displayWidth equals the slot, or null if none matches.
	 */
	public final AdConfig findItem(int displayID){
		
		AdConfig config=null;
		for (AdConfig map:mList) {
			if (map.displayWidth==displayID) {
				config=map;
				break;
			}
		}
		return config;
	}

	/**
	 * Returns the first entry with a matching adId, or null; each entry's adId must be non-null.
	 */
	public final AdConfig findItem(String appID){
		
		AdConfig config=null;
		for (AdConfig map:mList) {
			if (map.adId.equals(appID)) {
				config=map;
				break;
			}
		}
		return config;
	}

	/**
	 * The listener hears AdReq before the fetch thread starts.
	 */
	public final void requestAd(){
		mListener.AdReq();
		Thread et=new Thread(new AdListFetchTask(this));
		et.start();
	}

	/**
	 * collectInstalledPackages runs first because it sets the adType values that the filter below
	 * depends on.
	 */
	public final void loadAdImages(){
		collectInstalledPackages();
		ArrayList<AdConfig> hidden=new ArrayList<AdConfig>();
		for (AdConfig config:mList) {
			if (config.adType==0) {
				hidden.add(config);
			}
		}
		mList.removeAll(hidden);
		// Only the first mMaxItems entries are kept; with mMaxItems of 0 the list empties and
		// AdFailed is reported.
		while (mList.size()>mMaxItems) {
			mList.remove(mList.size()-1);
		}
		if (mList.size()>0) {
			for (AdConfig config:mList) {
				String path=mCnt.getCacheDir().getAbsolutePath()+"/.img/.ad"+config.adId;
				String url="http://adnetwork.example/api/v2/get_banner.php?key="+config.adKey;
				// The tablet full-screen variant gets its own file and URL flags; every other case
				// asks for the wall version.
				if (isTablet&&config.displayScale==1f&&mWallMode) {
					path=path+"LANDSCAPE";
					url=url+"&l&full";
				}else{
					url=url+"&wall";
				}
				File image=new File(path);
				// A path that escapes the image folder skips that entry in list mode and ends the
				// loop in wall mode, where only one entry is ever handled.
				if (!isInsideImageFolder(image)) {
					if (mWallMode) {
						break;
					}
					continue;
				}
				// cached ad images expire after a day
				long saved=mShared.getLong(config.adId, 0);
				// A stored time of 0, or one more than 86400 seconds old, deletes the file so that
				// it is downloaded again below.
				if (Math.abs(DeviceInfo.currentTimeSeconds()-saved)>86400||saved==0) {
					image.delete();
				}
				if (image.exists()&&image.length()!=0) {
					if (!mWallMode) {
						if (layout!=null) {
							Bitmap bmp=BitmapFactory.decodeFile(path);
							RoundedImageView icon=(RoundedImageView) layout.findViewById(22+config.displayWidth);
							icon.setImageBitmap(bmp);
							icon.setVisibility(View.VISIBLE);
						}
					}else{
						try {
							CachedHttpRequest client=mHTTPClient;
							client.setUrl(url+"&type=2&wall"+(sTestMode?"&testMode":""));
							client.setConnectTimeout(10000);
							client.setSocketTimeout(10000);
							// In wall mode, a cached image is shown only when the status request's
							// first array element is 1; any failure leaves the image unset.
							if (client.fetchJsonArray().getInt(0)==1&&layout!=null) {
								Bitmap bmp=BitmapFactory.decodeFile(path);
								ImageView fullLayImage=(ImageView) layout.findViewById(111);
								fullLayImage.setImageBitmap(bmp);
								fullLayImage.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
						}
					}
				}else{
					// A missing or empty file is replaced by a download whose listener receives
					// this entry.
					image.delete();
					FileDownloader downloader=new FileDownloader();
					downloader.setUrl(url+"&type=1"+(sTestMode?"&testMode":""));
					downloader.setFilePath(path);
					downloader.setHandler(handler);
					downloader.setListener(new AdImageLoadListener(this, config));
					downloader.start();
				}
				// Wall mode handles only the first entry.
				if (mWallMode) {
					break;
				}
			}
			String btnPath=mCnt.getCacheDir().getAbsolutePath()+"/.img/.addbtn";
			File btn=new File(btnPath);
			// the add button image expires after a week
			long saved=mShared.getLong("dbtn", 0);
			// Example: a stored time of 0 or older than 604800 seconds deletes the button image so
			// that it is fetched again.
			if (Math.abs(DeviceInfo.currentTimeSeconds()-saved)>604800||saved==0) {
				btn.delete();
			}
			if (!btn.exists()||btn.length()==0) {
				btn.delete();
				FileDownloader downloader=new FileDownloader();
				downloader.setUrl("http://adnetwork.example/api/v2/get_banner.php?key=dbtn"+"&type=1");
				downloader.setFilePath(btnPath);
				downloader.setHandler(handler);
				downloader.setListener(new ButtonImageLoadListener(this));
				downloader.start();
			}else{
				Bitmap bmp=BitmapFactory.decodeFile(btnPath);
				if (layout!=null) {
					for (AdConfig config:mList) {
						((ImageView) layout.findViewById(1183+config.displayWidth)).setImageBitmap(bmp);
					}
				}
			}
			// AdInitTask is posted only when entries remain; returning here keeps AdFailed for the
			// empty case.
			handler.post(new AdInitTask(this));
			return;
		}
		mListener.AdFailed();
	}

	/**
	 * Thin wrapper over isPackageInstalled, used by matchRules.
	 */
	public final boolean isInstalled(String packageName){
		return isPackageInstalled(packageName);
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. The trailing separator keeps
	 * a sibling folder such as ".img2" from matching. An IOException counts as outside.
	 */
	private boolean isInsideImageFolder(File file){
		try {
			String base=new File(mCnt.getCacheDir(), ".img").getCanonicalPath()+File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
