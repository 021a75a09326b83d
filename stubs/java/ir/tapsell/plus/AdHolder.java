package ir.tapsell.plus;

import android.view.ViewGroup;

/**
 * Stand-in for Tapsell Plus's native ad holder: the parent view and layout an ad would be shown in.
 */
public class AdHolder {
    public final ViewGroup parentView;
    public final int layout;

    AdHolder(ViewGroup parentView, int layout) {
        this.parentView = parentView;
        this.layout = layout;
    }
}
