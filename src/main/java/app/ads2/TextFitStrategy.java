package app.ads2;

import android.graphics.RectF;

/**
* Strategy for auto-sizing text based on measurements.
*/
public interface TextFitStrategy
{
    /**
     * Fit a text with the provided configuration to the target dimensions.
     *
     * @param textSize The base font size for the text.
     * @param dimensions The fixed dimensions to fit the text.
     *
     * @return -1 if the text fits at this size, 1 if it does not.
     */
    int fitTextSize(int textSize, RectF dimensions);
}
