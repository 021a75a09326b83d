package ir.talriza.client.reborn;

/**
 * Hears that playback has reached the ad's view time.
 */
public interface PlayerListener {
    void onTimeReached();
}
