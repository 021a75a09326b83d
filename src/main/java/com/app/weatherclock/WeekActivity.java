/*
 * Shows a seven-day forecast for the saved city and fills the screen with ads chosen by remote
 * integer flags. onCreate binds the views, schedules loadAds after a configured delay and starts
 * WeatherLoadTask. That task builds day and date labels and calls loadWeeklyForecast on a
 * background thread, storing results in shared String fields that onPostExecute then copies into
 * the views. Tapping a day row calls loadDayForecast for that day and slides up detailPanel, with
 * detailsReady blocking a second open until it is closed. Several ad loaders call
 * loadAlternativeAd when they fail, and that fallback runs at most once per activity.
 */
package com.app.weatherclock;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryBannerAdView;
import com.selnemex.SelneMexAdListener;
import com.selnemex.SelneMexFullAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetMobileBannerAd;

import ad.video.VideoPlaybackController;
import app.quake.ui.CityRepository;
import app.quake.ui.DateFormatter;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.WeatherRepository;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

public class WeekActivity extends AppCompatActivity {

	/**
	 * TextViews bound in onCreate. A numeric suffix is the day offset from today, so suffix 0 is
	 * today's row and suffix 6 is six days ahead.
	 */
	public TextView cityView,
						dayNameView0,
						dayNameView1,
						dayNameView2,
						dayNameView3,
						dayNameView4,
						dayNameView5,
						dayNameView6,
						dateView0,
						dateView1,
						dateView2,
						dateView3,
						dateView4,
						dateView5,
						dateView6,
						dayNumberView0,
						dayNumberView1,
						dayNumberView2,
						dayNumberView3,
						dayNumberView4,
						dayNumberView5,
						dayNumberView6,
						highView0,
						highView1,
						highView2,
						highView3,
						highView4,
						highView5,
						highView6,
						lowView0,
						lowView1,
						lowView2,
						lowView3,
						lowView4,
						lowView5,
						lowView6,
						avgView0,
						avgView1,
						avgView2,
						avgView3,
						avgView4,
						avgView5,
						avgView6,
						unitLabel0,
						unitLabel1,
						unitLabel2,
						unitLabel3,
						unitLabel4,
						unitLabel5,
						unitLabel6,
						spinnerLabel,
						chanceView,
						humidityView,
						windView,
						statusView,
						updateNoticeView,
						pulseTextA,
						pulseTextB;

	/**
	 * State shared between threads: doInBackground and loadWeeklyForecast write these on a worker
	 * thread, and onPostExecute, the row listener and the share button read them on the UI thread.
	 * Numeric suffixes follow the same day-offset rule as the views.
	 */
	public String cityCode,
						cityName,
						timeZoneId,
						todayLabel,
						dayName1,
						dayName2,
						dayName3,
						dayName4,
						dayName5,
						dayName6,
						dateLabel0,
						dateLabel1,
						dateLabel2,
						dateLabel3,
						dateLabel4,
						dateLabel5,
						dateLabel6,
						dayNumber0,
						dayNumber1,
						dayNumber2,
						dayNumber3,
						dayNumber4,
						dayNumber5,
						dayNumber6,
						todayDate,
						highTemp0,
						highTemp1,
						highTemp2,
						highTemp3,
						highTemp4,
						highTemp5,
						highTemp6,
						lowTemp0,
						lowTemp1,
						lowTemp2,
						lowTemp3,
						lowTemp4,
						lowTemp5,
						lowTemp6,
						avgTemp0,
						avgTemp1,
						avgTemp2,
						avgTemp3,
						avgTemp4,
						avgTemp5,
						avgTemp6,
						iconCode0,
						iconCode1,
						iconCode2,
						iconCode3,
						iconCode4,
						iconCode5,
						iconCode6,
						chanceText,
						humidityText,
						windText,
						statusText,
						bannerAdResponseId,
						nativeAdResponseId,
						conditionLabel0,
						conditionLabel1,
						conditionLabel2,
						conditionLabel3,
						conditionLabel4,
						conditionLabel5,
						conditionLabel6;

	/**
	 * Set in onPreExecute so the timeout timer can reach the running task and cancel it.
	 */
	public AsyncTask<Void, Integer, Boolean> loadTask = (AsyncTask<Void, Integer, Boolean>) null;
	/**
	 * One listener serves all seven rows and tells them apart by comparing the clicked view with
	 * each dayRow field.
	 */
	public View.OnClickListener rowClickListener;
	/**
	 * Started in onPreExecute and cancelled at the end of onPostExecute, so it fires only when
	 * loading takes longer than ten seconds.
	 */
	public CountDownTimer timeoutTimer;
	/**
	 * Containers that ad loaders add banners to, plus the loading overlay and the detail panel.
	 * selnemexParent only supplies layout params for inflation.
	 */
	public RelativeLayout selnemexContainer,
							adadContainer,
							dgContainer,
							raykaContainer,
							loadingLayout,
							detailPanel,
							havaWebContainer;
	public LinearLayout dayRow0, 
						dayRow1, 
						dayRow2, 
						dayRow3, 
						dayRow4, 
						dayRow5, 
						dayRow6,
						selnemexParent;
	public ImageView iconView0,
						iconView1,
						iconView2,
						iconView3,
						iconView4,
						iconView5,
						iconView6,
						loadingSpinner,
						shareButton,
						closeButton,
						pulseIconA,
						pulseIconB;
	/**
	 * Created when the activity is constructed on the main thread, so its delayed runnable
	 * (loadAds) runs on the UI thread. onDestroy clears it.
	 */
	public final Handler handler = new Handler();
	/**
	 * Set by loadAlternativeAd on its first call, so a chain of failing networks cannot trigger
	 * more than one fallback.
	 */
	public boolean alternativeAdShown;
	/**
	 * isMetric comes from getDistanceUnit (wind speed). isMetricDisplay comes from
	 * getTemperatureUnit (temperature labels).
	 */
	public int isMetric, isMetricDisplay;
	/**
	 * Checked for null in clearAnimations before being cancelled.
	 */
	public Animation fadeOutAnimation, fadeInAnimation;
	/**
	 * True while the detail panel is closed. A row tap sets it false and the close button or a
	 * panel tap sets it true, so rows ignore taps while the panel is open.
	 */
	public boolean detailsReady = true;
	public FirebaseAnalytics analytics;
	public WebView havaWebView;
	public AdiveryBannerAdView yektanetBanner;
	/**
	 * Single settings source for config flags, units, city code and time zone. The null checks
	 * elsewhere never see null because the field is initialised here.
	 */
	public SettingsStore prefs = new SettingsStore();
	public TempConverter formatter = new TempConverter();
	/**
	 * Flat list from loadIds holding three entries per day: high, low, then icon code. Day d sits
	 * at 3d, 3d+1 and 3d+2, so seven days need 21 entries (indices 0..20).
	 */
	public ArrayList<String> weekData = new ArrayList<String>();
	/**
	 * Per-day detail rows from loadRows: index 0 is rain chance, 1 is wind, 2 is humidity and 3 is
	 * the icon code.
	 */
	public ArrayList<String> dayForecast = new ArrayList<String>();

	/**
	 * Resolves the code to a stored name, trims it with extractCityName and keeps the result in
	 * cityName, which the share button's text uses later. onPostExecute calls it after
	 * onPreExecute has set cityCode.
	 */
	public void showCityName(String cityCode) {
		String resolvedCityName = new CityRepository().getCityName(this, cityCode);
		TempConverter formatter = new TempConverter();

		cityView.setText(formatter.extractCityName(resolvedCityName));
		cityName = formatter.extractCityName(resolvedCityName);
	}

	/**
	 * Fills the four detail strings for the row that was tapped. If loadRows returns null, fewer
	 * than four rows, or a null in the first four, the strings keep their previous values and the
	 * panel shows the last day's data.
	 */
	public void loadDayForecast(String cityCode, int offset) {
		WeatherRepository weatherRepository = new WeatherRepository();
		dayForecast = weatherRepository.loadRows(this, cityCode, offset);

		if (dayForecast!=null && dayForecast.size() >= 4 && 
			dayForecast.get(0)!=null && dayForecast.get(1)!=null &&
			dayForecast.get(2)!=null && dayForecast.get(3)!=null) {
			isMetric = prefs.getDistanceUnit(this);
			// Fractions become whole percentages: 0.35 times 100 rounds to 35, and 0.067 gives
			// 6.7, which rounds to 7. A non-numeric row throws NumberFormatException from
			// parseDouble, and this method does not catch it.
			chanceText = Math.round(Double.parseDouble(dayForecast.get(0)) * 100) + " درصد";
			humidityText = Math.round(Double.parseDouble(dayForecast.get(2)) * 100) + " درصد";
			// This uses getDistanceUnit, a different setting from the display flag behind the weekly
			// temperatures. 1 gives km/h through toKilometers; any other value gives the rounded
			// raw value labelled as mph.
			if(isMetric==1) windText = formatter.toKilometers(String.valueOf(dayForecast.get(1))) + " کیلومتر در ساعت";
			else windText = formatter.roundToInt(String.valueOf(dayForecast.get(1))) + " مایل در ساعت";
			// Uses the daytime wording, so clear-day gets its own label here, unlike the weekly
			// labels built with nightConditionLabel.
			statusText = String.valueOf(dayConditionLabel(dayForecast.get(3)));
		}
	}
	
	/**
	 * Runs on the task's worker thread and locks the activity, whereas doInBackground locks the
	 * task object. The code "0" skips loading, matching the check in doInBackground. On success it
	 * writes the high, low, average, icon and condition fields for all seven days.
	 */
	public void loadWeeklyForecast(String cityCode)
	{
		synchronized(this)
		{
			if(prefs != null && !cityCode.equals("0")) {
				int flag = prefs.getTemperatureUnit(this);
				TempConverter formatter = new TempConverter();

				WeatherRepository weatherRepository = new WeatherRepository();
				// The current instant is formatted as a day of month in the city's zone, not the
				// device's. At 23:30 GMT on the 14th, a zone ahead of GMT by at least half an hour
				// gives 15, and that number is the key passed to loadIds.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				java.text.DateFormat startDateFormat = new SimpleDateFormat("dd");
				startDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
				int dayOfMonth = Integer.parseInt(startDateFormat.format(cal.getTime()));

				// A failing load only prints its trace, and weekData keeps its previous list,
				// which starts empty, so the block below is skipped on a first failure.
				try {
					weekData = weatherRepository.loadIds(this, cityCode, dayOfMonth);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Any list with fewer than 21 entries makes get() throw partway through. The catch
				// at the end then leaves the fields that were not reached at their earlier values,
				// while the ones already assigned stay updated.
				if (!weekData.isEmpty() && weekData!=null) {
					try {
						// Flag 1 converts through toCelsius and any other value through
						// toFahrenheit. onPostExecute reads the same setting again to pick the
						// unit letters C or F.
						if(flag==1){
							highTemp0 = String.valueOf(formatter.toCelsius(weekData.get(0), this));
							highTemp1 = String.valueOf(formatter.toCelsius(weekData.get(3), this));
							highTemp2 = String.valueOf(formatter.toCelsius(weekData.get(6), this));
							highTemp3 = String.valueOf(formatter.toCelsius(weekData.get(9), this));
							highTemp4 = String.valueOf(formatter.toCelsius(weekData.get(12), this));
							highTemp5 = String.valueOf(formatter.toCelsius(weekData.get(15), this));
							highTemp6 = String.valueOf(formatter.toCelsius(weekData.get(18), this));
							lowTemp0 = String.valueOf(formatter.toCelsius(weekData.get(1), this));
							lowTemp1 = String.valueOf(formatter.toCelsius(weekData.get(4), this));
							lowTemp2 = String.valueOf(formatter.toCelsius(weekData.get(7), this));
							lowTemp3 = String.valueOf(formatter.toCelsius(weekData.get(10), this));
							lowTemp4 = String.valueOf(formatter.toCelsius(weekData.get(13), this));
							lowTemp5 = String.valueOf(formatter.toCelsius(weekData.get(16), this));
							lowTemp6 = String.valueOf(formatter.toCelsius(weekData.get(19), this));

							if(highTemp0==null) highTemp0="0";
							if(highTemp1==null) highTemp1="0";
							if(highTemp2==null) highTemp2="0";
							if(highTemp3==null) highTemp3="0";
							if(highTemp4==null) highTemp4="0";
							if(highTemp5==null) highTemp5="0";
							if(highTemp6==null) highTemp6="0";

							if(lowTemp0==null) lowTemp0="0";
							if(lowTemp1==null) lowTemp1="0";
							if(lowTemp2==null) lowTemp2="0";
							if(lowTemp3==null) lowTemp3="0";
							if(lowTemp4==null) lowTemp4="0";
							if(lowTemp5==null) lowTemp5="0";
							if(lowTemp6==null) lowTemp6="0";

							// Averages use int division, which truncates toward zero: high 30 and
							// low 17 give 47/2 = 23, and high -1 and low -4 give -5/2 = -2. A
							// non-integer string makes parseInt throw, and the outer catch skips
							// every later assignment.
							avgTemp0= (Integer.parseInt(highTemp0) + Integer.parseInt(lowTemp0))/2 + " درجه سانتیگراد";
							avgTemp1= (Integer.parseInt(highTemp1) + Integer.parseInt(lowTemp1))/2 + " درجه سانتیگراد";
							avgTemp2= (Integer.parseInt(highTemp2) + Integer.parseInt(lowTemp2))/2 + " درجه سانتیگراد";
							avgTemp3= (Integer.parseInt(highTemp3) + Integer.parseInt(lowTemp3))/2 + " درجه سانتیگراد";
							avgTemp4= (Integer.parseInt(highTemp4) + Integer.parseInt(lowTemp4))/2 + " درجه سانتیگراد";
							avgTemp5= (Integer.parseInt(highTemp5) + Integer.parseInt(lowTemp5))/2 + " درجه سانتیگراد";
							avgTemp6= (Integer.parseInt(highTemp6) + Integer.parseInt(lowTemp6))/2 + " درجه سانتیگراد";
						}else{
							highTemp0 = String.valueOf(formatter.toFahrenheit(weekData.get(0), this));
							highTemp1 = String.valueOf(formatter.toFahrenheit(weekData.get(3), this));
							highTemp2 = String.valueOf(formatter.toFahrenheit(weekData.get(6), this));
							highTemp3 = String.valueOf(formatter.toFahrenheit(weekData.get(9), this));
							highTemp4 = String.valueOf(formatter.toFahrenheit(weekData.get(12), this));
							highTemp5 = String.valueOf(formatter.toFahrenheit(weekData.get(15), this));
							highTemp6 = String.valueOf(formatter.toFahrenheit(weekData.get(18), this));
							lowTemp0 = String.valueOf(formatter.toFahrenheit(weekData.get(1), this));
							lowTemp1 = String.valueOf(formatter.toFahrenheit(weekData.get(4), this));
							lowTemp2 = String.valueOf(formatter.toFahrenheit(weekData.get(7), this));
							lowTemp3 = String.valueOf(formatter.toFahrenheit(weekData.get(10), this));
							lowTemp4 = String.valueOf(formatter.toFahrenheit(weekData.get(13), this));
							lowTemp5 = String.valueOf(formatter.toFahrenheit(weekData.get(16), this));
							lowTemp6 = String.valueOf(formatter.toFahrenheit(weekData.get(19), this));

							if(highTemp0==null) highTemp0="0";
							if(highTemp1==null) highTemp1="0";
							if(highTemp2==null) highTemp2="0";
							if(highTemp3==null) highTemp3="0";
							if(highTemp4==null) highTemp4="0";
							if(highTemp5==null) highTemp5="0";
							if(highTemp6==null) highTemp6="0";

							if(lowTemp0==null) lowTemp0="0";
							if(lowTemp1==null) lowTemp1="0";
							if(lowTemp2==null) lowTemp2="0";
							if(lowTemp3==null) lowTemp3="0";
							if(lowTemp4==null) lowTemp4="0";
							if(lowTemp5==null) lowTemp5="0";
							if(lowTemp6==null) lowTemp6="0";

							avgTemp0= (Integer.parseInt(highTemp0) + Integer.parseInt(lowTemp0))/2 + " فارنهایت";
							avgTemp1= (Integer.parseInt(highTemp1) + Integer.parseInt(lowTemp1))/2 + " فارنهایت";
							avgTemp2= (Integer.parseInt(highTemp2) + Integer.parseInt(lowTemp2))/2 + " فارنهایت";
							avgTemp3= (Integer.parseInt(highTemp3) + Integer.parseInt(lowTemp3))/2 + " فارنهایت";
							avgTemp4= (Integer.parseInt(highTemp4) + Integer.parseInt(lowTemp4))/2 + " فارنهایت";
							avgTemp5= (Integer.parseInt(highTemp5) + Integer.parseInt(lowTemp5))/2 + " فارنهایت";
							avgTemp6= (Integer.parseInt(highTemp6) + Integer.parseInt(lowTemp6))/2 + " فارنهایت";
						}
						// Icon codes are every third entry starting at index 2: 2, 5, 8 and so on
						// up to 20.
						iconCode0 = weekData.get(2);
						iconCode1 = weekData.get(5);
						iconCode2 = weekData.get(8);
						iconCode3 = weekData.get(11);
						iconCode4 = weekData.get(14);
						iconCode5 = weekData.get(17);
						iconCode6 = weekData.get(20);

						// These labels feed only the share text. They use the night mapping, so a
						// clear-day icon is shared with the clear-night wording.
						conditionLabel0 = nightConditionLabel(iconCode0);
						conditionLabel1 = nightConditionLabel(iconCode1);
						conditionLabel2 = nightConditionLabel(iconCode2);
						conditionLabel3 = nightConditionLabel(iconCode3);
						conditionLabel4 = nightConditionLabel(iconCode4);
						conditionLabel5 = nightConditionLabel(iconCode5);
						conditionLabel6 = nightConditionLabel(iconCode6);
					}catch(Exception exception)
					{
						exception.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Maps an icon code to a Persian label through independent equality checks. Codes are
	 * distinct, so at most one check matches, and any unknown code keeps the partly-cloudy
	 * default. A null icon throws NullPointerException on the first equals, which is why the
	 * caller checks get(3) for null first.
	 */
	public String dayConditionLabel(String icon) {
		String text = "نیمه ابری";
		if (icon.equals("clear-day")) {
			text = "آفتابی";
		}
		if (icon.equals("clear-night")) {
			text = "صاف";
		}
		if (icon.equals("rain")) {
			text = "بارانی";
		}
		if (icon.equals("snow")) {
			text = "برفی";
		}
		if (icon.equals("sleet")) {
			text = "برف و باران";
		}
		if (icon.equals("wind")) {
			text = "بادی";
		}
		if (icon.equals("fog")) {
			text = "مه";
		}
		if (icon.equals("cloudy")) {
			text = "ابری";
		}
		if (icon.equals("partly-cloudy-day")) {
			text = "نیمه ابری";
		}
		if (icon.equals("partly-cloudy-night")) {
			text = "نیمه ابری";
		}

		return text;
	}

	/**
	 * Same mapping as dayConditionLabel except that clear-day returns the clear-night label.
	 * Unknown codes fall back to the partly-cloudy label, and null throws on equals.
	 */
	public String nightConditionLabel(String icon) {
		String text = "نیمه ابری";
		if (icon.equals("clear-day")) {
			text = "صاف";
		}
		if (icon.equals("clear-night")) {
			text = "صاف";
		}
		if (icon.equals("rain")) {
			text = "بارانی";
		}
		if (icon.equals("snow")) {
			text = "برفی";
		}
		if (icon.equals("sleet")) {
			text = "برف و باران";
		}
		if (icon.equals("wind")) {
			text = "بادی";
		}
		if (icon.equals("fog")) {
			text = "مه";
		}
		if (icon.equals("cloudy")) {
			text = "ابری";
		}
		if (icon.equals("partly-cloudy-day")) {
			text = "نیمه ابری";
		}
		if (icon.equals("partly-cloudy-night")) {
			text = "نیمه ابری";
		}

		return text;
	}

	/**
	 * Checks only the coarse-location permission. If the check itself throws, the result stays
	 * false. The boxed Boolean is unboxed on return and is never null.
	 */
	public boolean hasLocationPermission() {
		Boolean perm = false;
		try {
			if (ContextCompat.checkSelfPermission(
					this,
					Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				perm = true;
			} else {
				perm = false;
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		return perm;
	}

	/**
	 * Posts the setup to the WebView's message queue so it runs on the UI thread whichever thread
	 * calls it, including ad-failure callbacks reaching loadAlternativeAd. The URL comes from the
	 * config key hava_ad_url. The container is shown only after a page finishes and hidden again
	 * on a load error.
	 */
	public void loadHavaWebAd(){
		try{
			havaWebView.post(new Runnable() {
				public void run() {
					havaWebView.getSettings().setJavaScriptEnabled(true);
					havaWebView.setVerticalScrollBarEnabled(false);
					havaWebView.setHorizontalScrollBarEnabled(false);
					havaWebView.loadUrl(prefs.getConfigString(getApplicationContext(), "hava_ad_url"));
					havaWebView.setWebViewClient( new WebViewClient()
					{
						// Intercepts every navigation inside the ad page. Each path that returns
						// gives true, so the WebView never navigates by itself. Links either open
						// an app screen or are handed to another app through ACTION_VIEW.
						@Override
						public boolean shouldOverrideUrlLoading( WebView view, String url )
						{
							String found = null;
							try {
								found = URLDecoder.decode(url, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// A class name between {{ and }} opens that screen of the app
							if(found.contains("{{"))
							{
								// The class name runs from just after the first {{ to the last }}.
								// For example, a URL containing
								// {{com.app.weatherclock.WeekActivity}} yields
								// com.app.weatherclock.WeekActivity.
								int indexStart = found.indexOf("{{");
								int indexEnd = found.lastIndexOf("}}");
								String classPath = found.substring(indexStart + 2, indexEnd);

								try {
									// resolveAppScreen rejects names outside this package and
									// classes that are not activities. Its ClassNotFoundException
									// is caught below, the method then falls through to return
									// true, and nothing opens.
									Intent startIntent = new Intent(getApplicationContext(), resolveAppScreen(classPath));
									startActivity(startIntent);
									return true;
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}else {
								// Ordinary links open through the raw, undecoded url with the
								// BROWSABLE category. If no app can handle them, the
								// ActivityNotFoundException is printed and the tap is still
								// consumed.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								return true;
							}

							return true;
						}

						// The container stays hidden until a page finishes, so a blank or failed
						// load takes no space.
						@Override
						public void onPageFinished(WebView view, String url) {
							havaWebContainer.setVisibility(View.VISIBLE);
						}

						// Hides the container again when any resource request fails, including one
						// after a page has finished.
						@Override
						public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
							super.onReceivedError(view, request, error);
							havaWebContainer.setVisibility(View.GONE);
						}
					});
				}
			});

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Allows only classes whose name starts with this activity's package plus a dot,
	 * com.app.weatherclock., and that extend Activity. So com.app.weatherclock.WeekActivity
	 * passes, while android.app.Activity and com.app.weatherclockx.Foo are rejected. forName is
	 * called with initialize false, so the lookup runs no static initialisers.
	 */
	private Class<?> resolveAppScreen(String className) throws ClassNotFoundException {
		String ownName = WeekActivity.class.getName();
		String appPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
		if (className == null || !className.startsWith(appPackage)) {
			throw new ClassNotFoundException(className);
		}
		Class<?> screen = Class.forName(className, false, WeekActivity.class.getClassLoader());
		if (!Activity.class.isAssignableFrom(screen)) {
			throw new ClassNotFoundException(className);
		}
		return screen;
	}

	/**
	 * Parses a yyyy/MM/dd string in the city zone, moves it by dayOffset days with Calendar (which
	 * rolls month and year: day 30 of a 30-day month plus 2 gives day 2 of the next), then formats
	 * it back in the same zone. If parsing fails, cal keeps the current instant and the offset is
	 * added to now. A null currentDate leaves cal null, so the add throws; doInBackground relies
	 * on todayDate being set in onPreExecute.
	 */
	public String addDaysToDate(String currentDate, Integer dayOffset)
	{
		Calendar cal = null;
		SimpleDateFormat sdf = null;

		if (currentDate != null) {
			try {
				cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

				sdf = new SimpleDateFormat("yyyy/MM/dd");
				sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
				cal.setTime(sdf.parse(currentDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cal.add(Calendar.DATE, dayOffset);

		sdf = new SimpleDateFormat("yyyy/MM/dd");
		sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));

		return String.valueOf(sdf.format(cal.getTime()));
	}

	//Show views in activity
	public void showForecastViews(){
		//Load animation
		Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_tap);

		// Rows become visible before their animations start. A single slideUp instance is shared
		// by all seven rows, so they move in together.
		dayRow0.setVisibility(View.VISIBLE);
		dayRow1.setVisibility(View.VISIBLE);
		dayRow2.setVisibility(View.VISIBLE);
		dayRow3.setVisibility(View.VISIBLE);
		dayRow4.setVisibility(View.VISIBLE);
		dayRow5.setVisibility(View.VISIBLE);
		dayRow6.setVisibility(View.VISIBLE);
		cityView.setVisibility(View.VISIBLE);

		cityView.startAnimation(fadeIn);
		dayRow0.startAnimation(slideUp);
		dayRow1.startAnimation(slideUp);
		dayRow2.startAnimation(slideUp);
		dayRow3.startAnimation(slideUp);
		dayRow4.startAnimation(slideUp);
		dayRow5.startAnimation(slideUp);
		dayRow6.startAnimation(slideUp);
	}

	/**
	 * Turns banner ads back on only when both v2_adad10 and v2_newactivity equal 1. It is called
	 * from onResume, onPause and the banner close controls.
	 */
	public void enableAdadBanner(){
		if(prefs.getConfigInt(this, "v2_adad10")==1 && prefs.getConfigInt(this, "v2_newactivity")==1) {
			try {
				Adad.enableBannerAds();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//Start spinner rotation
	public void startSpinner(){
		// Turns 20000 degrees about the view's centre over 300000 ms (300 s), roughly 55 full
		// turns at the average speed. Each setInterpolator call replaces the previous one, so the
		// decelerate interpolator set last is the one in effect. setFillAfter keeps the final
		// angle, and onPostExecute stops it with clearAnimation.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 20000,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(new DecelerateInterpolator());
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setInterpolator(new DecelerateInterpolator());
		rotateAnimation.setDuration(300000);
		rotateAnimation.setFillAfter(true);
		loadingSpinner.startAnimation(rotateAnimation);
	}

	/**
	 * Converts hyphenated icon codes into drawable names, because resource names cannot contain
	 * hyphens: clear-day becomes clear_day, and partly-cloudy-day becomes partlycloudy. Codes such
	 * as rain or fog are used unchanged. A null code leaves the image untouched, and a code
	 * outside 0..6 is ignored by the switch default.
	 */
	public void setConditionIcon(int code, String weatherIconCode){
		if(weatherIconCode!=null) {
			if (weatherIconCode.equals("clear-day")) {
				weatherIconCode = "clear_day";
			}
			if (weatherIconCode.equals("clear-night")) {
				weatherIconCode = "clear_night";
			}
			if (weatherIconCode.equals("partly-cloudy-night")) {
				weatherIconCode = "partlycloudynight";
			}
			if (weatherIconCode.equals("partly-cloudy-day")) {
				weatherIconCode = "partlycloudy";
			}

			// getIdentifier returns 0 when no drawable has that name, and the row's image view
			// then receives that 0.
			int weatherIconResource = getResources().getIdentifier(weatherIconCode, "drawable", getPackageName());

			switch (code) {
				case 0:
					iconView0.setImageResource(weatherIconResource);
					break;
				case 1:
					iconView1.setImageResource(weatherIconResource);
					break;
				case 2:
					iconView2.setImageResource(weatherIconResource);
					break;
				case 3:
					iconView3.setImageResource(weatherIconResource);
					break;
				case 4:
					iconView4.setImageResource(weatherIconResource);
					break;
				case 5:
					iconView5.setImageResource(weatherIconResource);
					break;
				case 6:
					iconView6.setImageResource(weatherIconResource);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs on the UI thread through handler after the v2_addelay10 delay. Each flag is tested on
	 * its own, so several networks can load at once, and the full-screen ones can show alongside
	 * banners. Networks with an activation key need both their placement flag and that key set to
	 * 1.
	 */
	public void loadAds() {
		if (prefs.getConfigInt(this, "v2_hava_ad_10") == 1 && prefs.isNetworkAvailable(this)) {
			loadHavaWebAd();
		}
		if (prefs.getConfigInt(this, "v2_tapsell_native_10") == 1 && prefs.getConfigInt(this, "v2_tapsell_activation") == 1) {
			loadTapsellNativeBanner();
		}
		if (prefs.getConfigInt(this, "v2_tapsell_plus_native_10") == 1 && prefs.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
			loadTapsellPlusNative();
		}
		if (prefs.getConfigInt(this, "v2_tapsell_plus_mobile_10") == 1 && prefs.getConfigInt(this, "v2_tapsell_plus_activation") == 1) {
			loadTapsellPlusBanner();
		}
		if (prefs.getConfigInt(this, "v2_yektanet_mobile_10") == 1 && prefs.getConfigInt(this, "v2_yektanet_activation") == 1) {
			loadYektanetBanner();
		}
		if (prefs.getConfigInt(this, "v2_click10") == 1) {
			loadSelneMexBanner();
		}
		// Full-screen ads are shown straight away, and their exceptions are printed rather than
		// stopping the remaining loaders.
		if (prefs.getConfigInt(this, "v2_fullclick10") == 1) {
			try {
				SelneMexFullAd selnemexFullAd = new SelneMexFullAd(this, "YOUR_SELNEMEX_TOKEN");
				selnemexFullAd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (prefs.getConfigInt(this, "v2_adad10") == 1) {
			loadAdadBanner();
		}
		if (prefs.getConfigInt(this, "v2_dg10") == 1) {
			loadDgBanner();
		}
		if (prefs.getConfigInt(this, "v2_rayka_10") == 1) {
			loadRaykaBanner();
		}
		if (prefs.getConfigInt(this, "v2_fulldg10") == 1) {
			try {
				Dgad.showRandomPopup(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (prefs.getConfigInt(this, "v2_full_rayka_10") == 1) {
			try {
				VideoPlaybackController.prepare(this);
				VideoPlaybackController.show(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (prefs.getConfigInt(this, "v2_magnet_native_10") == 1) {
			try {
				loadMagnetBanner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Load adad banner
	public void loadAdadBanner() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					AdListener adListener = new AdListener() {
						@Override
						public void onAdLoaded() {

						}

						@Override
						public void onAdFailedToLoad() {
							loadAlternativeAd();
						}

						@Override
						public void onRemoveAdsRequested() {

						}

						@Override
						public void onMessageReceive(JSONObject jsonObject) {

						}
					};

					adadContainer.setVisibility(View.VISIBLE);
					AdView adadBanner = new Banner(WeekActivity.this);
					adadBanner.setAdListener(adListener);
					adadContainer.addView(adadBanner);

					// With v2_adadhide10 set, a small close control is placed at the container's
					// top-left. RelativeLayout treats -1 as TRUE for the align rules, and the
					// margins and the 45 by 95 size are raw pixels.
					if(prefs.getConfigInt(WeekActivity.this, "v2_adadhide10")==1){
						ImageView closeButton = new ImageView(WeekActivity.this);
						RelativeLayout closeContainer = new RelativeLayout(WeekActivity.this);
						RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
						closeButtonParam.leftMargin = 10;
						closeButtonParam.topMargin = 4;

						RelativeLayout.LayoutParams closeContainerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						closeContainerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						closeContainerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
						closeContainerParam.height = 95;
						closeContainerParam.width = 45;

						// Looks the drawable up by its full package:type/name form, so the two
						// null arguments are unused.
						final int adCloseIcon = getResources().getIdentifier("com.app.weatherclock:drawable/" + "ic_adclose", null, null);
						closeButton.setImageResource(adCloseIcon);

						adadContainer.addView(closeContainer, closeContainerParam);
						closeContainer.addView(closeButton, closeButtonParam);

						closeButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								int min = 0;
								int max = 1;
								Random r = new Random();
								// nextInt(2) returns 0 or 1, so each tap has an even chance of
								// hiding the container (1) or of calling enableAdadBanner (0).
								int i1 = r.nextInt(max - min + 1) + min;
								if(i1==1) adadContainer.setVisibility(View.GONE);
								else  enableAdadBanner();
							}
						});

						// Taps on the area around the close icon only call enableAdadBanner and
						// never hide the banner.
						closeContainer.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								enableAdadBanner();
							}
						});
					}
				}
			});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Load adad fullpage ad
	public void showAdadInterstitial() {
		// A one-element array gives the anonymous listener a counter it can change, so only the
		// first onAdLoaded shows the ad. Failure to load and closing the ad both call finish,
		// which is how the back press in onBackPressed eventually leaves the activity.
		try {
			final int[] onceTime = {0};
			InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
				@Override
				public void onAdLoaded() {
					try {
						if (onceTime[0] == 0) {
							Adad.showInterstitialAd(getApplicationContext());
							onceTime[0] = onceTime[0] + 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdFailedToLoad() {
					finish();
				}

				@Override
				public void onInterstitialAdDisplayed() {

				}

				@Override
				public void onInterstitialClosed() {
					finish();
				}

				@Override
				public void onRemoveAdsRequested() {

				}

				@Override
				public void onMessageReceive(JSONObject message) {

				}
			};

			Adad.prepareInterstitialAd(interstitialAdListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//start an alternative ad network
	public void loadAlternativeAd(){
		// Runs only on the first call per activity; later failures return at once. The config
		// value alternatead10 selects the fallback from 0 to 8. Any other value picks nothing, but
		// the flag is still set, so no later fallback happens.
		if(alternativeAdShown) return;
		alternativeAdShown = true;
		int alternativeRef = prefs.getConfigInt(this, "alternatead10");

		if(alternativeRef==0) loadHavaWebAd();
		else if(alternativeRef==1) loadAdadBanner();
		else if(alternativeRef==2) loadDgBanner();
		else if(alternativeRef==3) loadSelneMexBanner();
		else if(alternativeRef==4) loadRaykaBanner();
		else if(alternativeRef==5) loadTapsellNativeBanner();
		else if(alternativeRef==6) loadMagnetBanner();
		else if(alternativeRef==7) loadTapsellPlusNative();
		else if(alternativeRef==8) loadTapsellPlusBanner();
	}

	//Show SelneMex
	public void loadSelneMexBanner() {
		// Inflates the banner layout into selnemexContainer on the UI thread. The listener sends
		// an empty fill to loadAlternativeAd.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// selnemexParent supplies layout params only (attachToRoot is false).
					// findViewById returns the first matching view, so repeated calls attach the
					// listener to the first banner.
					View clickBanner = getLayoutInflater().inflate(R.layout.click_banner_week, selnemexParent, false);
					selnemexContainer.addView(clickBanner);
					selnemexContainer.setVisibility(View.VISIBLE);

					// The cast assumes the inflated layout holds a view with id
					// single_click_banner of this banner type.
					com.selnemex.Banner viewById = (com.selnemex.Banner) findViewById(R.id.single_click_banner);
					viewById.setSelneMexAdListener(new SelneMexAdListener() {
						@Override
						public void onLoadFinished() {

						}

						@Override
						public void onClose() {

						}

						@Override
						public void onNoAds(int i, String s) {
							loadAlternativeAd();
						}
					});
				}
			});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Load DG banner
	public void loadDgBanner()
	{
		// Inflates the banner layout into dgContainer with no listener, so this network never
		// triggers the fallback. The null check skips loading when the container is missing from
		// the layout.
		try {
			if(dgContainer!=null) {
				View dgBanner = getLayoutInflater().inflate(R.layout.dg_banner_week, selnemexParent, false);
				dgContainer.addView(dgBanner);
				dgContainer.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Load magnet ad
	public void loadMagnetBanner()
	{
		// Loads into the FrameLayout magnet_view on the UI thread, and a failed load goes to
		// loadAlternativeAd. The try in loadAds only covers posting this runnable, not the work
		// inside it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout adContainer = (FrameLayout) findViewById(R.id.magnet_view);
				MagnetMobileBannerAd magnetBannerAd = MagnetMobileBannerAd.create(getApplicationContext());
				magnetBannerAd.setAdLoadListener(new MagnetAdLoadListener() {
					@Override
					public void onPreload(int size, String adNetworkName) {

					}

					@Override
					public void onFail(int reasonCode, String reasonText) {
						loadAlternativeAd();
					}

					@Override
					public void onReceive() {

					}

					@Override
					public void onClose() {

					}
				});

				// The second argument is the container the loaded ad is placed in.
				magnetBannerAd.load("YOUR_MAGNET_AD_UNIT_ID", adContainer);
			}
		});
	}

	//load Rayka ad
	public void loadRaykaBanner() {
		// Creates the banner view in code, adds it to raykaContainer and shows the container. No
		// listener is attached, so failures never reach the fallback.
		try {
			if(raykaContainer!=null) {
				runOnUiThread(new Runnable() {
					public void run() {
						com.evtetia.Banner raykaBanner;

						raykaBanner = new com.evtetia.Banner(WeekActivity.this);
						raykaContainer.addView(raykaBanner);
						raykaContainer.setVisibility(View.VISIBLE);
					}
				});
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Load Tapsell banner
	public void loadTapsellPlusBanner() {
		// Works in two steps: the request callback stores bannerAdResponseId, and that id then
		// shows the ad in adContainerWeekPlus. The activation flag is checked again here because
		// loadAlternativeAd calls this method without going through loadAds' checks. The container
		// is made visible before the request returns.
		try {
			if(prefs.getConfigInt(this, "v2_tapsell_plus_activation")==1) {
				final ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.adContainerWeekPlus);
				adViewContainer.setVisibility(View.VISIBLE);

				TapsellPlus.requestStandardBannerAd(this, prefs.getConfigString(getApplicationContext(), "week_plus_standard_zone_id"), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
					@Override
					public void error(String s) {
						loadAlternativeAd();
					}

					@Override
					public void response(TapsellPlusAdModel tapsellPlusAdModel) {
						super.response(tapsellPlusAdModel);
						bannerAdResponseId = tapsellPlusAdModel.getResponseId();

						TapsellPlus.showStandardBannerAd(WeekActivity.this, bannerAdResponseId, adViewContainer, new AdShowListener() {
							@Override
							public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
								super.onOpened(tapsellPlusAdModel);
							}

							@Override
							public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
								super.onError(tapsellPlusErrorModel);
							}
						});
					}
				});

			}
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
	}

	//Show Tapsell Plus native ad
	public final void refreshNativeAd() {
		// Needs nativeAdResponseId from a completed loadTapsellPlusNative response and is only
		// called from there. It fills adContainerNativeWeekPlus from the tapsell_plus_native_week
		// template.
		final ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.adContainerNativeWeekPlus);
		adViewContainer.setVisibility(View.VISIBLE);

		AdHolder adHolder = TapsellPlus.createAdHolder(this, adViewContainer, R.layout.tapsell_plus_native_week);

		TapsellPlus.showNativeAd(this, nativeAdResponseId, adHolder, new AdShowListener() {
			@Override
			public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
				super.onOpened(tapsellPlusAdModel);
			}

			@Override
			public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
				super.onError(tapsellPlusErrorModel);
			}
		});
	}

	//Load Tapsell Plus native ad
	public void loadTapsellPlusNative() {
		// Requests a native ad for the zone id in week_plus_zone_id. On success it stores the
		// response id and renders it through refreshNativeAd, and on error it falls back once
		// through loadAlternativeAd.
		if(prefs.getConfigInt(this, "v2_tapsell_plus_activation")==1) {
			TapsellPlus.requestNativeAd(this, prefs.getConfigString(getApplicationContext(), "week_plus_zone_id"), new AdRequestCallback() {
				@Override
				public void error(String s) {
					loadAlternativeAd();
				}

				@Override
				public void response(TapsellPlusAdModel tapsellPlusAdModel) {
					super.response(tapsellPlusAdModel);

					try {
						nativeAdResponseId = tapsellPlusAdModel.getResponseId();
						refreshNativeAd();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	//Load Tapsell native banner
	public void loadTapsellNativeBanner() {
		// Uses the same adContainerNativeWeekPlus container as the native path above, cast here to
		// LinearLayout. The template is inflated before the request, and the callback object
		// receives the view manager, zone id and container it needs to fill the result.
		if(prefs.getConfigInt(this, "v2_tapsell_activation")==1) {
			LinearLayout tapsellAdView = (LinearLayout) findViewById(R.id.adContainerNativeWeekPlus);

			final TapsellNativeBannerViewManager viewManager = new TapsellNativeBannerManager.Builder().setParentView(tapsellAdView).setContentViewTemplate(R.layout.tapsell_native_week).setAppInstallationViewTemplate(R.layout.tapsell_native_week).inflateTemplate(this);
			final String zoneId = prefs.getConfigString(getApplicationContext(), "week_zone_id");
			TapsellNativeBannerManager.getAd(this, zoneId, new WeekActivity$7(this, viewManager, zoneId, tapsellAdView));
		}
	}

	//Load Yektanet banner
	public void loadYektanetBanner(){
		// The banner view was made visible and the SDK configured in onCreate under the same
		// activation flag. The listener is empty, so a failed load leaves the space empty and
		// never falls back.
		try {
			if (prefs.getConfigInt(this, "v2_yektanet_activation") == 1){
				AdiveryBannerAdView bannerView = (AdiveryBannerAdView) findViewById(R.id.yektanetBannerWeek);

				bannerView.setBannerAdListener(new AdiveryAdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onError(String exception) {
					}

					@Override
					public void onAdClicked() {
					}
				});

				bannerView.loadAd();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Clear animation
	public void clearAnimations() {
		// Each animation and view pair is checked for null on its own, so any missing half is
		// skipped. onPause calls this.
		if (fadeInAnimation != null && pulseIconA != null) {
			fadeInAnimation.cancel();
			pulseIconA.clearAnimation();
		}

		if (fadeOutAnimation != null && pulseTextA != null) {
			fadeOutAnimation.cancel();
			pulseTextA.clearAnimation();
		}

		if (fadeInAnimation != null && pulseIconB != null) {
			fadeInAnimation.cancel();
			pulseIconB.clearAnimation();
		}

		if (fadeOutAnimation != null && pulseTextB != null) {
			fadeOutAnimation.cancel();
			pulseTextB.clearAnimation();
		}
	}

	/**
	 * Order matters. onPreExecute runs on the UI thread and sets cityCode, todayDate and the
	 * timeout. doInBackground reads those fields. onPostExecute writes the views. If the timer
	 * cancels the task, AsyncTask skips onPostExecute and calls onCancelled, which runs its steps.
	 */
	public class WeatherLoadTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Must be set before the timer below starts, because onFinish reads loadTask.
			loadTask = this;

			startSpinner();
			loadingLayout.setVisibility(View.VISIBLE);
			// SettingsStore.updating is a shared static flag. When it is 1 a notice is shown, and
			// the timer's onFinish resets it to 0.
			if (SettingsStore.updating == 1) {
				Toast.makeText(WeekActivity.this, "نرم افزار در حال به روز رسانی می باشد", Toast.LENGTH_LONG).show();
				updateNoticeView.setVisibility(View.VISIBLE);
			}

			// Both branches read the city code the same way, and prefs is always non-null here.
			if (prefs != null) {
				cityCode = prefs.getCityCode(WeekActivity.this);
			} else {
				cityCode = prefs.getCityCode(WeekActivity.this);
			}

			// Get today's date
			final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			final java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			todayDate = dateFormat.format(c.getTime());

			//Task timeout
			timeoutTimer = new CountDownTimer(10000, 1000) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					if (!loadTask.isCancelled()) {
						loadTask.cancel(true);
					}
					SettingsStore.updating = 0;
				}
			}.start();
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Locks the task object, not the activity. loadWeeklyForecast takes the activity's
			// lock separately.
			synchronized (this) {
				// Skip loading if the timeout has cancelled the task
				if (!loadTask.isCancelled()) {
					try {
						todayLabel = "امروز";
						// Rows 1 to 6 get weekday names for today plus 1 to 6, and row 0 uses the
						// fixed todayLabel. Each call parses todayDate again, so every label is
						// computed from the same start date.
						dayName1 = DateFormatter.getWeekdayName(addDaysToDate(todayDate, 1));
						dayName2 = DateFormatter.getWeekdayName(addDaysToDate(todayDate, 2));
						dayName3 = DateFormatter.getWeekdayName(addDaysToDate(todayDate, 3));
						dayName4 = DateFormatter.getWeekdayName(addDaysToDate(todayDate, 4));
						dayName5 = DateFormatter.getWeekdayName(addDaysToDate(todayDate, 5));
						dayName6 = DateFormatter.getWeekdayName(addDaysToDate(todayDate, 6));

						// Month labels and day numbers cover offsets 0 to 6. An exception on any
						// call skips every later assignment, including the forecast load.
						dateLabel0 = DateFormatter.getMonthName(addDaysToDate(todayDate, 0));
						dateLabel1 = DateFormatter.getMonthName(addDaysToDate(todayDate, 1));
						dateLabel2 = DateFormatter.getMonthName(addDaysToDate(todayDate, 2));
						dateLabel3 = DateFormatter.getMonthName(addDaysToDate(todayDate, 3));
						dateLabel4 = DateFormatter.getMonthName(addDaysToDate(todayDate, 4));
						dateLabel5 = DateFormatter.getMonthName(addDaysToDate(todayDate, 5));
						dateLabel6 = DateFormatter.getMonthName(addDaysToDate(todayDate, 6));

						dayNumber0 = DateFormatter.getDay(addDaysToDate(todayDate, 0));
						dayNumber1 = DateFormatter.getDay(addDaysToDate(todayDate, 1));
						dayNumber2 = DateFormatter.getDay(addDaysToDate(todayDate, 2));
						dayNumber3 = DateFormatter.getDay(addDaysToDate(todayDate, 3));
						dayNumber4 = DateFormatter.getDay(addDaysToDate(todayDate, 4));
						dayNumber5 = DateFormatter.getDay(addDaysToDate(todayDate, 5));
						dayNumber6 = DateFormatter.getDay(addDaysToDate(todayDate, 6));

						//Load forecast for the current city
						if (!cityCode.equals("0")) {

							// Fills the temperature, icon and condition fields read by
							// onPostExecute. It takes the activity lock, so it cannot overlap
							// another weekly load.
							loadWeeklyForecast(cityCode);
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				// Returns true even after a timeout or a caught failure; onPostExecute does not
				// read the result.
				return true;
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			TempConverter converter = new TempConverter();

			dayNameView0.setText(todayLabel);
			dayNameView1.setText(dayName1);
			dayNameView2.setText(dayName2);
			dayNameView3.setText(dayName3);
			dayNameView4.setText(dayName4);
			dayNameView5.setText(dayName5);
			dayNameView6.setText(dayName6);

			dateView0.setText(dateLabel0);
			dateView1.setText(dateLabel1);
			dateView2.setText(dateLabel2);
			dateView3.setText(dateLabel3);
			dateView4.setText(dateLabel4);
			dateView5.setText(dateLabel5);
			dateView6.setText(dateLabel6);

			dayNumberView0.setText(dayNumber0);
			dayNumberView1.setText(dayNumber1);
			dayNumberView2.setText(dayNumber2);
			dayNumberView3.setText(dayNumber3);
			dayNumberView4.setText(dayNumber4);
			dayNumberView5.setText(dayNumber5);
			dayNumberView6.setText(dayNumber6);

			// Highs are written only when all seven are non-null. A load that stopped partway
			// through leaves the layout's existing text instead of a mix of days.
			if (highTemp0 != null && highTemp1 != null && highTemp2 != null && highTemp3 != null && highTemp4 != null && highTemp5 != null && highTemp6 != null) {
				highView0.setText(highTemp0);
				highView1.setText(highTemp1);
				highView2.setText(highTemp2);
				highView3.setText(highTemp3);
				highView4.setText(highTemp4);
				highView5.setText(highTemp5);
				highView6.setText(highTemp6);
			}

			// Lows follow the same all-or-nothing rule as the highs.
			if (lowTemp0 != null && lowTemp1 != null && lowTemp2 != null && lowTemp3 != null && lowTemp4 != null && lowTemp5 != null && lowTemp6 != null) {
				lowView0.setText(lowTemp0);
				lowView1.setText(lowTemp1);
				lowView2.setText(lowTemp2);
				lowView3.setText(lowTemp3);
				lowView4.setText(lowTemp4);
				lowView5.setText(lowTemp5);
				lowView6.setText(lowTemp6);
			}

			//Set unit labels
			isMetricDisplay = prefs.getTemperatureUnit(WeekActivity.this);
			if (isMetricDisplay == 1) {
				unitLabel0.setText("C");
				unitLabel1.setText("C");
				unitLabel2.setText("C");
				unitLabel3.setText("C");
				unitLabel4.setText("C");
				unitLabel5.setText("C");
				unitLabel6.setText("C");
			} else {
				unitLabel0.setText("F");
				unitLabel1.setText("F");
				unitLabel2.setText("F");
				unitLabel3.setText("F");
				unitLabel4.setText("F");
				unitLabel5.setText("F");
				unitLabel6.setText("F");
			}

			// Rows whose icon code is still null keep their current image.
			setConditionIcon(0, iconCode0);
			setConditionIcon(1, iconCode1);
			setConditionIcon(2, iconCode2);
			setConditionIcon(3, iconCode3);
			setConditionIcon(4, iconCode4);
			setConditionIcon(5, iconCode5);
			setConditionIcon(6, iconCode6);

			// Set city name from city code
			showCityName(cityCode);
			//Show result views
			showForecastViews();
			//Hide loader image
			loadingLayout.setVisibility(View.INVISIBLE);
			//Stop spinner
			loadingSpinner.clearAnimation();

			//Stop timeout
			if (timeoutTimer != null) timeoutTimer.cancel();
		}

		@Override
		public void onCancelled(Boolean result) {
			// Delegates so a timed-out load still leaves the loading state: the overlay is hidden,
			// the spinner stopped and the rows shown.
			onPostExecute(result);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);

		// setStatusBarColor exists only from API 21, so older devices keep the default colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

			window.setStatusBarColor(ContextCompat.getColor(this, R.color.DarkBlueSec));
		}

		//Set Yekan font
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(), "yekan.ttf");
		// cityView gets the second typeface and every other text view the first. timeZoneId, read
		// just below, must be set before WeatherLoadTask starts because onPreExecute and
		// addDaysToDate format dates in it.
		Typeface typeFaceEnglish = Typeface.createFromAsset(this.getAssets(), "iransansblack.ttf");

		// Get timezone id
		timeZoneId = prefs.getTimeZoneId(this);

		//Get layout
		RelativeLayout rootContainer = (RelativeLayout) findViewById(R.id.rootContainer);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayoutWeek);
		detailPanel = (RelativeLayout) findViewById(R.id.detailsContainerWeek);
		RelativeLayout allViewsContainer = (RelativeLayout) findViewById(R.id.contentContainerWeek);
		selnemexParent = (LinearLayout) findViewById(R.id.selnemex_parent);
		selnemexContainer = (RelativeLayout) findViewById(R.id.selnemex_container);
		adadContainer = (RelativeLayout) findViewById(R.id.adad_container);
		dgContainer = (RelativeLayout) findViewById(R.id.dg_container);
		raykaContainer = (RelativeLayout) findViewById(R.id.rayka_container);

		//Get images and spinner
		loadingSpinner = (ImageView) findViewById(R.id.weekLoadingSpinner);
		shareButton = (ImageView) findViewById(R.id.shareImageWeek);
		// Get city text view
		cityView = (TextView) findViewById(R.id.cityLabelWeek);
		havaWebView = (WebView) findViewById(R.id.havaWebViewWeek);
		havaWebContainer = (RelativeLayout) findViewById(R.id.havaWebViewContainerWeek);
		updateNoticeView = (TextView) findViewById(R.id.updateLabelWeek);
		//Get rows
		dayRow0 = (LinearLayout) findViewById(R.id.dayRow0);
		dayRow1 = (LinearLayout) findViewById(R.id.dayRow1);
		dayRow2 = (LinearLayout) findViewById(R.id.dayRow2);
		dayRow3 = (LinearLayout) findViewById(R.id.dayRow3);
		dayRow4 = (LinearLayout) findViewById(R.id.dayRow4);
		dayRow5 = (LinearLayout) findViewById(R.id.dayRow5);
		dayRow6 = (LinearLayout) findViewById(R.id.dayRow6);
		// Get text views
		highView0 = (TextView) findViewById(R.id.highLbl0);
		highView1 = (TextView) findViewById(R.id.highLbl1);
		highView2 = (TextView) findViewById(R.id.highLbl2);
		highView3 = (TextView) findViewById(R.id.highLbl3);
		highView4 = (TextView) findViewById(R.id.highLbl4);
		highView5 = (TextView) findViewById(R.id.highLbl5);
		highView6 = (TextView) findViewById(R.id.highLbl6);
		lowView0 = (TextView) findViewById(R.id.lowLbl0);
		lowView1 = (TextView) findViewById(R.id.lowLbl1);
		lowView2 = (TextView) findViewById(R.id.lowLbl2);
		lowView3 = (TextView) findViewById(R.id.lowLbl3);
		lowView4 = (TextView) findViewById(R.id.lowLbl4);
		lowView5 = (TextView) findViewById(R.id.lowLbl5);
		lowView6 = (TextView) findViewById(R.id.lowLbl6);
		avgView0 = (TextView) findViewById(R.id.avgLbl0);
		avgView1 = (TextView) findViewById(R.id.avgLbl1);
		avgView2 = (TextView) findViewById(R.id.avgLbl2);
		avgView3 = (TextView) findViewById(R.id.avgLbl3);
		avgView4 = (TextView) findViewById(R.id.avgLbl4);
		avgView5 = (TextView) findViewById(R.id.avgLbl5);
		avgView6 = (TextView) findViewById(R.id.avgLbl6);
		unitLabel0 = (TextView) findViewById(R.id.unitLabel0);
		unitLabel1 = (TextView) findViewById(R.id.unitLabel1);
		unitLabel2 = (TextView) findViewById(R.id.unitLabel2);
		unitLabel3 = (TextView) findViewById(R.id.unitLabel3);
		unitLabel4 = (TextView) findViewById(R.id.unitLabel4);
		unitLabel5 = (TextView) findViewById(R.id.unitLabel5);
		unitLabel6 = (TextView) findViewById(R.id.unitLabel6);

		dayNameView0 = (TextView) findViewById(R.id.dayLbl0);
		dayNameView1 = (TextView) findViewById(R.id.dayLbl1);
		dayNameView2 = (TextView) findViewById(R.id.dayLbl2);
		dayNameView3 = (TextView) findViewById(R.id.dayLbl3);
		dayNameView4 = (TextView) findViewById(R.id.dayLbl4);
		dayNameView5 = (TextView) findViewById(R.id.dayLbl5);
		dayNameView6 = (TextView) findViewById(R.id.dayLbl6);
		dateView0 = (TextView) findViewById(R.id.dateLbl0);
		dateView1 = (TextView) findViewById(R.id.dateLbl1);
		dateView2 = (TextView) findViewById(R.id.dateLbl2);
		dateView3 = (TextView) findViewById(R.id.dateLbl3);
		dateView4 = (TextView) findViewById(R.id.dateLbl4);
		dateView5 = (TextView) findViewById(R.id.dateLbl5);
		dateView6 = (TextView) findViewById(R.id.dateLbl6);
		dayNumberView0 = (TextView) findViewById(R.id.dayNumberLbl0);
		dayNumberView1 = (TextView) findViewById(R.id.dayNumberLbl1);
		dayNumberView2 = (TextView) findViewById(R.id.dayNumberLbl2);
		dayNumberView3 = (TextView) findViewById(R.id.dayNumberLbl3);
		dayNumberView4 = (TextView) findViewById(R.id.dayNumberLbl4);
		dayNumberView5 = (TextView) findViewById(R.id.dayNumberLbl5);
		dayNumberView6 = (TextView) findViewById(R.id.dayNumberLbl6);

		//Get detail views
		iconView0 = (ImageView) findViewById(R.id.conditionIcon0);
		iconView1 = (ImageView) findViewById(R.id.conditionIcon1);
		iconView2 = (ImageView) findViewById(R.id.conditionIcon2);
		iconView3 = (ImageView) findViewById(R.id.conditionIcon3);
		iconView4 = (ImageView) findViewById(R.id.conditionIcon4);
		iconView5 = (ImageView) findViewById(R.id.conditionIcon5);
		iconView6 = (ImageView) findViewById(R.id.conditionIcon6);
		chanceView = (TextView) findViewById(R.id.rainLabelWeek);
		humidityView = (TextView) findViewById(R.id.humidityLabelWeek);
		windView = (TextView) findViewById(R.id.windLabelWeek);
		statusView = (TextView) findViewById(R.id.statusLabelWeek);

		//Get buttons
		closeButton = (ImageView) findViewById(R.id.detailCloseWeek);

		//Assigning listeners
		rowClickListener = new View.OnClickListener() {
			// Ignored while the panel is open. For row n it takes today plus n days as a day of
			// month in the city zone and loads that day's details; on the 29th of a 30-day month,
			// row 3 gives 2. It then slides the panel up with the strings loadDayForecast left in
			// the fields.
			public void onClick(View v) {
				if (detailsReady) {
					// Banner ads are enabled here only in the opposite case to enableAdadBanner:
					// v2_adad10 equal to 0 and v2_newactivity2 equal to 1.
					if(prefs.getConfigInt(WeekActivity.this, "v2_adad10")==0 && prefs.getConfigInt(WeekActivity.this, "v2_newactivity2")==1){
						try{
							Adad.enableBannerAds();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					Animation rowAnimation = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.item_click_effect);
					// Raised above the rows before it becomes visible, so it draws on top of them.
					detailPanel.bringToFront();
					detailsReady = false;

					if (v == dayRow0) {
						// Get day of month for this row
						Calendar cal0 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						// Adding 0 days keeps today. Every later block differs only in its offset
						// and its analytics text.
						cal0.add(Calendar.DATE, 0);
						SimpleDateFormat sdf0 = new SimpleDateFormat("dd");
						sdf0.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						int index0 = Integer.parseInt(sdf0.format(cal0.getTime()));

						// The day of month is the lookup key, the same kind of key
						// loadWeeklyForecast passes to loadIds.
						loadDayForecast(cityCode, index0);

						detailPanel.setVisibility(View.VISIBLE);
						Animation slideUp0 = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.bottom_up);
						detailPanel.startAnimation(slideUp0);

						// Reads the fields right after the load. When loadDayForecast rejected its
						// rows, they still hold the previous day's text.
						chanceView.setText("احتمال بارش: " + chanceText);
						humidityView.setText("میزان رطوبت هوا: " + humidityText);
						windView.setText("سرعت باد: " + windText);
						statusView.setText("وضعیت هوا: " + statusText);

						dayRow0.startAnimation(rowAnimation);

						// Send analytics
						Havashenas.getInstance().sendEvent("Week_Activity", "Row 1 Clicked", "");
					}

					if (v == dayRow1) {
						// Get day of month for this row
						Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						cal1.add(Calendar.DATE, 1);
						SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
						sdf1.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						int index1 = Integer.parseInt(sdf1.format(cal1.getTime()));

						// Row 1 repeats the row 0 steps with an offset of one day.
						loadDayForecast(cityCode, index1);

						detailPanel.setVisibility(View.VISIBLE);
						Animation slideUp1 = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.bottom_up);
						detailPanel.startAnimation(slideUp1);

						chanceView.setText("احتمال بارش: " + chanceText);
						humidityView.setText("میزان رطوبت هوا: " + humidityText);
						windView.setText("سرعت باد: " + windText);
						statusView.setText("وضعیت هوا: " + statusText);

						dayRow1.startAnimation(rowAnimation);

						// Send analytics
						Havashenas.getInstance().sendEvent("Week_Activity", "Row 2 Clicked", "");
					}

					if (v == dayRow2) {
						// Get day of month for this row
						Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						cal2.add(Calendar.DATE, 2);
						SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
						sdf2.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						int index2 = Integer.parseInt(sdf2.format(cal2.getTime()));

						loadDayForecast(cityCode, index2);

						detailPanel.setVisibility(View.VISIBLE);
						Animation slideUp2 = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.bottom_up);
						detailPanel.startAnimation(slideUp2);

						chanceView.setText("احتمال بارش: " + chanceText);
						humidityView.setText("میزان رطوبت هوا: " + humidityText);
						windView.setText("سرعت باد: " + windText);
						statusView.setText("وضعیت هوا: " + statusText);

						dayRow2.startAnimation(rowAnimation);

						// Send analytics
						Havashenas.getInstance().sendEvent("Week_Activity", "Row 3 Clicked", "");

					}

					if (v == dayRow3) {
						// Get day of month for this row
						Calendar cal3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						cal3.add(Calendar.DATE, 3);
						SimpleDateFormat sdf3 = new SimpleDateFormat("dd");
						sdf3.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						int index3 = Integer.parseInt(sdf3.format(cal3.getTime()));

						// Row 3 repeats the same steps with an offset of three days.
						loadDayForecast(cityCode, index3);

						detailPanel.setVisibility(View.VISIBLE);
						Animation slideUp3 = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.bottom_up);
						detailPanel.startAnimation(slideUp3);

						chanceView.setText("احتمال بارش: " + chanceText);
						humidityView.setText("میزان رطوبت هوا: " + humidityText);
						windView.setText("سرعت باد: " + windText);
						statusView.setText("وضعیت هوا: " + statusText);

						dayRow3.startAnimation(rowAnimation);

						// Send analytics
						Havashenas.getInstance().sendEvent("Week_Activity", "Row 4 Clicked", "");
					}

					if (v == dayRow4) {
						// Get day of month for this row
						Calendar cal4 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						cal4.add(Calendar.DATE, 4);
						SimpleDateFormat sdf4 = new SimpleDateFormat("dd");
						sdf4.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						int index4 = Integer.parseInt(sdf4.format(cal4.getTime()));

						loadDayForecast(cityCode, index4);

						detailPanel.setVisibility(View.VISIBLE);
						Animation slideUp4 = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.bottom_up);
						detailPanel.startAnimation(slideUp4);

						chanceView.setText("احتمال بارش: " + chanceText);
						humidityView.setText("میزان رطوبت هوا: " + humidityText);
						windView.setText("سرعت باد: " + windText);
						statusView.setText("وضعیت هوا: " + statusText);

						dayRow4.startAnimation(rowAnimation);

						// Send analytics
						Havashenas.getInstance().sendEvent("Week_Activity", "Row 5 Clicked", "");
					}

					if (v == dayRow5) {
						// Get day of month for this row
						Calendar cal5 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						cal5.add(Calendar.DATE, 5);
						SimpleDateFormat sdf5 = new SimpleDateFormat("dd");
						sdf5.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						int index5 = Integer.parseInt(sdf5.format(cal5.getTime()));

						// Row 5 repeats the same steps with an offset of five days.
						loadDayForecast(cityCode, index5);

						// Open details view
						detailPanel.setVisibility(View.VISIBLE);
						Animation slideUp5 = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.bottom_up);
						detailPanel.startAnimation(slideUp5);

						chanceView.setText("احتمال بارش: " + chanceText);
						humidityView.setText("میزان رطوبت هوا: " + humidityText);
						windView.setText("سرعت باد: " + windText);
						statusView.setText("وضعیت هوا: " + statusText);

						dayRow5.startAnimation(rowAnimation);

						// Send analytics
						Havashenas.getInstance().sendEvent("Week_Activity", "Row 6 Clicked", "");
					}

					if (v == dayRow6) {
						// Get day of month for this row
						Calendar cal6 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						cal6.add(Calendar.DATE, 6);
						SimpleDateFormat sdf6 = new SimpleDateFormat("dd");
						sdf6.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						int index6 = Integer.parseInt(sdf6.format(cal6.getTime()));

						// Row 6 repeats the same steps with an offset of six days.
						loadDayForecast(cityCode, index6);

						detailPanel.setVisibility(View.VISIBLE);
						Animation slideUp6 = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.bottom_up);
						detailPanel.startAnimation(slideUp6);

						chanceView.setText("احتمال بارش: " + chanceText);
						humidityView.setText("میزان رطوبت هوا: " + humidityText);
						windView.setText("سرعت باد: " + windText);
						statusView.setText("وضعیت هوا: " + statusText);

						dayRow6.startAnimation(rowAnimation);

						// Send analytics
						Havashenas.getInstance().sendEvent("Week_Activity", "Row 7 Clicked", "");
					}
				}
			}
		};

		// All rows share one listener, so a change to its branches affects every row.
		dayRow0.setOnClickListener(rowClickListener);
		dayRow1.setOnClickListener(rowClickListener);
		dayRow2.setOnClickListener(rowClickListener);
		dayRow3.setOnClickListener(rowClickListener);
		dayRow4.setOnClickListener(rowClickListener);
		dayRow5.setOnClickListener(rowClickListener);
		dayRow6.setOnClickListener(rowClickListener);

		highView0.setTypeface(typeFace);
		highView1.setTypeface(typeFace);
		highView2.setTypeface(typeFace);
		highView3.setTypeface(typeFace);
		highView4.setTypeface(typeFace);
		highView5.setTypeface(typeFace);
		highView6.setTypeface(typeFace);

		dayNameView0.setTypeface(typeFace);
		dayNameView1.setTypeface(typeFace);
		dayNameView2.setTypeface(typeFace);
		dayNameView3.setTypeface(typeFace);
		dayNameView4.setTypeface(typeFace);
		dayNameView5.setTypeface(typeFace);
		dayNameView6.setTypeface(typeFace);
		dateView0.setTypeface(typeFace);
		dateView1.setTypeface(typeFace);
		dateView2.setTypeface(typeFace);
		dateView3.setTypeface(typeFace);
		dateView4.setTypeface(typeFace);
		dateView5.setTypeface(typeFace);
		dateView6.setTypeface(typeFace);
		dayNumberView0.setTypeface(typeFace);
		dayNumberView1.setTypeface(typeFace);
		dayNumberView2.setTypeface(typeFace);
		dayNumberView3.setTypeface(typeFace);
		dayNumberView4.setTypeface(typeFace);
		dayNumberView5.setTypeface(typeFace);
		dayNumberView6.setTypeface(typeFace);

		cityView.setTypeface(typeFaceEnglish);
		chanceView.setTypeface(typeFace);
		humidityView.setTypeface(typeFace);
		windView.setTypeface(typeFace);
		statusView.setTypeface(typeFace);
		lowView0.setTypeface(typeFace);
		lowView1.setTypeface(typeFace);
		lowView2.setTypeface(typeFace);
		lowView3.setTypeface(typeFace);
		lowView4.setTypeface(typeFace);
		lowView5.setTypeface(typeFace);
		lowView6.setTypeface(typeFace);
		avgView0.setTypeface(typeFace);
		avgView1.setTypeface(typeFace);
		avgView2.setTypeface(typeFace);
		avgView3.setTypeface(typeFace);
		avgView4.setTypeface(typeFace);
		avgView5.setTypeface(typeFace);
		avgView6.setTypeface(typeFace);

		//Show and init yektanet
		if (prefs.getConfigInt(this, "v2_yektanet_activation") == 1){
			// Only when the activation flag is 1 is the banner made visible and the SDK
			// configured. loadYektanetBanner checks the same flag before loading.
			yektanetBanner = (AdiveryBannerAdView) findViewById(R.id.yektanetBannerWeek);
			yektanetBanner.setVisibility(View.VISIBLE);
			Adivery.configure(getApplication(), "YOUR_ADIVERY_APP_ID");
		}

		// loadAds is delayed by v2_addelay10 milliseconds; onDestroy removes the runnable if it is
		// still pending.
		handler.postDelayed(new Runnable() {
			public void run() {
				loadAds();
			}
		}, prefs.getConfigInt(this, "v2_addelay10"));

		//Start task
		if (Build.VERSION.SDK_INT >= 11) {
			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor. It is started after all view
			// lookups, so onPreExecute can use loadingLayout and loadingSpinner.
			new WeatherLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new WeatherLoadTask().execute();
		}

		//Share button clicked
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Builds the text from the task's fields at the moment of the tap, using each
				// day's night-mapped condition and its average temperature.
				String emailText = "گزارش وضعیت آب و هوای شهر " + cityName + " در هفته آینده: " + " \n" +
						todayLabel + ": " + conditionLabel0 + " و " + avgTemp0 + "\n" +
						dayName1 + ": " + conditionLabel1 + " و " + avgTemp1 + "\n" +
						dayName2 + ": " + conditionLabel2 + " و " + avgTemp2 + "\n" +
						dayName3 + ": " + conditionLabel3 + " و " + avgTemp3 + "\n" +
						dayName4 + ": " + conditionLabel4 + " و " + avgTemp4 + "\n" +
						dayName5 + ": " + conditionLabel5 + " و " + avgTemp5 + "\n" +
						dayName6 + ": " + conditionLabel6 + " و " + avgTemp6 + "\n\n" +
						"نرم افزار هواشناس" + "\n" + "http://forecast.example " + "\n" + "@forecastapp";

				// A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app
				// every time.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "وضعیت آب و هوای شهر " + cityName + " در هفته آینده");
				emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
				Intent chooser = Intent.createChooser(emailIntent, "اشتراک وضعیت هوا");
				startActivity(chooser);

				Havashenas.getInstance().sendEvent("Week_Activity", "Share Button Clicked", "");
			}
		});

		// Starts the slide-down, hides the panel and lets rows open it again.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation slideDown = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.reverseslide);
				detailPanel.startAnimation(slideDown);
				detailPanel.setVisibility(View.INVISIBLE);
				detailsReady = true;
			}
		});

		// A tap anywhere on the panel closes it the same way as the close button.
		detailPanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation slideDown = AnimationUtils.loadAnimation(WeekActivity.this, R.anim.reverseslide);
				detailPanel.startAnimation(slideDown);
				detailPanel.setVisibility(View.INVISIBLE);
				detailsReady = true;
			}
		});

		// Report location provider and permission state
		analytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		// Runs only when v2_week_location_report is 1.
		if(prefs.getConfigInt(this, "v2_week_location_report")==1){
			boolean gpsEnabled = false;
			boolean networkEnabled = false;
			LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			try
			{
				// A provider check that throws counts as disabled.
				gpsEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}catch(Exception ex){}
			try
			{
				networkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}catch(Exception ex){}

			if (Havashenas.getInstance() != null) {
				if (analytics != null) {
					// Only four combinations are reported: both providers on or both off, each
					// with or without permission. When one provider is on and the other off,
					// nothing matches and an empty bundle is logged.
					if (gpsEnabled == true && networkEnabled == true && hasLocationPermission()) {
						Havashenas.getInstance().sendEvent("Location_Test", "[1]-Loc=1 , Perm=1", "");
						bundle.putString("Location_Test", "[1]-Loc=1 , Perm=1");
					}else if (gpsEnabled == false && networkEnabled == false && hasLocationPermission()==false) {
						Havashenas.getInstance().sendEvent("Location_Test", "[2]-Loc=0 , Perm=0", "");
						bundle.putString("Location_Test", "[2]-Loc=0 , Perm=0");
					}else if (gpsEnabled == false && networkEnabled == false && hasLocationPermission()) {
						Havashenas.getInstance().sendEvent("Location_Test", "[3]-Loc=0 , Perm=1", "");
						bundle.putString("Location_Test", "[3]-Loc=0 , Perm=1");
					}else if (gpsEnabled == true && networkEnabled == true && hasLocationPermission()==false) {
						Havashenas.getInstance().sendEvent("Location_Test", "[4]-Loc=1 , Perm=0", "");
						bundle.putString("Location_Test", "[4]-Loc=1 , Perm=0");
					}

					analytics.logEvent("Location_Test", bundle);
				}
			}
		}
	}
 
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Drops the pending loadAds runnable before the activity is torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner ads are turned back on whenever the screen comes to the foreground, under the
		// same two flags.
		enableAdadBanner();
		Havashenas.visitCount=0;
	}

    @Override
    public void onPause() {    
        super.onPause();
		// Stops the pulse animations, re-enables banners and sets the fade transition used when
		// leaving.
		clearAnimations();
		enableAdadBanner();
		overridePendingTransition(R.anim.fade, R.anim.fade_out);
    }

	@Override
	public void onBackPressed() {
		// With v2_fulladad10 set, the interstitial listener finishes the activity once the ad
		// fails or is closed. Otherwise the activity returns RESULT_OK with an empty intent and
		// finishes at once.
		if(prefs.getConfigInt(this, "v2_fulladad10")==1) {
			showAdadInterstitial();
		}else {
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
