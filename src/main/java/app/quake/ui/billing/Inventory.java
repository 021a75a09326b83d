package app.quake.ui.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products the user owns, by product id: only those whose store signature the helper verified.
 */
public class Inventory {
    public final Map<String, Purchase> purchases = new LinkedHashMap<>();

    public List<String> getOwnedSkus() {
        return new ArrayList<>(purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
