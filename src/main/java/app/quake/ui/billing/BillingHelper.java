package app.quake.ui.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import appstore.BillingService;

/**
 * In-app billing through the store app: binds to its billing service, asks whether it bills this app, reads
 * what the user owns, opens the store's payment screen for a product (its answer comes back through the
 * activity's onActivityResult, handed on to {@link #handleActivityResult}) and consumes a purchase. A purchase
 * the store reports counts only when its signature verifies with the app's public key. Listeners are called on
 * the main looper.
 */
public class BillingHelper {
    public static final int OK = 0;
    public static final int BAD_RESPONSE = -1002;
    public static final int VERIFICATION_FAILED = -1003;
    public static final int USER_CANCELLED = -1005;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryReceived(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public Context context;
    public String publicKey;
    public boolean debug;
    public BillingService service;
    public int purchaseRequestCode;
    public PurchaseListener purchaseListener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void startSetup(final SetupListener listener) {
        service = BillingService.bind(context);
        final int response = service.isBillingSupported(context.getPackageName());
        log("setup: response " + response);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(response,
                        response == OK ? "Setup successful." : "Billing is not supported."));
            }
        });
    }

    public void queryInventoryAsync(final InventoryListener listener) {
        Bundle reply = service.getPurchases(context.getPackageName());
        final int response = reply.getInt("response");
        final Inventory inventory = new Inventory();
        ArrayList<String> data = reply.getStringArrayList("data");
        ArrayList<String> signatures = reply.getStringArrayList("signatures");
        for (int i = 0; i < data.size(); i++) {
            if (!verify(data.get(i), signatures.get(i))) {
                continue;
            }
            try {
                Purchase purchase = new Purchase(data.get(i));
                inventory.purchases.put(purchase.getSku(), purchase);
            } catch (JSONException e) {
                log("unreadable purchase data: " + data.get(i));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryReceived(new BillingResult(response,
                        response == OK ? "Inventory read." : "Could not read the inventory."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                   String extraData) {
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        log("buying " + sku);
        activity.startActivityForResult(service.getBuyIntent(context, context.getPackageName(), sku, extraData),
                requestCode);
    }

    /**
     * The payment screen's answer to a purchase flow: true when it was one (the listener is then called), false
     * for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        String purchaseData = data == null ? null : data.getStringExtra("purchase_data");
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener.onPurchaseFinished(new BillingResult(USER_CANCELLED, "User cancelled."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(purchaseData);
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "Unreadable purchase data."), null);
            return true;
        }
        if (!verify(purchaseData, data.getStringExtra("signature"))) {
            listener.onPurchaseFinished(new BillingResult(VERIFICATION_FAILED,
                    "Signature verification failed for " + purchase.getSku() + "."), purchase);
            return true;
        }
        listener.onPurchaseFinished(new BillingResult(OK, "Purchase successful."), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        final int response = service.consumePurchase(context.getPackageName(), purchase.getToken());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new BillingResult(response,
                        response == OK ? "Consumed." : "Could not consume " + purchase.getSku() + "."));
            }
        });
    }

    public void dispose() {
        service = null;
        purchaseListener = null;
    }

    /**
     * The store signs each purchase's data with its private key; only the app's public key verifies it. A key
     * or signature that does not decode verifies nothing.
     */
    public boolean verify(String purchaseData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(purchaseData.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            log("signature not verified: " + e);
            return false;
        }
    }

    public void log(String message) {
        if (debug) {
            Log.d("BillingHelper", message);
        }
    }
}
