package com.app.weatherclock;

import android.widget.ViewAnimator;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator run its own code in place of Robolectric's shadow, which keeps the shown child in an index of
 * its own: TextSwitcher.setText reads the real index to choose the hidden child for the next text, so under the
 * shadow the text went to the child being hidden (the DG banner's second line). Named in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
