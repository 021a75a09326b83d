/*
 * Declares six no-argument callbacks that a listener implements to follow ad events.
 */
package ad.video;

public interface AdEventListener
{
    void onPlay();
    void onPause();
    void onReset();
    void onStart();
    void onClick();
    void onClose();
}
