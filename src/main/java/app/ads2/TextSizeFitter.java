/*
 * Tests one candidate text size for an AutoResizeTextView so a caller can search for the best
 * size. It sets the paint size, measures the text and checks whether the measured box fits inside
 * the available rectangle. Multi-line views are laid out with StaticLayout at the view's width
 * limit and spacing. Single-line views use the font spacing and measured width. The box is written
 * into the view's shared text rectangle, which the next call overwrites.
 */
package app.ads2;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import ir.pelravik.AutoResizeTextView;

/**
* Strategy for auto-sizing text based on measurements.
*/
public class TextSizeFitter implements TextFitStrategy
{
    public final AutoResizeTextView view;

    public TextSizeFitter(AutoResizeTextView view)
    {
        this.view = view;
    }

    @Override
    public int fitTextSize(int size, RectF fixedDimensions)
    {
        try
        {
            AutoResizeTextView.getTextPaint(view).setTextSize(size);
            String text = view.getText().toString();
            boolean singleline;

            // A maximum line count of 1 selects the cheaper single-line measurement.
            singleline = (AutoResizeTextView.getMaxLineCount(view) == 1);

            if (!singleline)
            {
                StaticLayout layout = new StaticLayout(text, AutoResizeTextView.getTextPaint(view),
                                                       AutoResizeTextView.getWidthLimit(view), Layout.Alignment.ALIGN_NORMAL,
                                                       AutoResizeTextView.getSpacingMultiplier(view), AutoResizeTextView.getSpacingAddition(view), true);

                // -1 means no line limit. Going over a set limit reports the size as too large
                // without checking dimensions.
                if (AutoResizeTextView.getMaxLineCount(view) != -1 && layout.getLineCount() > AutoResizeTextView.getMaxLineCount(view))
                {
                    return 1;
                }

                AutoResizeTextView.getTextRect(view).bottom = layout.getHeight();

                int maxWidth = -1;
                // The box width is the widest line. For example, lines of 80 and 120 pixels give
                // 120.
                for (int i = 0; i < layout.getLineCount(); i++)
                {
                    if (maxWidth < layout.getLineWidth(i))
                    {
                        maxWidth = (int)layout.getLineWidth(i);
                    }
                }
                AutoResizeTextView.getTextRect(view).right = maxWidth;
            }
            else
            {
                AutoResizeTextView.getTextRect(view).bottom = AutoResizeTextView.getTextPaint(view).getFontSpacing();
                AutoResizeTextView.getTextRect(view).right = AutoResizeTextView.getTextPaint(view).measureText(text);
            }

            // Moves the box to the origin, so contains compares it against fixedDimensions from
            // the same corner.
            AutoResizeTextView.getTextRect(view).offsetTo(0, 0);

            if (fixedDimensions.contains(AutoResizeTextView.getTextRect(view)))
            {
                return -1;
            }
        }
        catch (Exception ignored)
        {

            // On any measuring error the view is switched to a single line and the size is
            // accepted.
            view.setSingleLine();
            return -1;
        }

        // Reached when the measured box does not fit inside fixedDimensions.
        return 1;
    }
}
