package ir.tapsell.sdk.nativeads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Tapsell SDK's star rating view in native ad templates: a plain view keeping
 * its colours (no ad is ever bound, so it has no rating to draw).
 */
public class RateStarView extends View {
    public boolean strokeEnabled;
    public int fullColor;
    public int emptyColor;

    public RateStarView(Context context) {
        super(context);
    }

    public RateStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public void setFullColor(int color) {
        this.fullColor = color;
    }

    public void setEmptyColor(int color) {
        this.emptyColor = color;
    }
}
