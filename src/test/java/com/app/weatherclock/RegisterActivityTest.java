package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import app.quake.ui.SettingsStore;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

@RunWith(AppTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void server() {
        ReplacementServer.start();
        ReplacementServer.reset();
        Idle.pauseFrames();
    }

    private RegisterActivity typeAndPress(String email, String phone) throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.emailField.setText(email);
        activity.phoneField.setText(phone);
        activity.loginButton.performClick();
        Idle.until(() -> activity.loginButton.getAnimation() == null || activity.loginButton.getAnimation().hasEnded());
        return activity;
    }

    @Test
    public void confirmedRegistrationIsSentAndStored() throws Exception {
        RegisterActivity activity = typeAndPress("ali@example.com", "09121234567");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Idle.until(activity::isFinishing));

        Map<String, String> sent = ReplacementServer.registrations().get(0);
        assertEquals("ali@example.com", sent.get("mail"));
        assertEquals("09121234567", sent.get("phone"));
        assertNotNull(sent.get("androidid"));
        SettingsStore settings = new SettingsStore();
        assertEquals("ali@example.com", settings.getAccount(activity));
        assertEquals("09121234567", settings.getRegisteredPhone(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ok", shadowOf(activity).getResultIntent().getStringExtra("register"));
    }

    @Test
    public void aFailedRegistrationIsNotStored() throws Exception {
        new SettingsStore().putString(RuntimeEnvironment.getApplication(), "register_url", "http://localhost:1/register");
        RegisterActivity activity = typeAndPress("ali@example.com", "09121234567");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Idle.until(() -> ShadowToast.getTextOfLatestToast() != null));

        assertEquals("", new SettingsStore().getAccount(activity));
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.loadingLayout.getVisibility());
        assertEquals("خطا: ارسال اطلاعات با مشکل مواجه شد، لطفا دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnythingIsSent() throws Exception {
        String[][] refused = {{"", "09121234567"}, {"ali@example.com", ""}, {"www.ali@example.com", "09121234567"},
                {"ali@gmil.com", "09121234567"}, {"ali example.com", "09121234567"}, {"ali@example.com", "0912123456"},
                {"ali@example.com", "08121234567"}};
        for (String[] fields : refused) {
            RegisterActivity activity = typeAndPress(fields[0], fields[1]);
            assertTrue(fields[0] + " " + fields[1],
                    activity.emailField.getError() != null || activity.phoneField.getError() != null);
            assertNull(ShadowDialog.getLatestDialog());
        }
        assertTrue(ReplacementServer.registrations().isEmpty());
        assertEquals("", new SettingsStore().getAccount(RuntimeEnvironment.getApplication()));
    }
}
