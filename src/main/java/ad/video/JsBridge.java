/*
 * Exposes methods to a page's JavaScript that pass their arguments unchanged to the
 * PlayerCallbacks given at construction. The same bridge serves the video ad through WebCallbacks
 * and the banner through ClickForwarder.
 */
package ad.video;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsBridge
{
    public PlayerCallbacks callbacks;

    public JsBridge(Context _context, PlayerCallbacks _callbacks, String VideoType)
    {
        this.callbacks = _callbacks;
    }

    @JavascriptInterface
    public void click(String index, String _type)
    {
        callbacks.onClick2(index, _type);
    }

    @JavascriptInterface
    public void mute(boolean _on)
    {
        callbacks.mute(_on);
    }

    @JavascriptInterface
    public void onBackPressedResult(String _type)
    {
        callbacks.onBackPressed(_type);
    }

    @JavascriptInterface
    public void setOrientation(int _o)
    {
        callbacks.onOrientationChanged(_o);
    }

    @JavascriptInterface
    public void videoViewPass(String _index, String _eventType)
    {
        callbacks.onVideoPass(_index, _eventType);
    }
}
