/*
 * Handles an AdView's ad file download: a failure clears the view's clicked flag and reports
 * AdFailed through its handler, while completion records the time and shows the file.
 */
package app.ads2;

import ir.pelravik.AdView;

public class AdFetchListener implements DownloadListener {
    public final AdView manager;

    public AdFetchListener(AdView manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadFailed(String filename) {
        this.manager.clicked = false;
        this.manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.localListener.AdFailed();
            }
        });
    }

    @Override
    public void onDownloadProgress(String filename, int percent) {
        // Only the 100 percent update acts, storing the current time in seconds under the ad's id
        // before showing it.
        if (percent == 100) {
            this.manager.sp.edit().putLong(this.manager.mainAdModel.adId, DeviceInfo.currentTimeSeconds()).commit();
            this.manager.showAd(filename);
        }
    }
}
