/*
 * Declares five no-argument callbacks that WebCallbacks forwards to the video ad's listener.
 */
package ad.video;

public interface AdViewListener
{
    void onPlay();
    void onPause();
    void onReset();
    void onClick();
    void onStart();
}
