package com.app.weatherclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapped text whose full lines reach both edges: the space left on a line is shared out between
 * its words. The last line of each paragraph keeps plain spaces and sits on the alignment's side;
 * with Paint.Align.RIGHT words are laid from the right edge, as Persian reads.
 */
public class JustifiedTextView extends View {

    public String text = "";
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public int lineSpacing;
    public Paint.Align alignment = Paint.Align.LEFT;

    public JustifiedTextView(Context context) {
        this(context, null);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setAlignment(Paint.Align alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /** The lines for this width; a line that ends a paragraph is marked by a null after it. */
    public List<List<String>> lines(int width) {
        List<List<String>> lines = new ArrayList<>();
        for (String paragraph : text.split("\n")) {
            List<String> line = new ArrayList<>();
            float used = 0;
            for (String word : paragraph.trim().split(" +")) {
                float w = paint.measureText(word);
                float needed = line.isEmpty() ? w : used + paint.measureText(" ") + w;
                if (!line.isEmpty() && needed > width) {
                    lines.add(line);
                    line = new ArrayList<>();
                    needed = w;
                }
                line.add(word);
                used = needed;
            }
            lines.add(line);
            lines.add(null);
        }
        return lines;
    }

    public float lineHeight() {
        return paint.getFontSpacing() + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = Math.max(1, width - getPaddingLeft() - getPaddingRight());
        int count = 0;
        for (List<String> line : lines(inner)) {
            if (line != null) {
                count++;
            }
        }
        int height = (int) (count * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getPaddingTop() - paint.ascent();
        List<List<String>> lines = lines(inner);
        for (int i = 0; i < lines.size(); i++) {
            List<String> line = lines.get(i);
            if (line == null) {
                continue;
            }
            float words = 0;
            for (String word : line) {
                words += paint.measureText(word);
            }
            boolean last = lines.get(i + 1) == null;
            float gap = !last && line.size() > 1 ? (inner - words) / (line.size() - 1) : paint.measureText(" ");
            boolean fromRight = alignment == Paint.Align.RIGHT;
            float x = fromRight ? getWidth() - getPaddingRight() : getPaddingLeft();
            for (String word : line) {
                float w = paint.measureText(word);
                // A right-to-left mark first, so a word of digits and signs keeps Persian order.
                canvas.drawText(fromRight ? "\u200F" + word : word, fromRight ? x - w : x, y, paint);
                x += fromRight ? -(w + gap) : w + gap;
            }
            y += lineHeight();
        }
    }
}
