package ir.talriza.client;

import android.content.Context;

import adad.bridge.MasterAdView;

/**
 * An ad view coordinated by the master: its client page loads once the master page has stated ready.
 */
public abstract class SlaveAdView extends AdView {

    public SlaveAdView(Context context) {
        super(context);
        MasterAdView.init(AdManager.getInstance().getContext());
    }

    /**
     * Waits for the master, which hands its slaves their clients when it is ready (AdManager.setSlaves).
     */
    @Override
    public void assignClient() {
        if (!MasterAdView.canAssign) {
            super.assignClient();
        }
    }
}
