package ir.talriza.client;

import android.content.Context;

/**
 * A rich media ad, set up by the master with its media (MasterAdView.initRichAd).
 */
public class RichAdView extends SlaveAdView {

    public RichAdView(Context context) {
        super(context);
    }

    @Override
    public String getRole() {
        return "rich";
    }
}
