package ir.pelravik;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle (the wall's app icons).
 */
public class RoundedImageView extends ImageView {
	private final Path mClip = new Path();
	private final RectF mBounds = new RectF();
	private float mCornerRadius;

	public RoundedImageView(Context context) {
		super(context);
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mBounds.set(0, 0, getWidth(), getHeight());
		mClip.reset();
		mClip.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
