package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (a type only: nothing loads a banner).
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
