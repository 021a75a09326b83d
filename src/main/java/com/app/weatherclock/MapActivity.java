/*
 * Shows a chosen satellite weather map in a WebView and fills the screen with ad placements from
 * several networks, each switched on by integer flags in SettingsStore. onCreate fills a spinner
 * with six map types; the chosen position is saved and mapped to a config key that holds the page
 * URL. showWebPage loads that URL behind a spinning overlay, which WebPageClient and
 * ShowWebRunnable remove later. Ad loading starts once, after a configured delay on docyHandler,
 * through loadAds. A failure callback from a network calls showFallbackAd, which picks one more
 * network from config and acts only once per activity instance.
 */
package com.app.weatherclock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryBannerAdView;
import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import app.quake.ui.DropDownAdapter;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import ad.video.VideoPlaybackController;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;
import ir.talriza.client.Banner;
import ir.talriza.client.InterstitialAdListener;
import ir.pelravik.Dgad;
import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class MapActivity extends AppCompatActivity {

	public RelativeLayout bannerLayout, webContainer, selnemexContainer, adContainer, nativeAdContainer,
			bannerAdContainer;
	public LinearLayout inflateParent;
	public WebView webView;
	public TextView titleText;
	public ImageView rotatingImage, iconView, adIcon;
	public Spinner mapSpinner;
	public Animation titleAnimation, nextIconAnimation;
	/**
	 * These hold Tapsell Plus response ids. requestTapsellNative sets nativeResponseId before
	 * showTapsellNative reads it.
	 */
	public String standardResponseId, nativeResponseId;
	/**
	 * Created along with the activity on the main thread, so it is bound to the main looper. It
	 * runs the delayed ad load and the page reveal, and onDestroy clears both.
	 */
	public final Handler docyHandler = new Handler();
	public AdiveryBannerAdView adiveryBanner;
	/**
	 * BindAdRunnable fills titleView and descriptionView once a native banner is bound;
	 * clearAnimations reads all three.
	 */
	public TextView subtitleView, titleView, descriptionView;

	public SettingsStore setdb = new SettingsStore();
	/**
	 * Set by the first call to showFallbackAd and never reset, so later failures from any network
	 * add no further backup ad.
	 */
	private boolean fallbackShown = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_2);
		// setStatusBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
		}
		final SettingsStore db = new SettingsStore();
		final TempConverter cast = new TempConverter();
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
		rotatingImage = (ImageView) findViewById(R.id.rotating_image);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
		inflateParent = (LinearLayout) findViewById(R.id.inflate_parent);
		titleText = (TextView) findViewById(R.id.title_text);
		webView = (WebView) findViewById(R.id.web_view);
		webContainer = (RelativeLayout) findViewById(R.id.web_container);
		selnemexContainer = (RelativeLayout) findViewById(R.id.selnemex_container);
		adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		nativeAdContainer = (RelativeLayout) findViewById(R.id.native_container);
		bannerAdContainer = (RelativeLayout) findViewById(R.id.evtetia_container);

		mapSpinner = (Spinner) findViewById(R.id.map_spinner);

		RelativeLayout settingsLayout = (RelativeLayout) findViewById(R.id.settings_layout);

		Typeface descTf = Typeface.createFromAsset(this.getAssets(), "yekan.ttf");
		Typeface titleTf = Typeface.createFromAsset(this.getAssets(), "iransansblack.ttf");

		titleText.setText("تصاویر ماهواره\u200cای");
		titleText.setTypeface(titleTf);

		// When Yektanet is on, the Adivery view is shown and the SDK is configured here, before
		// the delayed loadAds can call showYektanetBanner.
		if (db.getConfigInt(MapActivity.this, "v2_yektanet_activation") == 1) {
			adiveryBanner = findViewById(R.id.yektanet_adview);
			adiveryBanner.setVisibility(View.VISIBLE);
			Adivery.configure(this.getApplication(), "YOUR_ADIVERY_APP_ID");
		}
		// The delay in milliseconds comes from v2_addelay2. A value of 0 runs loadAds on the next
		// pass of the main loop.
		docyHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAds();
			}
		}, db.getConfigInt(MapActivity.this, "v2_addelay2"));
		// SRC_ATOP tints only the drawn pixels of the spinner background, so its shape is kept.
		mapSpinner.getBackground().setColorFilter(getResources().getColor(R.color.pri1), PorterDuff.Mode.SRC_ATOP);

		// The list order matches the positions handled in onItemSelected: 0 temperature, 1 cloud
		// cover, 2 precipitation forecast, 3 wind speed and direction, 4 ozone, 5 emoji.
		final ArrayList<String> mapNames = new ArrayList<>();
		mapNames.add("دمای هوا");
		mapNames.add("پوشش ابر");
		mapNames.add("پیش بینی بارش");
		mapNames.add("سرعت و جهت باد");
		mapNames.add("غلظت لایه اوزون");
		mapNames.add("ایموجی");
		DropDownAdapter dropDownAdapter = new DropDownAdapter(MapActivity.this, R.layout.dropdown_layout, R.id.drop_down_title_text,
				mapNames);
		mapSpinner.setAdapter(dropDownAdapter);
		// The listener is set after this call, but a Spinner still reports its initial selection
		// once it is laid out, and that report loads the first map.
		mapSpinner.setSelection(db.getMapSelection(MapActivity.this));
		mapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each choice resets Havashenas.visitCount, saves the position, loads the URL
				// stored under the matching config key and sends an event naming that key. For
				// example, position 3 saves 3 and loads map_link_wind_speed_url.
				Havashenas.visitCount = 0;
				if (position == 0) {
					db.setMapSelection(MapActivity.this, 0);
					showWebPage("map_link_temp_url");
					Havashenas.getInstance().sendEvent("Map_Activity", "Map Opened:map_link_temp_url", "");
				} else if (position == 1) {
					db.setMapSelection(MapActivity.this, 1);
					showWebPage("map_link_cloud_url");
					Havashenas.getInstance().sendEvent("Map_Activity", "Map Opened:map_link_cloud_url", "");
				} else if (position == 2) {
					db.setMapSelection(MapActivity.this, 2);
					showWebPage("map_link_forecast_url");
					Havashenas.getInstance().sendEvent("Map_Activity", "Map Opened:map_link_forecast_url", "");
				} else if (position == 3) {
					db.setMapSelection(MapActivity.this, 3);
					showWebPage("map_link_wind_speed_url");
					Havashenas.getInstance().sendEvent("Map_Activity", "Map Opened:map_link_wind_speed_url", "");
				} else if (position == 4) {
					db.setMapSelection(MapActivity.this, 4);
					showWebPage("map_link_ozone_url");
					Havashenas.getInstance().sendEvent("Map_Activity", "Map Opened:map_link_ozone_url", "");
				} else if (position == 5) {
					db.setMapSelection(MapActivity.this, 5);
					showWebPage("map_link_emoji_url");
					Havashenas.getInstance().sendEvent("Map_Activity", "Map Opened:map_link_emoji_url", "");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


	}


	/**
	 * Loads the page at config hava_ad_url and shows webContainer only once loading finishes; a
	 * load error hides it again. The work is posted to the WebView so it runs on the UI thread
	 * even when this is called from an ad SDK callback.
	 */
	public void loadHavaAd() {


		try {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setVerticalScrollBarEnabled(false);
					webView.setHorizontalScrollBarEnabled(false);
					webView.loadUrl(setdb.getConfigString(getApplicationContext(), "hava_ad_url"));
					webView.setWebViewClient(new WebViewClient() {

						@Override
						public void onPageFinished(WebView view, String url) {
							webContainer.setVisibility(View.VISIBLE);
						}

						@Override
						public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
							super.onReceivedError(view, request, error);
							webContainer.setVisibility(View.GONE);
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {


							// If decoding fails, decodedURL stays null and the link falls through
							// to the external-viewer branch.
							String decodedURL = null;
							try {
								decodedURL = URLDecoder.decode(url, "UTF-8");
							} catch (UnsupportedEncodingException | IllegalArgumentException e) {
								e.printStackTrace();
							}
							// a class name between {{ and }} opens that activity inside the app
							if (decodedURL != null && decodedURL.contains("{{") && decodedURL.lastIndexOf("}}") > decodedURL.indexOf("{{")) {

								// This takes the text between the first {{ and the last }}. For
								// example, x{{a.B}}y gives a.B.
								String activityName = decodedURL.substring(
										decodedURL.indexOf("{{") + 2,
										decodedURL.lastIndexOf("}}"));

								try {
									// Only names that begin with this app's package name plus a
									// dot are started. Other names are dropped, but true is still
									// returned, so the WebView does not navigate either.
									if (activityName.startsWith(getPackageName() + ".")) {
										Intent intent = new Intent(getApplicationContext(), Class.forName(activityName));
										startActivity(intent);
									}
									return true;


								} catch (ClassNotFoundException | ActivityNotFoundException e) {
									e.printStackTrace();
								}


							} else {
								// Every other link is handed to an external ACTION_VIEW handler,
								// and the WebView itself never follows it.
								Intent i = new Intent(Intent.ACTION_VIEW,
										Uri.parse(url));
								try {
									startActivity(i);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								return true;
							}
							// Reached only when the class cannot be found or started; the link is
							// still consumed.
							return true;
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-enables Adad banners only when both v2_adad2 and v2_newactivity are 1. Called from
	 * onPause, onResume and the close controls of the Adad banner.
	 */
	public void enableAdadBanners() {
		if (setdb.getConfigInt(MapActivity.this, "v2_adad2") == 1 && setdb.getConfigInt(MapActivity.this, "v2_newactivity") == 1) {
			try {
				Adad.enableBannerAds();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Spins rotatingImage about its centre from 0 to 20000 degrees over 300000 ms, about 55 turns
	 * in five minutes. Each setInterpolator call replaces the previous one, so
	 * DecelerateInterpolator is the one used, and fillAfter keeps the final angle.
	 */
	public void startRotation() {
		RotateAnimation r = new RotateAnimation(0, 20000, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		r.setInterpolator(new DecelerateInterpolator());
		r.setInterpolator(new AccelerateDecelerateInterpolator());
		r.setInterpolator(new DecelerateInterpolator());
		r.setDuration(300000);
		r.setFillAfter(true);
		rotatingImage.startAnimation(r);
	}

	/**
	 * Each network's flag is checked on its own, so several placements can load at once. Networks
	 * with an activation flag need both that flag and the placement flag to equal 1. For example,
	 * v2_tapsell_plus_native_2 = 1 with v2_tapsell_plus_activation = 0 loads nothing for that
	 * slot.
	 */
	public void loadAds() {
		if (setdb.getConfigInt(MapActivity.this, "v2_hava_ad_2") == 1) {
			// Only the web ad checks for a connection first; the other networks are requested
			// regardless.
			if (setdb.isNetworkAvailable(MapActivity.this)) {
				loadHavaAd();
			}

		}
		if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_native_2") == 1) {
			if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_activation") == 1) {
				showTapsellNativeBanner();
			}

		}
		if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_plus_native_2") == 1) {
			if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_plus_activation") == 1) {
				requestTapsellNative();
			}

		}
		if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_plus_mobile_2") == 1) {
			if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_plus_activation") == 1) {
				showTapsellStandardBanner();
			}

		}
		if (setdb.getConfigInt(MapActivity.this, "v2_yektanet_mobile_2") == 1) {
			if (setdb.getConfigInt(MapActivity.this, "v2_yektanet_activation") == 1) {
				showYektanetBanner();
			}

		}
		if (setdb.getConfigInt(MapActivity.this, "v2_click2") == 1) {
			showSelneMexBanner();
		}
		if (setdb.getConfigInt(MapActivity.this, "v2_fullclick2") == 1) {
			// A full-screen ad is created and shown immediately on every loadAds run.
			SelneMexFullAd advertiseFull = new SelneMexFullAd(this, "YOUR_SELNEMEX_FULL_AD_TOKEN");
			advertiseFull.show();
		}
		if (setdb.getConfigInt(MapActivity.this, "v2_adad2") == 1) {
			showAdadBanner();
		}
		if (setdb.getConfigInt(MapActivity.this, "v2_dg2") == 1) {
			showInlineAd();
		}
		if (setdb.getConfigInt(MapActivity.this, "v2_rayka_2") == 1) {
			showRaykaBanner();

		}
		if (setdb.getConfigInt(MapActivity.this, "v2_fulldg2") == 1) {

			// Each full-screen and Magnet call sits in its own try/catch, so an exception from one
			// SDK does not skip the placements after it.
			try {
				Dgad.showRandomPopup(this);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
		if (setdb.getConfigInt(MapActivity.this, "v2_full_rayka_2") == 1) {

			try {
				VideoPlaybackController.prepare(this);
				VideoPlaybackController.show(this);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
		if (setdb.getConfigInt(MapActivity.this, "v2_magnet_native_2") == 1) {

			try {
				showMagnetBanner();
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Used on back press when v2_fulladad2 is 1: the activity finishes when the interstitial fails
	 * to load or is closed. req is a one-element array because the anonymous listener cannot
	 * reassign a local variable. It limits showing to the first onAdLoaded.
	 */
	public void showInterstitial() {
		try {
			final int[] req = {0};
			Adad.prepareInterstitialAd(new InterstitialAdListener() {
				@Override
				public void onInterstitialAdDisplayed() {

				}

				@Override
				public void onAdFailedToLoad() {
					finish();
				}

				@Override
				public void onAdLoaded() {
					try {
						if (req[0] == 0) {
							Adad.showInterstitialAd(getApplicationContext());
							req[0]++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onInterstitialClosed() {
					finish();
				}


				@Override
				public void onRemoveAdsRequested() {

				}


				@Override
				public void onMessageReceive(JSONObject jsonObject) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps config alternatead2 to one backup: 0 loadHavaAd, 1 showAdadBanner, 2 showInlineAd, 3
	 * showSelneMexBanner, 4 showRaykaBanner, 5 showTapsellNativeBanner, 6 showMagnetBanner, 7
	 * requestTapsellNative, 8 showTapsellStandardBanner. Any other value shows nothing.
	 * fallbackShown is set before the backup runs, so a backup that also fails does not chain to
	 * another.
	 */
	public void showFallbackAd() {

		if (fallbackShown) {
			return;
		}
		fallbackShown = true;
		int adChainId = setdb.getConfigInt(MapActivity.this, "alternatead2");

		if (adChainId == 0) {
			loadHavaAd();
		} else if (adChainId == 1) {
			showAdadBanner();
		} else if (adChainId == 2) {
			showInlineAd();
		} else if (adChainId == 3) {
			showSelneMexBanner();
		} else if (adChainId == 4) {
			showRaykaBanner();
		} else if (adChainId == 5) {
			showTapsellNativeBanner();
		} else if (adChainId == 6) {
			showMagnetBanner();
		} else if (adChainId == 7) {
			requestTapsellNative();
		} else if (adChainId == 8) {
			showTapsellStandardBanner();
		}


	}

	/**
	 * Posts to the UI thread because it can be called from an SDK callback. Each call adds a new
	 * Banner to adContainer, and a load failure hands over to showFallbackAd.
	 */
	public void showAdadBanner() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdListener adListener = new AdListener() {
						@Override
						public void onAdLoaded() {

						}

						@Override
						public void onAdFailedToLoad() {
							showFallbackAd();
						}

						@Override
						public void onRemoveAdsRequested() {

						}

						@Override
						public void onMessageReceive(JSONObject jsonObject) {
						}
					};
					adContainer.setVisibility(View.VISIBLE);

					final AdView bannerAds = new Banner(MapActivity.this);

					bannerAds.setAdListener(adListener);
					adContainer.addView(bannerAds);
					// With v2_adadhide2 = 1, a 45x95 px clickable layer with a close icon is
					// placed at the container's top-left, and the icon is offset 10 px from the
					// left and 4 px from the top. The value -1 is RelativeLayout.TRUE for the
					// alignment rules.
					if (setdb.getConfigInt(MapActivity.this, "v2_adadhide2") == 1) {
						ImageView adCloseButton = new ImageView(MapActivity.this);
						RelativeLayout adCloseLayout = new RelativeLayout(MapActivity.this);

						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
						layoutParams.leftMargin = 10;
						layoutParams.topMargin = 4;


						RelativeLayout.LayoutParams matrixParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						matrixParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						matrixParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
						matrixParams.height = 95;
						matrixParams.width = 45;


						// The drawable is resolved by name at run time; getIdentifier returns 0
						// when no such resource exists.
						int adCloseResId = getResources()
								.getIdentifier("com.app.weatherclock:drawable/ic_adclose", null, null);
						adCloseButton.setImageResource(adCloseResId);

						adContainer.addView(adCloseLayout, matrixParams);

						adCloseLayout.addView(adCloseButton, layoutParams);

						adCloseButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// nextInt((2 - 0) + 0) is nextInt(2), which gives 0 or 1. On 1 the
								// container is hidden; on 0 enableAdadBanners runs and the banner
								// stays.
								Random rand = new Random();
								int max = 2;
								int min = 0;


								int randomNum = rand.nextInt((max - min) + min) + min;

								if (randomNum == 1)
									adContainer.setVisibility(View.GONE);
								else
									enableAdadBanners();
							}
						});
						// A tap on the layer outside the icon only calls enableAdadBanners.
						adCloseLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enableAdadBanners();
							}
						});
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the banner layout into selnemexContainer, then looks up R.id.banner across the
	 * whole activity, so the layout must supply that id. onNoAds hands over to showFallbackAd.
	 */
	public void showSelneMexBanner() {
		try {
			LayoutInflater inflatez = getLayoutInflater();

			// inflateParent supplies only the layout parameters; attachToRoot false keeps the view
			// out of it so it can be added to the container.
			View inflatedLayoutz = inflatez.inflate(R.layout.selnemex_banner_ad_2, inflateParent, false);
			selnemexContainer.addView(inflatedLayoutz);
			selnemexContainer.setVisibility(View.VISIBLE);
			com.selnemex.Banner ad = findViewById(R.id.banner);


			ad.setSelneMexAdListener(new SelneMexAdListener() {
				@Override
				public void onClose() {

				}

				@Override
				public void onLoadFinished() {
				}

				@Override
				public void onNoAds(int i, String s) {

					showFallbackAd();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the inline_ad layout to nativeAdContainer. There is no load callback here, so this
	 * placement never triggers the fallback.
	 */
	public void showInlineAd() {

		try {
			if (nativeAdContainer != null) {
				LayoutInflater InlineAdInflater = getLayoutInflater();

				View inlineAdLayout = InlineAdInflater.inflate(R.layout.inline_ad, inflateParent, false);
				nativeAdContainer.addView(inlineAdLayout);
				nativeAdContainer.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads a Magnet banner into the magnet_ad frame on the UI thread. onFail triggers
	 * showFallbackAd, and the other events are ignored.
	 */
	public void showMagnetBanner() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout layout = (FrameLayout) findViewById(R.id.magnet_ad);
				final MagnetMobileBannerAd magnetBanner;
				magnetBanner = MagnetMobileBannerAd.create(getApplicationContext());
				magnetBanner.setAdLoadListener(new MagnetAdLoadListener() {
					@Override
					public void onPreload(int i, String s) {

					}

					@Override
					public void onFail(int i, String s) {
						showFallbackAd();
					}

					@Override
					public void onReceive() {

					}

					@Override
					public void onClose() {

					}
				});
				magnetBanner.load("YOUR_MAGNET_AD_UNIT_ID", layout);
			}
		});
	}

	/**
	 * With v2_fulladad2 = 1, leaving is handed to showInterstitial, whose callbacks finish the
	 * activity. Otherwise the activity finishes with RESULT_OK and an empty intent.
	 */
	@Override
	public void onBackPressed() {
		if (setdb.getConfigInt(MapActivity.this, "v2_fulladad2") == 1) {
			showInterstitial();
		} else {

			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * Loads the URL stored under the given config key into a hidden WebView while the spinning
	 * overlay covers it. WebPageClient later reveals the page with a 2000 ms fade-in. Without a
	 * connection, only a toast saying no internet connection was found is shown, and the current
	 * page stays.
	 */
	public void showWebPage(String link) {

		if (setdb.isNetworkAvailable(MapActivity.this)) {
			showWebContainer();
			final WebView display = (WebView) findViewById(R.id.forecast_home_webview_2);

			display.setVisibility(View.INVISIBLE);
			display.getSettings().setJavaScriptEnabled(true);
			display.setVerticalScrollBarEnabled(false);
			display.setHorizontalScrollBarEnabled(false);
			display.loadUrl(setdb.getConfigString(MapActivity.this, link));
			final Animation webViewAnimation = new AlphaAnimation(0.0f, 1.0f);
			webViewAnimation.setInterpolator(new DecelerateInterpolator());
			webViewAnimation.setDuration(2000);
			// shareInterpolator is false, so the child keeps its own DecelerateInterpolator.
			final AnimationSet animSet = new AnimationSet(false);
			animSet.addAnimation(webViewAnimation);
			display.setWebViewClient(new WebPageClient(MapActivity.this, display, animSet));
		} else {
			Toast.makeText(MapActivity.this, "اتصال اینترنت یافت نشد", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Adds a new banner to bannerAdContainer on the UI thread. There is no failure callback, so
	 * this never reaches showFallbackAd.
	 */
	public void showRaykaBanner() {
		try {
			if (bannerAdContainer != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						com.evtetia.Banner banner = new com.evtetia.Banner(MapActivity.this);
						bannerAdContainer.addView(banner);
						bannerAdContainer.setVisibility(View.VISIBLE);
					}
				});
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a 320x50 Tapsell Plus banner for zone map_plus_standard_zone_id and shows it in
	 * tapsell_plus_standard_ad_area once a response id arrives. A request error triggers
	 * showFallbackAd, but a show error does not.
	 */
	public void showTapsellStandardBanner() {
		try {
			if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_plus_activation") == 1) {

				ViewGroup adParent = (ViewGroup) findViewById(R.id.tapsell_plus_standard_ad_area);
				adParent.setVisibility(View.VISIBLE);
				TapsellPlus.requestStandardBannerAd(MapActivity.this,
						setdb.getConfigString(getApplicationContext(), "map_plus_standard_zone_id"),
						TapsellPlusBannerType.BANNER_320x50,
						new AdRequestCallback() {
							@Override
							public void response(TapsellPlusAdModel tapsellPlusAdModel) {
								super.response(tapsellPlusAdModel);
								standardResponseId = tapsellPlusAdModel.getResponseId();
								TapsellPlus.showStandardBannerAd(MapActivity.this,
										standardResponseId,
										adParent,
										new AdShowListener() {
											@Override
											public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
												super.onError(tapsellPlusErrorModel);
											}

											@Override
											public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
												super.onOpened(tapsellPlusAdModel);
											}
										});
							}

							@Override
							public void error(String message) {

								showFallbackAd();

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Must run after requestTapsellNative has stored nativeResponseId. It fills tapsell_ad_area,
	 * the same area showTapsellNativeBanner uses, with the ad_native_fullscreen template.
	 */
	public final void showTapsellNative() {
		ViewGroup adParent = findViewById(R.id.tapsell_ad_area);
		adParent.setVisibility(View.VISIBLE);


		AdHolder nativeAdHolder = TapsellPlus.createAdHolder(MapActivity.this, adParent, R.layout.ad_native_fullscreen);
		TapsellPlus.showNativeAd(MapActivity.this,
				nativeResponseId,
				nativeAdHolder,
				new AdShowListener() {
					@Override
					public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
						super.onError(tapsellPlusErrorModel);
					}

					@Override
					public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
						super.onOpened(tapsellPlusAdModel);
					}
				});
	}

	/**
	 * On a response, the id is stored and the ad is shown through runNativeAd. Exceptions while
	 * showing are caught inside the callback.
	 */
	public void requestTapsellNative() {
		if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_plus_activation") == 1) {
			TapsellPlus.requestNativeAd(MapActivity.this,
					setdb.getConfigString(getApplicationContext(), "map_plus_zone_id"),
					new AdRequestCallback() {

						@Override
						public void response(TapsellPlusAdModel tapsellPlusAdModel) {
							super.response(tapsellPlusAdModel);
							try {


								nativeResponseId = tapsellPlusAdModel.getResponseId();
								runNativeAd(MapActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error(String message) {

							showFallbackAd();

						}
					});
		}

	}

	public static void runNativeAd(final MapActivity activity) {
		activity.showTapsellNative();

	}


	/**
	 * Inflates ad_simple_native into tapsell_ad_area for both content and app-install ads, so that
	 * view must be a LinearLayout here. It then requests an ad for zone map_zone_id;
	 * TapsellBannerCallback either binds the response or falls back.
	 */
	public void showTapsellNativeBanner() {

		if (setdb.getConfigInt(MapActivity.this, "v2_tapsell_activation") == 1) {
			LinearLayout adParent = (LinearLayout) findViewById(R.id.tapsell_ad_area);

			TapsellNativeBannerViewManager nativeBannerManager =new TapsellNativeBannerManager.Builder()
					.setParentView(adParent)
					.setContentViewTemplate(R.layout.ad_simple_native)
					.setAppInstallationViewTemplate(R.layout.ad_simple_native)
					.inflateTemplate(this);
			String tapsellZoneId = setdb.getConfigString(getApplicationContext(), "map_zone_id");
			TapsellNativeBannerManager.getAd(this,
				tapsellZoneId,
				new TapsellBannerCallback(this, nativeBannerManager, tapsellZoneId,
					adParent));


		}
	}


	/**
	 * Loads into the view that onCreate made visible. Every listener event is ignored, so a
	 * failure never calls showFallbackAd.
	 */
	public void showYektanetBanner() {

		try {
			if (setdb.getConfigInt(MapActivity.this, "v2_yektanet_activation") == 1) {
				AdiveryBannerAdView adiveryBanner = findViewById(R.id.yektanet_adview);
				adiveryBanner.setBannerAdListener(new AdiveryAdListener() {

					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onError(String s) {

					}


					@Override
					public void onAdClicked() {

					}
				});
				adiveryBanner.loadAd();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Brings the loading overlay to the front and starts its spin; hideWebContainer reverses both.
	 */
	public void showWebContainer() {
		bannerLayout.setVisibility(View.VISIBLE);

		bannerLayout.bringToFront();

		startRotation();
	}


	/**
	 * Cancels the animations attached by BindAdRunnable. Each pair is null-checked because those
	 * fields stay null until a native banner is bound.
	 */
	public void clearAnimations() {
		if (nextIconAnimation != null && iconView != null) {
			nextIconAnimation.cancel();
			iconView.clearAnimation();
		}
		if (titleAnimation != null && titleView != null) {
			titleAnimation.cancel();
			titleView.clearAnimation();
		}
		if (nextIconAnimation != null && adIcon != null) {
			nextIconAnimation.cancel();
			adIcon.clearAnimation();
		}
		if (titleAnimation != null && subtitleView != null) {
			titleAnimation.cancel();
			subtitleView.clearAnimation();
		}

	}

	public void hideWebContainer() {
		bannerLayout.setVisibility(View.INVISIBLE);
		rotatingImage.clearAnimation();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		clearAnimations();
		enableAdadBanners();
	}

	/**
	 * Each return to this screen resets Havashenas.visitCount, just as each map change does.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Havashenas.visitCount = 0;
		enableAdadBanners();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Removes the pending delayed loadAds and any queued ShowWebRunnable before the activity
		// is torn down.
		docyHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
