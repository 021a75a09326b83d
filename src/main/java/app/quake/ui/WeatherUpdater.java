/*
 * Coordinates the app's background network jobs as AsyncTask inner classes that share this
 * object's fields. The jobs are a market-info fetch, a purchase report, and three forecast
 * fetches: a load for a newly chosen city, a user-triggered update and a silent prefetch. Each
 * start method stores the context and request parameters in fields. The task's onPreExecute then
 * registers itself in the matching task field and replaces the shared timeoutTimer with its own
 * watchdog. doInBackground issues a GET built from a configured URL and keeps the raw body only
 * when its decoded form is valid JSON. onPostExecute saves the per-city results through
 * CityRepository, refreshes the last-update text and notifies activities through their static
 * handlers.
 */
package app.quake.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.weatherclock.HelloActivity;
import com.app.weatherclock.MainActivity;
import com.app.weatherclock.NatCityActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUpdater {

    /**
     * A value of 1 makes ForecastLoadTask add the city and, if it is then the only city, select
     * it; other values skip that step.
     */
    public int mode = 0;
    /**
     * Static, so it serializes forecast saves across every WeatherUpdater instance; only
     * ForecastUpdateTask and ForecastLoadTask take it around their writes.
     */
    public static   Lock                       updateLock        = new ReentrantLock ( );
    public Context context;
    /**
     * Comma-separated city ids placed directly into the request URL. Position i in the split list
     * is matched to element i of the response array.
     */
    public String cityIds;
    /**
     * A single slot shared by every task, MarketFetchTask and TopicSubscribeTask included; each
     * onPreExecute overwrites it with its own watchdog.
     */
    public CountDownTimer timeoutTimer;
    public String weatherText;
    public String timeText;
    /**
     * Raw response body written on the background thread. While saving, onPostExecute overwrites
     * it with each decoded city object.
     */
    public String forecastJson;
    /**
     * Each task field is reassigned by that task's onPreExecute and read back by its own
     * isCancelled checks and timers.
     */
    public AsyncTask<Void, Integer, Boolean> forecastLoadTask = null;
    public AsyncTask<Void, Integer, Boolean> forecastUpdateTask = null;
    public AsyncTask<Void, Integer, Boolean> forecastPrefetchTask = null;
    public AsyncTask<Void, Integer, Boolean> marketTask = null;
    public AsyncTask<Void, Integer, Boolean> purchaseTask = null;

    /**
     * Raw, still-encoded body, kept only when its decoded form is a JSON object; otherwise the
     * value from an earlier fetch remains.
     */
    public String marketJson;
    /**
     * These nine values are filled by TopicSubscribeTask.onPreExecute and sent by PurchaseTask as
     * request parameters, where String.valueOf turns a null into the text null.
     */
    public String email;
    public String phone;
    public String sku;
    public String purchaseTime;
    public String orderId;
    public String token;
    public String extra1;
    public String extra2;
    public String extra3;
    public String userEmail;
    public String cityName;
    /**
     * Filled by ForecastLoadTask from WeatherRepository.loadCities right after a city is added.
     */
    public ArrayList<String> cityList = new ArrayList<> ();

    public SettingsStore               settings;

    /**
     * Builds the SettingsStore used by the JSON checks, updateDisplayTime and ForecastLoadTask,
     * then runs initHandler.
     */
    public WeatherUpdater() {
        new TempConverter ( );
        settings = new SettingsStore ( );
        new SettingsStore ( );
        initHandler ( );
    }

    /**
     * Task state lives in fields, so a second call before the first finishes overwrites the
     * userEmail, context and marketTask the running task reads. execute() runs on AsyncTask's
     * default executor, unlike the forecast tasks.
     */
    public void fetchMarketInfo(Context context, String userEmail) {
        this.userEmail = userEmail;
        this.context   = context;
        this.marketTask = new MarketFetchTask ( this, context );

        this.marketTask.execute();
    }

    /**
     * cityName doubles as the single id sent in the request, and mode 1 also registers the city.
     * The SDK check uses the thread-pool executor on API 11 and up, where plain execute() would
     * queue tasks one at a time.
     */
    public void loadForecast(Context context, String cityName, int mode) {
        this.cityName = cityName;
        this.cityIds = cityName;
        this.context = context;
        this.mode = mode;
        // A new task object is needed for each call because an AsyncTask instance can be executed
        // only once.
        forecastLoadTask = new ForecastLoadTask();
        if (Build.VERSION.SDK_INT >= 11){
            forecastLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            forecastLoadTask.execute();
        }
    }

    public final void initHandler() {

        Handler refreshHandler = new Handler ( ) {
            @Override
            public void handleMessage(Message message) {
                // A message with what equal to 1 cancels the current forecastLoadTask; other codes
                // are ignored.
                switch (message.what) {
                    case 1: {
                        forecastLoadTask.cancel(true);
                        break;
                    }
                }
            }
        };

    }

    /**
     * Returns true only when the whole text parses as a JSON object, because the JSONException is
     * swallowed: "{}" gives true, while "[1]" or "abc" give false.
     */
    public boolean isJsonObject(String jsonInString) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject(jsonInString);
            result = true;
        } catch(JSONException ex) {

        }
        return result;
    }

    /**
     * Same check for arrays: "[{}]" gives true and "{}" gives false.
     */
    public boolean isJsonArray(String jsonInString) {
        boolean result = false;
        try {
            JSONArray array = new JSONArray(jsonInString);
            result = true;
        } catch(JSONException ex) {

        }
        return result;
    }


    /**
     * Both formatters use the zone from settings.getTimeZoneId, so the GMT calendar only supplies
     * the instant. The day, month name, year and weekday come from DateFormatter applied to the
     * yyyy/MM/dd string. They are joined by spaces and followed by a label and the HH:mm:ss time,
     * and the result is stored as the last-update text.
     */
    public void updateDisplayTime() {
        Calendar c = Calendar. getInstance ( TimeZone. getTimeZone ( "GMT" ));
        SimpleDateFormat df = new SimpleDateFormat( "yyyy/MM/dd" );
        df.setTimeZone(TimeZone.getTimeZone(settings.getTimeZoneId (context)));

        String formattedDate = df.format(c.getTime());


        String weatherTextDateText = DateFormatter.getDay(formattedDate) + "";
        String weatherTextMonthDay = DateFormatter.getMonthName(formattedDate);
        String weatherTextYear = DateFormatter.getYear(formattedDate);
        String weatherTextDayOfWeekText = DateFormatter.getWeekdayName(formattedDate);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(settings.getTimeZoneId (context)));
        this.timeText = simpleDateFormat.format ( c.getTime ( ) );
        this.weatherText = weatherTextDateText + " " + weatherTextMonthDay + " " + weatherTextYear + " " + weatherTextDayOfWeekText + " ساعت: " + this.timeText;
        settings.setLastUpdateText (context, weatherText);

        // Epoch seconds do not depend on the time zone; for example, 1,700,000,123,456 ms is
        // stored as 1,700,000,123 after the integer division.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long seconds = cal.getTimeInMillis()/1000L;
        settings.setLastUpdateTime(context, seconds);

    }

    /**
     * type is handed to TopicSubscribeTask, where 0 and 1 choose which result code is sent; the
     * task runs on the default executor.
     */
    public void startSubscription(Context context, int type) {
        this.context = context;
        this.purchaseTask = new TopicSubscribeTask ( this, context, type );

        this.purchaseTask.execute ( );
    }



    /**
     * cityIds is the comma-separated list whose order must match the server's array, since results
     * are saved by index.
     */
    public void startForecastUpdate(Context context, String cityIds) {
        this.cityIds = cityIds;
        this.context = context;
        this.forecastUpdateTask = new ForecastUpdateTask();
        if (Build.VERSION.SDK_INT >= 11){
            this.forecastUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.forecastUpdateTask.execute();
        }
    }

    /**
     * Same fetch as startForecastUpdate, but its task shows no toasts, sends no activity
     * notifications and does not take updateLock.
     */
    public void startForecastPrefetch(Context context, String cityIds) {
        this.cityIds = cityIds;
        this.context = context;
        this.forecastPrefetchTask = new ForecastPrefetchTask();
        if (Build.VERSION.SDK_INT >= 11){
            this.forecastPrefetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.forecastPrefetchTask.execute();
        }
    }


    /**
     * Background half of the market fetch; MarketFetchTask adds the timer and the result handling.
     * It returns true whenever the request was attempted, even if it failed, so onPostExecute
     * tells success apart by inspecting marketJson.
     */
    public class MarketInfoTask extends AsyncTask<Void, Integer, Boolean> {


        @Override
        public Boolean doInBackground(Void... params) {


            // Once onPreExecute has run, marketTask is this task. A null context stops the task
            // before any package or config lookup.
            if (marketTask.isCancelled() || context == null)
                return false;

            // The base URL comes from the getmarket_url config entry; the email and version code
            // are added as parameters.
            HttpRequestHelper client = new HttpRequestHelper(settings.getConfigString(context, "getmarket_url"));
            // Stays 0 if the package lookup fails, and that 0 is still sent.
            int verCode = 0;
            try {
                verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            client.addParam("useremail", String.valueOf(userEmail));
            client.addParam("versioncode", String.valueOf(verCode));

            try {
                client.execute(HttpRequestHelper.HttpMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (client.getResponseBody() != null) {
                if(isJsonObject(settings.decodeResponse(client.getResponseBody()))){
                    marketJson = client.getResponseBody ( );
                }
            }
            return true;
        }



    }


    /**
     * Sends the nine purchase fields and the version code as a GET to the configured
     * setpurchase_url. The server's reply is not read. The result is true whenever the request was
     * attempted, including when execute throws.
     */
    public class PurchaseTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {


            if (purchaseTask.isCancelled() || context == null)
                return false;

            // Left null if the lookup fails, and passed as the versioncode value unchanged.
            String versionCode = null;
            try {
                versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            HttpRequestHelper client = new HttpRequestHelper(settings.getConfigString(context, "setpurchase_url"));
            client.addParam("email", String.valueOf(email));
            client.addParam("phone", String.valueOf(phone));
            client.addParam("sku", String.valueOf(sku));
            client.addParam("time", String.valueOf(purchaseTime));
            client.addParam("orderid", String.valueOf(orderId));
            client.addParam("token", String.valueOf(token));
            client.addParam("arg1", String.valueOf(extra1));
            client.addParam("arg2", String.valueOf(extra2));
            client.addParam("arg3", String.valueOf(extra3));
            client.addParam("versioncode", versionCode);


            try {
                client.execute(HttpRequestHelper.HttpMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

    }

    /**
     * Silent forecast refresh for the cities in cityIds. It sets SettingsStore.updating to 1 while
     * running and back to 0 on each path of a true result and on timeout. It saves each valid city
     * object and shows nothing to the user.
     */
    public class ForecastPrefetchTask extends AsyncTask<Void, Integer, Boolean> {


        @Override
        public void onPostExecute(Boolean result) {

            // False only when doInBackground found this task already cancelled; in that case
            // updating is left as it is.
            if (result) {
                if (forecastJson != null && !forecastJson.trim().equals("")) {
                    if(isJsonArray(settings.decodeResponse(forecastJson))){
                        // Stopping the timer and task first keeps the 60-second watchdog from
                        // firing after a successful fetch.
                        timeoutTimer.cancel();
                        if(!forecastPrefetchTask.isCancelled()){
                            forecastPrefetchTask.cancel(true);
                        }
                        try{

                            CityRepository cityRepository = new CityRepository ( );
                            SettingsStore  settings       = new SettingsStore ( );
                            // Element i is saved under cityArray[i]. For example, with cityIds
                            // "12,34" and a two-element array, element 0 goes to city 12 and
                            // element 1 to city 34. Elements whose decoded form is not an object
                            // are skipped, leaving that city's stored data unchanged.
                            JSONArray      jsonArray      = new JSONArray ( forecastJson );
                            String[]       cityArray      = cityIds.split ( "," );
                            if ( cityArray != null ) {
                                if(jsonArray.length() > 0){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if(isJsonObject(settings.decodeResponse(String.valueOf(jsonArray.get(i))))) {
                                            forecastJson = settings.decodeResponse(String.valueOf(jsonArray.get(i)));
                                            cityRepository.saveCityWeather(context, cityArray[i], forecastJson );
                                        }
                                    }
                                }
                            }
                            // Runs after the loop whenever parsing succeeded, even if no element
                            // was saved.
                            updateDisplayTime();

                        }
                        catch ( JSONException e ) {
                            if(!forecastPrefetchTask.isCancelled()){
                                forecastPrefetchTask.cancel(true);
                            }
                            e.printStackTrace ( );
                        }


                        SettingsStore.updating = 0;
                    }
                    else{
                        SettingsStore.updating = 0;
                        if(timeoutTimer != null)
                            timeoutTimer.cancel();

                        if(!forecastPrefetchTask.isCancelled()){
                            forecastPrefetchTask.cancel(true);
                        }
                    }

                } else {

                    SettingsStore.updating = 0;
                    if(timeoutTimer != null)
                        timeoutTimer.cancel();
                    if(!forecastPrefetchTask.isCancelled()){
                        forecastPrefetchTask.cancel(true);
                    }
                }
            }

        }

        @Override
        public Boolean doInBackground(Void... params) {

            if (forecastPrefetchTask.isCancelled())
                return false;

            SettingsStore settings = new SettingsStore();
            // With no network, no request is made and forecastJson keeps whatever it held before,
            // yet true is still returned.
            if (settings.isNetworkAvailable(context)) {
                String versionCode = null;
                try {
                    versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Parameters are concatenated directly after the configured URL, so that URL must
                // end where a query parameter can begin. A null versionCode becomes the text null.
                HttpRequestHelper client = new HttpRequestHelper(settings.getConfigString(context, "weather_data_url") + "cityid=" + cityIds + "&versioncode=" + versionCode);

                try {
                    client.execute(HttpRequestHelper.HttpMethod.GET);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The body is kept raw; only its decoded form is checked to be a JSON array.
                if (client.getResponseBody() != null && !client.getResponseBody ( ).trim ( ).equals ( "" )) {
                    if(isJsonArray(settings.decodeResponse(client.getResponseBody()))){
                        forecastJson = client.getResponseBody ( );

                    }
                }
            }

            return true;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The flag raised here is cleared by onPostExecute or by the watchdog's onFinish.
            SettingsStore.updating = 1;
            forecastPrefetchTask = this;
            // Watchdog: after 60 s it cancels the task and clears updating, without showing a
            // toast.
            timeoutTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    if(!forecastPrefetchTask.isCancelled()){
                        forecastPrefetchTask.cancel(true);
                    }
                    SettingsStore.updating = 0;
                }
            };
            timeoutTimer.start();
        }
    }

    /**
     * User-visible forecast refresh with the same fetch and per-city save as the prefetch, but the
     * save runs under updateLock. Each outcome of a true result shows a toast and notifies the
     * MainActivity and HelloActivity handlers so their UI can update.
     */
    public class ForecastUpdateTask extends AsyncTask<Void, Integer, Boolean> {


        @Override
        public void onPostExecute(Boolean result) {

            if (result) {
                if (forecastJson != null && !forecastJson.trim().equals("")) {
                    if(isJsonArray(settings.decodeResponse(forecastJson))){
                        timeoutTimer.cancel();
                        if(!forecastUpdateTask.isCancelled()){
                            forecastUpdateTask.cancel(true);
                        }
                        // Held around the parse and save so they do not interleave with
                        // ForecastLoadTask's save; it is released in finally, even on
                        // JSONException.
                        updateLock.lock ( );
                        try{

                            CityRepository cityRepository = new CityRepository ( );
                            SettingsStore  settings       = new SettingsStore ( );


                            JSONArray      jsonArray      = new JSONArray ( forecastJson );
                            String[]       cityArray      = cityIds.split ( "," );
                            if ( cityArray != null ) {
                                if(jsonArray.length() > 0){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if(isJsonObject(settings.decodeResponse(String.valueOf(jsonArray.get(i))))) {
                                            forecastJson = settings.decodeResponse(String.valueOf(jsonArray.get(i)));
                                            cityRepository.saveCityWeather(context, cityArray[i], forecastJson );
                                        }
                                    }
                                }
                            }
                            updateDisplayTime();

                        }
                        catch ( JSONException e ) {
                            if(!forecastUpdateTask.isCancelled()){
                                forecastUpdateTask.cancel(true);
                            }
                            e.printStackTrace ( );
                        }
                        finally {
                            updateLock.unlock ( );
                        }


                        SettingsStore.updating = 0;

                        // MainActivity gets codes 3 and 4 on this path and only 3 on the failure
                        // paths, while HelloActivity gets 1 on every path of onPostExecute.
                        Toast.makeText ( context, "به روز رسانی با موفقیت انجام شد", Toast.LENGTH_LONG ).show ( );
                        if(MainActivity.messageHandler!=null){
                            MainActivity.messageHandler.sendEmptyMessage(3);
                            MainActivity.messageHandler.sendEmptyMessage(4);
                        }
                        if(HelloActivity.updateHandler!=null)
                            HelloActivity.updateHandler.sendEmptyMessage(1);

                    }
                    else {
                        SettingsStore.updating = 0;
                        if(timeoutTimer != null)
                            timeoutTimer.cancel();
                        if(!forecastUpdateTask.isCancelled()){
                            forecastUpdateTask.cancel(true);
                        }
                        Toast.makeText ( context, "مشکلی پیش آمده است", Toast.LENGTH_LONG ).show ( );
                        if(MainActivity.messageHandler!=null){
                            MainActivity.messageHandler.sendEmptyMessage(3);
                        }
                        if(HelloActivity.updateHandler!=null)
                            HelloActivity.updateHandler.sendEmptyMessage(1);

                    }
                } else {
                    SettingsStore.updating = 0;
                    if(timeoutTimer != null)
                        timeoutTimer.cancel();
                    if(!forecastUpdateTask.isCancelled()){
                        forecastUpdateTask.cancel(true);
                    }
                    Toast.makeText ( context, "مشکلی پیش آمده است", Toast.LENGTH_LONG ).show ( );
                    if(MainActivity.messageHandler!=null){
                        MainActivity.messageHandler.sendEmptyMessage(3);
                    }
                    if(HelloActivity.updateHandler!=null)
                        HelloActivity.updateHandler.sendEmptyMessage(1);

                }
            }
            else{
                // Even a run that stopped early releases HelloActivity with code 1.
                if(HelloActivity.updateHandler!=null)
                    HelloActivity.updateHandler.sendEmptyMessage(1);
            }

        }

        @Override
        public Boolean doInBackground(Void... params) {

            if (forecastUpdateTask.isCancelled())
                return false;

            SettingsStore settings = new SettingsStore();
            // Same request as ForecastPrefetchTask. With no network, true is still returned and
            // the previous forecastJson is evaluated in onPostExecute.
            if (settings.isNetworkAvailable(context)) {
                String versionCode = null;
                try {
                    versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                HttpRequestHelper client = new HttpRequestHelper(settings.getConfigString(context, "weather_data_url") + "cityid=" + cityIds + "&versioncode=" + versionCode);

                try {
                    client.execute(HttpRequestHelper.HttpMethod.GET);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (client.getResponseBody() != null && !client.getResponseBody ( ).trim ( ).equals ( "" )) {
                    if(isJsonArray(settings.decodeResponse(client.getResponseBody()))){
                        forecastJson = client.getResponseBody ( );

                    }
                }
            }

            return true;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            SettingsStore.updating = 1;
            forecastUpdateTask = this;
            // Unlike the prefetch watchdog, expiry here also shows a toast and notifies
            // MainActivity with 3 and HelloActivity with 1.
            timeoutTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Toast.makeText ( context, "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG ).show ( );
                    if(MainActivity.messageHandler!=null){
                        MainActivity.messageHandler.sendEmptyMessage(3);
                    }
                    if(HelloActivity.updateHandler!=null)
                        HelloActivity.updateHandler.sendEmptyMessage(1);

                    if(!forecastUpdateTask.isCancelled()){
                        forecastUpdateTask.cancel(true);
                    }
                    SettingsStore.updating = 0;

                }
            };
            timeoutTimer.start();
        }
    }

    /**
     * Fetches the forecast for a single city, cityName. When the result parses, it saves the
     * forecast, makes the city current and opens MainActivity as a new task that clears the top.
     * Failures send code 1 to NatCityActivity.messageHandler and ItemListAdapter.refreshHandler,
     * and success sends 3 to NatCityActivity.
     */
    public class ForecastLoadTask extends AsyncTask<Void, Integer, Boolean> {


        @Override
        public void onPostExecute(Boolean result) {

            if (result) {
                if (forecastJson != null && !forecastJson.trim().equals("")) {
                    if(isJsonArray(settings.decodeResponse(forecastJson))){
                        CityRepository cityRepository = new CityRepository ( );
                        // Mode 1 adds the city before the forecast is saved. If the city list then
                        // holds exactly one entry, the city also becomes current and citySelected
                        // is set to 1. Because this runs before parsing, the city stays added even
                        // if the save below fails.
                        if(mode==1) {
                            String cityId = cityName;
                            cityRepository.addCity(context, cityId);
                            WeatherRepository weatherRepository = new WeatherRepository();
                            cityList = weatherRepository.loadCities(context);
                            if(cityList.size()==1) {
                                settings.setCurrentCity(context, cityId);
                                settings.setCitySelected(context,1);

                            }


                        }

                        updateLock.lock();
                        try{
                            // Only element 0 is used, matching the single id in cityIds. Throwing
                            // JSONException when that element is not an object sends the flow to
                            // the failure branch.
                            SettingsStore  settings       = new SettingsStore ( );
                            JSONArray      jsonArray      = new JSONArray ( forecastJson );

                            forecastJson = settings.decodeResponse(String.valueOf(jsonArray.get(0)));
                            if(!isJsonObject(forecastJson))
                                throw new JSONException(forecastJson);
                            cityRepository.saveCityWeather(context, String.valueOf(cityName), forecastJson);

                        }
                        catch ( JSONException e ) {
                            e.printStackTrace ( );
                            if(timeoutTimer != null) {
                                timeoutTimer.cancel();
                            }
                            if(NatCityActivity.messageHandler != null){
                                NatCityActivity.messageHandler.sendEmptyMessage(1);
                            }
                            if(ItemListAdapter.refreshHandler != null){
                                ItemListAdapter.refreshHandler.sendEmptyMessage(1);
                            }
                            // Returning inside the try still runs finally, so the lock is released
                            // before leaving.
                            return;
                        }
                        finally {
                            updateLock.unlock();
                        }

                        if(timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }

                        if(NatCityActivity.messageHandler != null){
                            NatCityActivity.messageHandler.sendEmptyMessage(3);
                        }

                        // Set again here for every mode, so a successful load always makes this
                        // city current.
                        settings.setCurrentCity(context, cityName);
                        Bundle bundle = new Bundle ( );
                        bundle.putBoolean ( "isFromHello", true );
                        Intent mainIntent = new Intent ( context, MainActivity.class );
                        // NEW_TASK is required when context is not an Activity, and CLEAR_TOP
                        // removes activities above an existing MainActivity.
                        mainIntent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        mainIntent.putExtras ( bundle );
                        context.startActivity ( mainIntent );

                    }
                    else{
                        // Wrapped in a try so that an exception from a handler call does not leave
                        // onPostExecute.
                        try{
                            if(timeoutTimer != null) {
                                timeoutTimer.cancel();
                            }

                            if(NatCityActivity.messageHandler != null){
                                NatCityActivity.messageHandler.sendEmptyMessage(1);
                            }

                            if(ItemListAdapter.refreshHandler != null){
                                ItemListAdapter.refreshHandler.sendEmptyMessage(1);
                            }
                        }
                        catch ( Exception e ) {
                            e.printStackTrace ( );
                        }

                    }

                } else {
                    try{

                        if(timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }

                        if(NatCityActivity.messageHandler != null){
                            NatCityActivity.messageHandler.sendEmptyMessage(1);
                        }

                        if(ItemListAdapter.refreshHandler != null){
                            ItemListAdapter.refreshHandler.sendEmptyMessage(1);
                        }
                    }
                    catch ( Exception e ) {
                        e.printStackTrace ( );
                    }

                }
            }

        }

        @Override
        public Boolean doInBackground(Void... params) {

            if (forecastLoadTask.isCancelled())
                return false;

            SettingsStore settings = new SettingsStore();
            if (settings.isNetworkAvailable(context)) {
                String versionCode = null;
                try {
                    versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                HttpRequestHelper client = new HttpRequestHelper(settings.getConfigString(context, "weather_data_url") + "cityid=" + cityIds + "&versioncode=" + versionCode);

                try {
                    client.execute(HttpRequestHelper.HttpMethod.GET);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (client.getResponseBody() != null && !client.getResponseBody ( ).trim ( ).equals ( "" )) {
                    if(isJsonArray(settings.decodeResponse(client.getResponseBody()))) {
                        forecastJson = client.getResponseBody ( );
                    }
                }
            }

            return true;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            forecastLoadTask = this;
            // On expiry the task is cancelled, NatCityActivity receives 3 (the same code as
            // success) and the adapter receives 1.
            timeoutTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Toast.makeText ( context, "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG ).show ( );
                    if(!forecastLoadTask.isCancelled()){
                        forecastLoadTask.cancel(true);
                    }
                    if(NatCityActivity.messageHandler != null){
                        NatCityActivity.messageHandler.sendEmptyMessage(3);
                    }

                    if(ItemListAdapter.refreshHandler != null){
                        ItemListAdapter.refreshHandler.sendEmptyMessage(1);
                    }

                }
            };
            timeoutTimer.start();
        }
    }
}
