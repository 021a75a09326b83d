package ir.tapsell.plus.core.adnetwork;

/**
 * Stand-in for Tapsell Plus's listener of one zone request: what a network's zone handler reports.
 */
public interface AdRequestListener {
    void onLoaded(AdResponse response);

    void onLoadError(ZoneErrorEvent event);
}
