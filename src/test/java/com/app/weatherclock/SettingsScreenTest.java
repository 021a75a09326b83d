package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebViewClient;
import androidx.appcompat.app.AlertDialog;
import app.quake.ui.SettingsStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.ReplacementServer;

/** The settings, opened from the main screen's drawer. */
@RunWith(AppTestRunner.class)
public class SettingsScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();
    private final List<Integer> mainScreen = new ArrayList<>();

    @Before
    public void setUp() {
        ReplacementServer.start();
        MainActivity.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mainScreen.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
        MainActivity.messageHandler = null;
    }

    private SettingsActivity open() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signingInGoesThroughRegistrationAndSigningOutForgetsTheAccount() {
        SettingsActivity screen = open();
        assertEquals("وارد نشده", screen.accountView.getText().toString());
        screen.loginLayout.performClick();
        Intent register = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());

        // What RegisterActivity leaves once the server took the form.
        settings.setAccount(context, "user@example.com");
        shadowOf(screen).receiveResult(register, Activity.RESULT_OK, new Intent().putExtra("register", "ok"));
        assertEquals("user@example.com", screen.accountView.getText().toString());
        assertEquals("خروج از حساب", screen.loginButtonView.getText().toString());

        screen.loginLayout.performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("user@example.com", settings.getAccount(context));
        screen.loginLayout.performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", settings.getAccount(context));
        assertEquals("وارد نشده", screen.accountView.getText().toString());
    }

    @Test
    public void unitsSwitchAndTheMainScreenRedraws() {
        SettingsActivity screen = open();
        assertEquals("سانتیگراد", screen.tempScaleLabelView.getText().toString());
        screen.celsiusCheckIcon.performClick();
        screen.kilometerCheckIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, settings.getTemperatureUnit(context));
        assertEquals(2, settings.getDistanceUnit(context));
        assertEquals("[5, 5]", mainScreen.toString());

        SettingsActivity again = open();
        assertEquals("فارنهایت", again.tempScaleLabelView.getText().toString());
        assertEquals("مایل در ساعت", again.distanceUnitLabelView.getText().toString());
        assertEquals(View.VISIBLE, again.fahrenheitCheckIcon.getVisibility());
        again.fahrenheitCheckIcon.performClick();
        assertEquals(1, settings.getTemperatureUnit(context));
    }

    @Test
    public void theNotificationSwitchStopsAndStartsTheNotificationService() {
        SettingsActivity screen = open();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, NotifService.class);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));

        assertEquals("روشن", screen.notifStatusLabelView.getText().toString());
        screen.notifOnIcon.performClick();
        assertEquals(0, settings.getNotifEnabled(context));
        assertEquals("خاموش", screen.notifStatusLabelView.getText().toString());
        assertEquals(NotifService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());

        shadowOf(manager).setServices(new ArrayList<>());
        screen.notifOffIcon.performClick();
        assertEquals(1, settings.getNotifEnabled(context));
        assertEquals(NotifService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theLastUpdateIsShownAndHelpOpens() {
        settings.setLastUpdateText(context, "26 آذر 1405 پنجشنبه ساعت: 10:20:00");
        SettingsActivity screen = open();
        assertEquals("26 آذر 1405 پنجشنبه ساعت: 10:20:00", screen.temperatureView.getText().toString());

        screen.helpLayout.performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdPageLinksOpenOnlyTheAppsOwnScreens() {
        settings.putInt(context, "v2_hava_ad_8", 1);
        settings.putInt(context, "v2_addelay8", 0);
        SettingsActivity screen = open();
        WebViewClient client = shadowOf(screen.adWebView).getWebViewClient();
        client.shouldOverrideUrlLoading(screen.adWebView, "http://localhost:8080/go?{{com.app.weatherclock.R}}");
        assertNull(shadowOf(screen).getNextStartedActivity());
        client.shouldOverrideUrlLoading(screen.adWebView, "http://localhost:8080/go?{{com.app.weatherclock.HelpActivity}}");
        assertEquals(HelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
