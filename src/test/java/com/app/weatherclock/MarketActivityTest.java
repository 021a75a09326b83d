package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import appstore.BillingService;
import appstore.PaymentActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import stubserver.ReplacementServer;

/**
 * The market as the app opens it, against the replacement server and the store's stand-in. The app ships no
 * store key (its key is a placeholder), so a purchase or an owned product that the store reports never passes
 * the helper's signature check: those paths are tested on their refusal side.
 */
@RunWith(AppTestRunner.class)
public class MarketActivityTest {
    static final String FAILED = "\u062e\u0637\u0627: \u062e\u0631\u06cc\u062f \u0628\u0627 \u0645\u0634\u06a9\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f";

    final Context app = RuntimeEnvironment.getApplication();
    final SettingsStore settings = new SettingsStore();

    @Before
    public void setUp() {
        ReplacementServer.start();
        ReplacementServer.reset();
        BillingService.reset();
        FirebaseMessaging.getInstance().topics.clear();
        Idle.pauseFrames();
    }

    void register() {
        settings.setAccount(app, "user@example.com");
        settings.savePhone(app, "09120000000");
    }

    static MarketActivity open() throws Exception {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        Idle.until(() -> market.productsReady);
        return market;
    }

    static boolean started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivityForResult() != null;
    }

    static void tap(MarketActivity market, String sku) {
        ListView list = market.productList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (sku.equals(row.getTag())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + sku);
    }

    /** The store's payment screen runs and its answer comes back to the market. */
    static void pay(MarketActivity market) {
        ShadowActivity.IntentForResult buy = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(13201, buy.requestCode);
        Activity store = Robolectric.buildActivity(PaymentActivity.class, buy.intent).create().get();
        shadowOf(market).receiveResult(buy.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unregisteredUserIsSentToRegister() throws Exception {
        MarketActivity market = open();
        tap(market, "sysad");
        assertTrue(dialogText().contains("\u0627\u06cc\u0645\u06cc\u0644 \u0648 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644"));
        assertNull(shadowOf(market).getNextStartedActivityForResult());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> started(market));
        ShadowActivity.IntentForResult next = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void productListComesFromTheServer() throws Exception {
        register();
        MarketActivity market = open();
        assertTrue(ReplacementServer.requests().toString().contains("/market?useremail=user%40example.com"));
        ListView list = market.productList;
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("smsforecast", row.getTag());
        assertEquals("\u067e\u06cc\u0634\u200c\u0628\u06cc\u0646\u06cc \u067e\u06cc\u0627\u0645\u06a9\u06cc",
                ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("\u0642\u06cc\u0645\u062a: \u06f2\u06f5\u066c\u06f0\u06f0\u06f0 \u062a\u0648\u0645\u0627\u0646",
                ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(View.INVISIBLE, market.loadingLayout.getVisibility());
    }

    @Test
    public void aSilentServerTimesOutAfterAMinute() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            settings.putString(app, "getmarket_url", "http://localhost:" + silent.getLocalPort() + "/market");
            MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
            assertEquals(View.VISIBLE, market.loadingLayout.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            Idle.until(() -> market.loadingLayout.getVisibility() == View.INVISIBLE);
            assertEquals(View.INVISIBLE, market.loadingLayout.getVisibility());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0632\u06cc\u0627\u062f \u0637\u0648\u0644 \u06a9\u0634\u06cc\u062f"));
            assertNull(market.adapter);
        }
    }

    @Test
    public void aReplyThatIsNotAnObjectEndsTheLoading() throws Exception {
        settings.putString(app, "getmarket_url", "http://localhost:8080/page/brand");
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        Idle.until(() -> market.loadingLayout.getVisibility() == View.INVISIBLE);
        assertEquals("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0627\u0633\u062a", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, market.loadingLayout.getVisibility());
        assertNull(market.adapter);
    }

    @Test
    public void aCancelledPurchaseChangesNothing() throws Exception {
        register();
        MarketActivity market = open();
        tap(market, "sysad");
        pay(market);
        assertEquals(FAILED, dialogText());
        assertFalse(new CityRepository().needsSync(app));
        assertTrue(ReplacementServer.purchases().isEmpty());
        assertEquals(0, settings.getConfigInt(app, "sysad"));
    }

    @Test
    public void aCompletedPurchaseWithoutTheStoreKeysSignatureIsRefused() throws Exception {
        register();
        MarketActivity market = open();
        BillingService.completeNextPurchase("c2lnbmF0dXJl");
        tap(market, "sysad");
        pay(market);
        assertEquals(FAILED, dialogText());
        assertFalse(new CityRepository().needsSync(app));
        assertTrue(ReplacementServer.purchases().isEmpty());
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
        assertEquals(0, settings.getConfigInt(app, "sysad"));
        assertEquals(View.VISIBLE, market.removeAdsLayout.getVisibility());
    }

    @Test
    public void aPurchaseNotYetLoggedIsLoggedAndItsTopicsSubscribed() throws Exception {
        register();
        new CityRepository().submitPurchase(app, "user@example.com", "09120000000", "sysshare", "1797400000000",
                "order7", "token7", "", "", "");
        MarketActivity market = open();
        // The notice of a completed earlier purchase comes once it is logged and its topics subscribed.
        assertTrue(Idle.until(() -> String.valueOf(dialogText()).contains("\u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062a\u06a9\u0645\u06cc\u0644 \u0634\u062f")));
        Map<String, String> logged = ReplacementServer.purchases().get(0);
        assertEquals("sysshare", logged.get("sku"));
        assertEquals("user@example.com", logged.get("email"));
        assertEquals("token7", logged.get("token"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("sysshare"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("buyers"));
        assertFalse(new CityRepository().needsSync(app));
    }

    @Test
    public void anSmsProductAsksForACityFirstThenBuys() throws Exception {
        register();
        MarketActivity market = open();
        tap(market, "smsforecast");
        ShadowActivity.IntentForResult picker = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(NatCityActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, settings.getCitySelectMode(app));

        // NatCityActivity in mode 2 stores the city and hands the purchase back with message 6.
        MarketActivity.purchaseResultHandler.sendEmptyMessage(6);
        Idle.until(() -> started(market));
        ShadowActivity.IntentForResult buy = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(13201, buy.requestCode);
        assertEquals("smsforecast", buy.intent.getStringExtra("sku"));
    }

    @Test
    public void anOwnedProductTheStoreCannotProveIsNotOwned() throws Exception {
        register();
        BillingService.own("sysad", "c2lnbmF0dXJl");
        MarketActivity market = open();
        assertEquals(0, settings.getConfigInt(app, "sysad"));
        assertTrue(market.purchasedSkus.isEmpty());
        tap(market, "sysad");
        assertEquals(13201, shadowOf(market).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void anExpiredProductTheStoreCannotProveOwnedIsNotConsumed() throws Exception {
        register();
        // Bought long ago; the first visit logs it, so the server then names it expired.
        new CityRepository().submitPurchase(app, "user@example.com", "09120000000", "sysad", "1700000000000",
                "order1", "token1", "", "", "");
        open();
        Idle.until(() -> !new CityRepository().needsSync(app));

        BillingService.own("sysad", "c2lnbmF0dXJl");
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        List<String> none = market.purchasedSkus;
        Idle.until(() -> market.purchasedSkus != none);
        assertEquals("sysad", market.expiredSku);
        assertFalse(market.productsReady);
        assertEquals(2, ReplacementServer.requests().stream().filter(r -> r.contains("/market?")).count());
    }

    @Test
    public void withoutStoreBillingTheMarketStaysClosed() throws Exception {
        register();
        BillingService.supported = false;
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        assertTrue(Idle.until(() -> String.valueOf(dialogText()).contains("\u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631")));
        assertFalse(market.productsReady);
        tap(market, "sysad");
        assertNull(shadowOf(market).getNextStartedActivityForResult());
    }
}
