/*
 * Shows a ProgressDrawable inside an ImageView and forwards progress changes to it. show sets the
 * drawable's total and starting progress before making the view visible, and reset clears the
 * drawable and sets its progress to 0.
 */
package ir.talriza.client.reborn;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class SkippableImageView extends ImageView {
    public ProgressDrawable drawable;

    public SkippableImageView(Context context, boolean noBackground) {
        super(context);
        drawable = new ProgressDrawable(context, noBackground);
        setImageDrawable(drawable);
    }


    public void reset() {
        drawable.reset();
        drawable.setProgress(0);
    }

    public void setProgress(int progress) {
        drawable.setProgress(progress);
    }

    public void show(int total, int skipOffset) {
        drawable.setTotalAndProgress(total, skipOffset);
        setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    @Deprecated
    public ProgressDrawable getImageViewDrawable() {
        return drawable;
    }

    @SuppressWarnings({"unused", "SameReturnValue"})
    @Deprecated
    public void setImageViewDrawable(ProgressDrawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Returns whatever progress value the drawable currently holds, so it reflects the latest
     * setProgress, show or reset call.
     */
    public int getSkipOffset() {
        return drawable.getProgress();
    }
}
