package appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the store app's payment screen (see {@link BillingService}). It finishes at once: cancelled,
 * unless a test armed the next purchase, which it then completes and reports as the store would, with the
 * purchase data and the signature the test gave.
 */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String signature = BillingService.nextPurchaseSignature;
        if (signature == null) {
            setResult(RESULT_CANCELED);
        } else {
            BillingService.nextPurchaseSignature = null;
            Intent request = getIntent();
            String data = BillingService.purchaseData(request.getStringExtra("sku"), request.getStringExtra("payload"));
            BillingService.owned.put(BillingService.token(data), new String[]{data, signature});
            setResult(RESULT_OK, new Intent().putExtra("response", BillingService.RESULT_OK)
                    .putExtra("purchase_data", data).putExtra("signature", signature));
        }
        finish();
    }
}
