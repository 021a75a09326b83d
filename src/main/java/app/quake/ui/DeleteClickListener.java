/*
 * Handles a tap on a place row's delete icon by asking for confirmation. On yes, a
 * ConfirmDeleteListener animates itemView and then a DeleteAnimationListener deletes the city at
 * position through cityRepo, reading this object's fields at each step; on cancel nothing happens.
 * These fields therefore carry the row's state through the whole confirm, animate, delete chain.
 */
package app.quake.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.weatherclock.R;

public class DeleteClickListener implements View.OnClickListener {
	public final PlaceListAdapter adapter;
	public final CityRepository cityRepo;
	/**
	 * Captured when the row was built; indexes adapter.cities at delete time.
	 */
	public final int position;
	/**
	 * The whole row view, which is animated out before the delete.
	 */
	public final View itemView;

	public DeleteClickListener(PlaceListAdapter adapter, CityRepository cityRepo, int position, View itemView) {
		this.adapter = adapter;
		this.cityRepo = cityRepo;
		this.position = position;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		// Loaded now but only started once the user confirms.
		Animation slideUp = AnimationUtils.loadAnimation(adapter.context, R.anim.slide_down);
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setMessage("آیا مطمئن هستید؟");
		alertDialog.setIcon(android.R.drawable.ic_menu_delete);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " بلی ", new ConfirmDeleteListener(this, slideUp));
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Fonts and sizes are set after show(), when the message and button views exist; if any is
		// missing, none is changed.
		alertDialog.show();
		Typeface iranSans = Typeface.createFromAsset(adapter.context.getAssets(), "yekan.ttf");
		TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
		TextView btn1 = (TextView) alertDialog.findViewById(android.R.id.button1);
		TextView btn2 = (TextView) alertDialog.findViewById(android.R.id.button2);
		if (textView != null && btn1 != null && btn2 != null) {
			textView.setTypeface(iranSans);
			btn1.setTypeface(iranSans);
			btn2.setTypeface(iranSans);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textView.setTextColor(Color.parseColor("#565656"));
			btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}
}
