package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import app.quake.ui.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The weather maps: the spinner's choice loads that map's page, shows it once loaded, and is kept
 * for the next visit.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MapActivity start() throws Exception {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        Launch.settle(500);
        return activity;
    }

    @Test
    public void theChosenMapsPageIsShownAndRemembered() throws Exception {
        MapActivity activity = start();
        WebView page = activity.findViewById(R.id.forecast_home_webview_2);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(new SettingsStore().getConfigString(context, "map_link_temp_url"), shadow.getLastLoadedUrl());

        ((Spinner) activity.findViewById(R.id.map_spinner)).setSelection(3);
        Launch.settle(500);
        assertEquals(new SettingsStore().getConfigString(context, "map_link_wind_speed_url"), shadow.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, page.getVisibility());
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        Launch.settle(1500);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());

        MapActivity again = start();
        assertEquals(3, ((Spinner) again.findViewById(R.id.map_spinner)).getSelectedItemPosition());
        assertEquals(new SettingsStore().getConfigString(context, "map_link_wind_speed_url"),
                shadowOf((WebView) again.findViewById(R.id.forecast_home_webview_2)).getLastLoadedUrl());
    }
}
