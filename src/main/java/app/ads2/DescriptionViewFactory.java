/*
 * Supplies views to a ViewSwitcher. Each makeView call creates a fresh auto-resizing description
 * text view, stores it in the AdView's txtDescription field and returns it. The field therefore
 * refers to the most recently made view.
 */
package app.ads2;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import ir.pelravik.AdView;
import ir.pelravik.AutoResizeTextView;

public class DescriptionViewFactory implements ViewSwitcher.ViewFactory
{
	public final AdView adView;
	public DescriptionViewFactory(AdView adView)
	{
		this.adView = adView;
	}
	@Override
	public View makeView()
	{
		adView.txtDescription = new AutoResizeTextView(adView.context);
		adView.txtDescription.setText("Description");
		adView.txtDescription.setTextSize(100);
		
		adView.txtDescription.setGravity(Gravity.CENTER);
		adView.txtDescription.setSingleLine(true);

		// Created hidden, so it takes no space until made visible.
		adView.txtDescription.setVisibility(View.GONE);

		adView.txtDescription.setTextColor(Color.parseColor("#555555"));
		adView.txtDescription.setEllipsize(null);

		adView.txtDescription.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		return adView.txtDescription;
	}
}
