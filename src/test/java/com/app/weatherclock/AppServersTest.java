package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.quake.ui.CityQuery;
import app.quake.ui.CityRepository;
import app.quake.ui.WeatherRepository;
import app.quake.ui.WeatherUpdater;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/**
 * The app's own requests that no screen test makes, answered by the replacement server in the
 * shapes their callers parse, wrong requests included.
 */
@RunWith(AppTestRunner.class)
public class AppServersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CityRepository cities = new CityRepository();

    @Before
    public void server() {
        ReplacementServer.start();
        ReplacementServer.reset();
    }

    @After
    public void forgetHandlers() {
        MarketActivity.productsHandler = null;
        apiService.updateHandler = null;
    }

    @Test
    public void anUpdateStoresEachCityInTheOrderAskedAndLeavesAnUnknownOneOut() throws Exception {
        String tabriz = "38.08and46.29", nowhere = "0and0", shiraz = "29.59and52.58";
        new WeatherUpdater().startForecastUpdate(context, tabriz + "," + nowhere + "," + shiraz);
        assertTrue(ApiServiceTest.until(() -> "به روز رسانی با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast())));

        WeatherRepository weather = new WeatherRepository();
        assertNull(cities.loadCityData(context, nowhere));
        assertNotEquals(weather.loadIds(context, tabriz, 1), weather.loadIds(context, shiraz, 1));
        int hour = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran")).get(Calendar.HOUR_OF_DAY);
        long start = Long.parseLong(weather.loadItems(context, tabriz, hour).get(0).time);
        long now = System.currentTimeMillis() / 1000;
        assertTrue(start <= now && now < start + 3600);

        // Only unknown cities: the reply is no list, and the update says something went wrong.
        ShadowToast.reset();
        new WeatherUpdater().startForecastUpdate(context, nowhere);
        assertTrue(ApiServiceTest.until(() -> "مشکلی پیش آمده است".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aReportedPurchaseIsKeptAndTheMarketListsItAsExpiredAfterItsDays() throws Exception {
        // As MarketActivity logs a purchase and has it reported.
        long fortyDaysAgo = System.currentTimeMillis() - 40 * 86400000L;
        cities.submitPurchase(context, "a@b.ir", "0912", "sysad", String.valueOf(fortyDaysAgo), "order-1", "token-1", "", "", "");
        new WeatherUpdater().startSubscription(context, 1);
        assertTrue(ApiServiceTest.until(() -> !cities.needsSync(context)));
        assertEquals("order-1", ReplacementServer.purchases().get(0).get("orderid"));

        List<String> lists = new ArrayList<>();
        MarketActivity.productsHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                lists.add((String) message.obj);
            }
        };
        new WeatherUpdater().fetchMarketInfo(context, "a@b.ir");
        assertTrue(ApiServiceTest.until(() -> lists.size() == 1));
        new WeatherUpdater().fetchMarketInfo(context, "c@d.ir");
        assertTrue(ApiServiceTest.until(() -> lists.size() == 2));
        CityQuery query = new CityQuery();
        assertEquals(5, query.countRows(context, lists.get(0)));
        assertEquals(Arrays.asList("sysad"), query.getRecord(context, lists.get(0), "expired"));
        assertEquals(Arrays.asList(""), query.getRecord(context, lists.get(1), "expired"));
    }

    @Test
    public void aPollPastTheLastQueuedMessageGetsNothingAndShowsNothing() throws Exception {
        cities.addNotif(context, 99, "text", "", "");
        apiService service = Robolectric.buildService(apiService.class).create().startCommand(0, 1).get();
        try {
            apiService.updateHandler.sendEmptyMessage(1);
            String asked = "GET http://localhost:8080/notif?last=99&versioncode=1";
            assertTrue(ApiServiceTest.until(() -> ReplacementServer.requests().contains(asked)));
            assertTrue(ApiServiceTest.until(() -> service.updateTask.getStatus() == AsyncTask.Status.FINISHED));
            assertEquals(99, cities.getLastNotifId(context));
            assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        } finally {
            service.scheduler.cancel();
        }
    }
}
