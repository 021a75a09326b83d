package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import app.quake.ui.SettingsStore;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/**
 * The time machine as the drawer opens it: the start button, the Jalali date pickers, a place from
 * the city picker (NatCityActivity in mode 1, searched by name) and the day fetched from
 * timemachine_url on the replacement server.
 */
@RunWith(AppTestRunner.class)
public class TimeMachineActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @Before
    public void setUp() {
        ReplacementServer.start();
        ReplacementServer.reset();
        Idle.pauseFrames();
    }

    @Test
    public void thePickedDayAtThePickedPlaceIsFetchedAndShown() throws Exception {
        TimeMachineActivity tm = open();
        assertTrue("first visit explains the screen", ShadowDialog.getLatestDialog().isShowing());
        int year = pickNewYearsDay(tm);
        NatCityActivity picker = pickPlace(tm, "Tehran");
        assertTrue(Idle.until(picker::isFinishing));
        assertTrue(Idle.until(() -> tm.resultLayout.getVisibility() == View.VISIBLE));

        Calendar nowruz = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        nowruz.clear();
        nowruz.set(year, 0, 1, 12, 0);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(nowruz.getTimeInMillis());
        String date = String.format("%04d-%02d-%02d", day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                day.get(java.util.Calendar.DAY_OF_MONTH));
        String asked = ReplacementServer.requests().stream().filter(r -> r.contains("/timemachine?")).findFirst().get();
        assertTrue(asked, asked.contains("latitude=35.6892&longitude=51.389&finaldate=" + date + "T12:00:00-0400"));

        JSONObject now = new JSONObject(get(asked.substring(asked.indexOf("http")))).getJSONObject("currently");
        assertEquals("تهران", text(tm, R.id.activity_time_machine_city_name));
        assertEquals("1 فروردین " + year, text(tm, R.id.activity_time_machine_day_number_text) + " "
                + text(tm, R.id.activity_time_machine_month_name_text) + " " + text(tm, R.id.activity_time_machine_year_number_text));
        assertEquals(Math.round((now.getDouble("temperature") - 32) * 5 / 9) + "C",
                text(tm, R.id.activity_time_machine_temperature) + text(tm, R.id.activity_time_machine_temperature_label));
        assertEquals(Math.round(now.getDouble("humidity") * 100) + "%", text(tm, R.id.activity_time_machine_humidity));
        assertEquals(Math.round(now.getDouble("cloudCover") * 100) + " درصد", text(tm, R.id.activity_time_machine_cloud_cover));
        assertEquals(Math.round(1.609344 * (int) now.getDouble("windSpeed")) + " کیلومتر در ساعت",
                text(tm, R.id.activity_time_machine_wind_speed));
        String precip = now.optString("precipType", "");
        assertEquals(precip.equals("rain") ? "بارانی" : precip.equals("snow") ? "برفی" : precip.equals("sleet") ? "برف و باران" : "صاف",
                text(tm, R.id.activity_time_machine_precipitation));
        assertTrue(shadowOf(((ImageView) tm.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId() != 0);
        assertEquals(View.VISIBLE, tm.retryButton.getVisibility());
    }

    @Test
    public void theResultIsSharedAndRetryStartsOver() throws Exception {
        TimeMachineActivity tm = open();
        int year = pickNewYearsDay(tm);
        pickPlace(tm, "Tehran");
        assertTrue(Idle.until(() -> tm.resultLayout.getVisibility() == View.VISIBLE));

        tm.shareButton.performClick();
        Intent send = shadowOf(tm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("گزارش وضعیت آب و هوای شهر تهران، تهران، ایران در تاریخ "));
        assertTrue(body, body.contains(" 1 فروردین " + year + " : \n"));
        assertTrue(body, body.contains("دمای هوا: " + text(tm, R.id.activity_time_machine_temperature) + " درجه سانتیگراد"));
        assertFalse(body, body.contains("null"));

        tm.retryButton.performClick();
        assertEquals(View.VISIBLE, tm.startLayout.getVisibility());
        assertEquals(View.INVISIBLE, tm.resultLayout.getVisibility());
        assertEquals(View.INVISIBLE, tm.retryButton.getVisibility());
    }

    @Test
    public void withNoNetworkThePickedPlaceAsksNothingAndSaysSo() throws Exception {
        settings.setTimeMachineHelpShown(context, 1);
        TimeMachineActivity tm = open();
        assertNull("the help shows on the first visit only", ShadowDialog.getLatestDialog());
        pickNewYearsDay(tm);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        pickPlace(tm, "Tehran", () -> shadowOf(cm).setActiveNetworkInfo(null));

        assertTrue(Idle.until(() -> "اتصال اینترنتی یافت نشد".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ReplacementServer.requests().toString().contains("/timemachine"));
        assertEquals(View.INVISIBLE, tm.resultLayout.getVisibility());
    }

    @Test
    public void anEmptyReplyBringsTheStartAndRetryBack() throws Exception {
        ReplacementServer.route("localhost", "/timemachine-empty", exchange ->
                ReplacementServer.reply(exchange, 200, "application/json", ""));
        settings.putString(context, "timemachine_url", "http://localhost:8080/timemachine-empty?");
        settings.setTimeMachineHelpShown(context, 1);
        TimeMachineActivity tm = open();
        pickNewYearsDay(tm);
        pickPlace(tm, "Tehran");

        assertTrue(Idle.until(() -> "مشکلی پیش آمده است".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ReplacementServer.requests().toString().contains("/timemachine-empty?latitude="));
        assertEquals(View.INVISIBLE, tm.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, tm.startLayout.getVisibility());
        assertEquals(View.VISIBLE, tm.retryLayout.getVisibility());
        assertEquals(View.INVISIBLE, tm.resultLayout.getVisibility());
    }

    @Test
    public void theAdPageLinksOpenOnlyTheAppsOwnScreens() throws Exception {
        settings.putInt(context, "v2_hava_ad_9", 1);
        settings.putInt(context, "v2_addelay9", 0);
        TimeMachineActivity tm = open();
        assertTrue(Idle.until(() -> shadowOf(tm.adWebView).getWebViewClient() != null));
        WebViewClient client = shadowOf(tm.adWebView).getWebViewClient();
        client.shouldOverrideUrlLoading(tm.adWebView, "http://localhost:8080/go?{{com.app.weatherclock.R}}");
        assertNull(shadowOf(tm).getNextStartedActivity());
        client.shouldOverrideUrlLoading(tm.adWebView, "http://localhost:8080/go?{{com.app.weatherclock.HelpActivity}}");
        assertEquals(HelpActivity.class.getName(), shadowOf(tm).getNextStartedActivity().getComponent().getClassName());
    }

    private TimeMachineActivity open() {
        return Robolectric.buildActivity(TimeMachineActivity.class, new Intent(context, TimeMachineActivity.class)).setup().get();
    }

    /** Opens the date popup and steps month and day down to their first: 1 Farvardin of this Jalali year. */
    private int pickNewYearsDay(TimeMachineActivity tm) throws Exception {
        tm.startLayout.performClick();
        assertTrue(Idle.until(() -> tm.popupLayout.getVisibility() == View.VISIBLE));
        for (int i = 0; i < 12; i++) {
            tm.monthDownLayout.performClick();
        }
        for (int i = 0; i < 31; i++) {
            tm.dayDownLayout.performClick();
        }
        assertEquals("فروردین 1", text(tm, R.id.activity_time_machine_month_text) + " " + text(tm, R.id.activity_time_machine_day_text));
        return Integer.parseInt(text(tm, R.id.activity_time_machine_year_text));
    }

    private NatCityActivity pickPlace(TimeMachineActivity tm, String name) throws Exception {
        return pickPlace(tm, name, () -> { });
    }

    /** The popup's city button opens the city picker in its time machine mode; a place is searched and picked there. */
    private NatCityActivity pickPlace(TimeMachineActivity tm, String name, Runnable beforeTheMessage) throws Exception {
        tm.cityButton.performClick();
        assertEquals(1, settings.getCitySelectMode(context));
        Intent intent = shadowOf(tm).getNextStartedActivity();
        assertEquals(NatCityActivity.class.getName(), intent.getComponent().getClassName());
        NatCityActivity picker = Robolectric.buildActivity(NatCityActivity.class, intent).setup().get();
        picker.searchOption.performClick();
        AutoCompleteTextView input = picker.findViewById(R.id.input);
        input.setText(name);
        assertTrue(Idle.until(() -> input.getAdapter().getCount() > 0));
        input.getOnItemClickListener().onItemClick(null, input, 0, 0);
        beforeTheMessage.run();
        return picker;
    }

    private static String text(TimeMachineActivity tm, int id) {
        return ((TextView) tm.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
