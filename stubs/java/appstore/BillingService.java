package appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app store's in-app billing service: the outside store app (the one the app's texts name,
 * کافه بازار) that the app's billing helper binds to. It keeps no account, takes no payment and signs nothing:
 * billing is supported, nothing is owned, and its payment screen ({@link PaymentActivity}) comes back cancelled.
 * Only a test's own call makes it report an owned product ({@link #own}) or complete the next purchase
 * ({@link #completeNextPurchase}); what it then reports carries the signature that test gave.
 */
public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** False: the store answers that billing is not supported (as when its user is not signed in). */
    public static boolean supported = true;

    /** Owned products by purchase token: {purchase data, signature}. */
    static final Map<String, String[]> owned = new LinkedHashMap<>();
    static String nextPurchaseSignature;
    static int orders;

    private static final BillingService instance = new BillingService();

    public static BillingService bind(Context context) {
        return instance;
    }

    public int isBillingSupported(String packageName) {
        return supported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** The owned products: "data" and "signatures", one entry each. */
    public Bundle getPurchases(String packageName) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle reply = new Bundle();
        reply.putInt("response", supported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
        reply.putStringArrayList("data", data);
        reply.putStringArrayList("signatures", signatures);
        return reply;
    }

    /** The store's payment screen for this product. */
    public Intent getBuyIntent(Context context, String packageName, String sku, String developerPayload) {
        return new Intent(context, PaymentActivity.class).putExtra("sku", sku).putExtra("payload", developerPayload);
    }

    public int consumePurchase(String packageName, String token) {
        return owned.remove(token) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** Test hook: the user owns this product, bought now; the store reports it with this signature. */
    public static void own(String sku, String signature) {
        String data = purchaseData(sku, "");
        owned.put(token(data), new String[]{data, signature});
    }

    /** Test hook: the next payment is completed, and reported with this signature. */
    public static void completeNextPurchase(String signature) {
        nextPurchaseSignature = signature;
    }

    public static void reset() {
        supported = true;
        owned.clear();
        nextPurchaseSignature = null;
    }

    static String purchaseData(String sku, String developerPayload) {
        orders++;
        try {
            return new JSONObject().put("orderId", "order" + orders).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("developerPayload", developerPayload).put("purchaseToken", "token" + orders + "." + sku)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String token(String purchaseData) {
        try {
            return new JSONObject(purchaseData).getString("purchaseToken");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
