/*
 * Declares one callback that receives a single boolean flag.
 */
package ad.video;

public interface MuteListener
{
    void onPlaybackFinished(boolean _finished);
}
