package ir.tapsell.sdk.nativeads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Tapsell SDK's star rating view in native ad templates: a plain empty view (no
 * ad is ever bound, so it has no rating to draw).
 */
public class RateStarView extends View {
    public RateStarView(Context context) {
        super(context);
    }

    public RateStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
    }

    public void setFullColor(int color) {
    }

    public void setEmptyColor(int color) {
    }
}
