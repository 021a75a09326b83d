package ir.tapsell.plus.core.adnetwork;

/**
 * Stand-in for Tapsell Plus's common base of a network's per-format zone handlers: load results
 * go to the listener of the current request. No ad is ever filled, so nothing is shown and the
 * show events have no one to reach.
 */
public abstract class ZoneHandler {
    protected AdRequestListener requestListener;

    public void notifyLoaded(AdResponse response) {
        requestListener.onLoaded(response);
    }

    public void notifyLoadError(ZoneErrorEvent event) {
        requestListener.onLoadError(event);
    }

    public void notifyError(ZoneErrorEvent event) {
    }

    public void notifyOpened(ZoneEvent event) {
    }

    public void notifyDismissed(ZoneEvent event) {
    }

    public void reportRewarded(ZoneEvent event) {
    }

    public void destroyAd(AdResponse response) {
    }
}
