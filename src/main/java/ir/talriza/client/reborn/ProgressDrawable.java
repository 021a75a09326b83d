package ir.talriza.client.reborn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The video ad's progress strip: the played share of the total in white, over a dark background unless told not
 * to draw one.
 */
public class ProgressDrawable extends Drawable {

    public final boolean noBackground;
    public final Paint backgroundPaint = new Paint();
    public final Paint progressPaint = new Paint();
    public int total;
    public int progress;

    public ProgressDrawable(Context context, boolean noBackground) {
        this.noBackground = noBackground;
        backgroundPaint.setColor(0x80000000);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public void reset() {
        total = 0;
        progress = 0;
        invalidateSelf();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public int getProgress() {
        return progress;
    }

    public void setTotalAndProgress(int total, int progress) {
        this.total = total;
        setProgress(progress);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (!noBackground) {
            canvas.drawRect(bounds, backgroundPaint);
        }
        if (total > 0) {
            int width = (int) ((long) bounds.width() * Math.min(progress, total) / total);
            canvas.drawRect(bounds.left, bounds.top, bounds.left + width, bounds.bottom, progressPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
