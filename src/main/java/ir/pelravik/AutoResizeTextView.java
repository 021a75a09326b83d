package ir.pelravik;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import app.ads2.TextSizeFitter;

/**
 * A TextView whose text size is the largest that fits its box, up to the size set with
 * setTextSize (in sp). TextSizeFitter measures each trial size.
 */
public class AutoResizeTextView extends TextView {
	private static final int MIN_TEXT_SIZE = 8;
	private TextPaint mPaint;
	private RectF mTextRect;
	private RectF mAvailableRect;
	private float mMaxTextSize;
	private float mSpacingMult;
	private float mSpacingAdd;
	private int mMaxLines;
	private int mWidthLimit;
	private boolean mInitialized;

	public AutoResizeTextView(Context context) {
		super(context);
		mPaint = new TextPaint(getPaint());
		mTextRect = new RectF();
		mAvailableRect = new RectF();
		mMaxTextSize = getTextSize();
		mSpacingMult = 1.0f;
		mSpacingAdd = 0.0f;
		mMaxLines = -1;
		if (Build.VERSION.SDK_INT >= 28) {
			// lines as tall as TextSizeFitter measures them
			setFallbackLineSpacing(false);
		}
		mInitialized = true;
	}

	public static TextPaint getTextPaint(AutoResizeTextView v) {
		return v.mPaint;
	}

	public static int getMaxLineCount(AutoResizeTextView v) {
		return v.mMaxLines;
	}

	public static int getWidthLimit(AutoResizeTextView v) {
		return v.mWidthLimit;
	}

	public static float getSpacingMultiplier(AutoResizeTextView v) {
		return v.mSpacingMult;
	}

	public static float getSpacingAddition(AutoResizeTextView v) {
		return v.mSpacingAdd;
	}

	public static RectF getTextRect(AutoResizeTextView v) {
		return v.mTextRect;
	}

	/**
	 * Lines the text takes at its fitted size; 0 before the view is laid out.
	 */
	public int getFittedLines() {
		Layout layout = getLayout();
		return layout == null ? 0 : layout.getLineCount();
	}

	@Override
	public void setTextSize(float size) {
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		adjustTextSize();
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		mMaxLines = maxLines;
		adjustTextSize();
	}

	@Override
	public void setSingleLine() {
		super.setSingleLine();
		mMaxLines = 1;
		adjustTextSize();
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);
		mMaxLines = singleLine ? 1 : -1;
		adjustTextSize();
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		mSpacingMult = mult;
		mSpacingAdd = add;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		adjustTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			adjustTextSize();
		}
	}

	/**
	 * Binary search for the largest size at which the text fits the space inside the padding.
	 */
	private void adjustTextSize() {
		if (!mInitialized) {
			return;
		}
		int heightLimit = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		mWidthLimit = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (heightLimit <= 0 || mWidthLimit <= 0) {
			return;
		}
		mPaint = new TextPaint(getPaint());
		mAvailableRect.right = mWidthLimit;
		mAvailableRect.bottom = heightLimit;
		TextSizeFitter fitter = new TextSizeFitter(this);
		int low = MIN_TEXT_SIZE;
		int high = (int) mMaxTextSize;
		int best = low;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (fitter.fitTextSize(mid, mAvailableRect) < 0) {
				best = mid;
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best);
	}
}
