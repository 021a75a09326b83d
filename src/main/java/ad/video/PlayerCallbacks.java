/*
 * Declares the events raised through the ad page's JavaScript bridge and the video controller;
 * WebCallbacks handles them for video and ClickForwarder for banners.
 */
package ad.video;

public interface PlayerCallbacks
{
    void onPlay();
    void onPause();
    void onReset();
    void onBackPressed(String _status);
    void onStart2();
    void onOrientationChanged(int _orientation);
    void onClick2(String x, String y);
    void onVideoPass(String _index, String _type);
    void mute(boolean state);
    void onClose();
}
