/*
 * Handles a tap on an air-quality row: after logging, it opens a yes/no dialog whose wording and
 * positive action depend on the shared enabled[0] flag at tap time. Confirming hands off to
 * EnableAlertListener or DisableAlertListener, which take this object and reach the adapter, row
 * position, flag and bell icon through its fields. Because those listeners flip the flag, the next
 * tap on the same row opens the opposite dialog.
 */
package app.quake.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.weatherclock.Havashenas;

public class AlertRowClickListener implements View.OnClickListener {
	public final AlertListAdapter adapter;
	/**
	 * Same array the row was built with in getView; the enable and disable listeners write to it.
	 */
	public final Boolean[] enabled;
	/**
	 * Row index captured when the row was built, used later to find the cityId in adapter.items.
	 */
	public final int position;
	/**
	 * Swapped between filled and empty bell by the enable and disable listeners.
	 */
	public final ImageView bellIcon;

	public AlertRowClickListener(AlertListAdapter adapter, Boolean[] enabled, int position, ImageView bellIcon) {
		this.adapter = adapter;
		this.enabled = enabled;
		this.position = position;
		this.bellIcon = bellIcon;
	}

	@Override
	public void onClick(View view) {
		Havashenas.visitCount = 0;
		Havashenas.getInstance().sendEvent("Air_Activity", "Row Clicked", "");
		// Flag false: offer to turn alerts on.
		if (!enabled[0]) {
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
			AlertDialog alertDialog = builder.create();
			alertDialog.setMessage("آیا می‌خواهید در زمان آلودگی هوای این ایستگاه به صورت ناتیفیکیشن هشدار دریافت کنید؟ این قابلیت رایگان است.");
			alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " بله می‌خوام ", new EnableAlertListener(this));
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Declining only logs the choice; the flag and icon stay as they are.
							Havashenas.getInstance().sendEvent("Air_Activity", "Alert Not Interested", "");
						}
					});
			alertDialog.show();
			Typeface iranSans = Typeface.createFromAsset(adapter.context.getAssets(), "yekan.ttf");
			TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
			TextView btn1 = (TextView) alertDialog.findViewById(android.R.id.button1);
			TextView btn2 = (TextView) alertDialog.findViewById(android.R.id.button2);
			// Styled after show(), when the message and button views exist; if any is missing,
			// none is changed.
			if (textView != null && btn1 != null && btn2 != null) {
				textView.setTypeface(iranSans);
				btn1.setTypeface(iranSans);
				btn2.setTypeface(iranSans);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				textView.setTextColor(Color.parseColor("#565656"));
				btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}
		} else {
			// Flag true: offer to turn alerts off.
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
			AlertDialog alertDialog = builder.create();
			alertDialog.setMessage("آیا می‌خواهید دریافت هشدار آلودگی را غیر فعال کنید؟");
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " حذف کن ", new DisableAlertListener(this));
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ",
					new DialogInterface.OnClickListener() {
						// Cancelling leaves the alert on.
						public void onClick(DialogInterface dialog, int which) {
						}
					});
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
}
