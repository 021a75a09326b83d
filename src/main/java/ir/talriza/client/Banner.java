package ir.talriza.client;

import android.content.Context;

/**
 * An Adad banner, placed in a screen's layout by the app.
 */
public class Banner extends SlaveAdView {

    public Banner(Context context) {
        super(context);
    }

    @Override
    public String getRole() {
        return "banner";
    }
}
