package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import app.quake.ui.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ReshapeActivityTest {

    @Test
    public void theTappedTextChoosesTheShapingAndOpensHelp() {
        ReshapeActivity reshape = Robolectric.buildActivity(ReshapeActivity.class).setup().get();
        reshape.secondHint.performClick();
        SharedPreferences prefs = new SettingsStore().prefs(reshape);
        assertEquals(1, prefs.getInt("reshape_mode", -1));
        assertEquals(0, prefs.getInt("show_reshape", -1));
        assertEquals(HelpActivity.class.getName(), shadowOf(reshape).getNextStartedActivity().getComponent().getClassName());

        reshape.firstHint.performClick();
        assertEquals(0, prefs.getInt("reshape_mode", -1));
    }
}
