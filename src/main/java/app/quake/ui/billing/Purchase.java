package app.quake.ui.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its data is a JSON object (orderId, productId, purchaseTime,
 * developerPayload, purchaseToken).
 */
public class Purchase {
    public String orderId;
    public String sku;
    public long purchaseTime;
    public String developerPayload;
    public String token;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject data = new JSONObject(purchaseData);
        orderId = data.optString("orderId");
        sku = data.getString("productId");
        purchaseTime = data.optLong("purchaseTime");
        developerPayload = data.optString("developerPayload");
        token = data.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
