package ir.tapsell.sdk.nativeads;

import android.view.ViewGroup;

/**
 * Stand-in for the Tapsell SDK's native banner view manager: the parent view and templates an ad
 * would be bound into.
 */
public class TapsellNativeBannerViewManager {
    public final ViewGroup parentView;
    public final int contentTemplate;
    public final int appInstallationTemplate;

    TapsellNativeBannerViewManager(ViewGroup parentView, int contentTemplate, int appInstallationTemplate) {
        this.parentView = parentView;
        this.contentTemplate = contentTemplate;
        this.appInstallationTemplate = appInstallationTemplate;
    }
}
