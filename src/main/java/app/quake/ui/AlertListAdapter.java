/*
 * Fills each row of an air-quality list from AirRecord items. The aqi text is parsed to an integer
 * and mapped to a color and a Persian label by fixed bands. The bell icon shows whether
 * CityRepository has the alert on for the row's cityId. Each row gets an AlertRowClickListener
 * with a one-element Boolean array that the row's dialogs later flip, so state and icon change
 * without rebuilding the row. The alert listeners reach back here for context, items, cityStore
 * and alertStore, and EnableAlertListener calls showPlayServicesDialog when Play Services needs
 * user action.
 */
package app.quake.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.weatherclock.R;

import java.util.ArrayList;

public class AlertListAdapter extends ArrayAdapter<AirRecord> {
	public int layoutResourceId;
	public Context context;
	/**
	 * Replaced in the constructor by the caller's list; getView and the alert listeners look
	 * records up in it by row position.
	 */
	public ArrayList<AirRecord> items = new ArrayList<>();
	public SettingsStore cityStore = new SettingsStore();
	/**
	 * Per-city alert flag store: read in getView, written by the enable and disable listeners.
	 */
	public CityRepository alertStore = new CityRepository();

	public AlertListAdapter(Context context, int layoutResourceId, ArrayList<AirRecord> items) {
		super(context, layoutResourceId, items);
		this.items = new ArrayList<>();
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.items = items;
		setupHandler();
	}

	/**
	 * Offers to open the Play Services listing in the store; the negative button only closes the
	 * dialog.
	 */
	public void showPlayServicesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setMessage("خطا: کاربر گرامی، به نظر می‌رسد سرویس گوگل پلی یا همان Google Play Services در گوشی شما به‌روز نیست یا نصب نشده است. برای استفاده بهتر از هواشناس لطفا آخرین نسخه را از بازار یا گوگل پلی دانلود نموده و سپس در بخش حسابهای اندروید، وارد حساب گوگل خود شوید.");
		alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " نصب کن ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.google.android.gms")));
				} catch (android.content.ActivityNotFoundException e) {
					// No app handles market: links, so the same listing is opened as a web page
					// instead.
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
				}
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Styling runs after show() because the message and button views only exist from then on;
		// if any of the three is missing, none is restyled.
		alertDialog.show();
		Typeface iranSans = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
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

	// The handler is created but never kept, so it receives no messages
	public final void setupHandler() {
		Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					refresh();
				}
			}
		};
	}

	public void refresh() {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(this.layoutResourceId, parent, false);
		TextView cityName = (TextView) rowView.findViewById(R.id.air_city_name);
		TextView status = (TextView) rowView.findViewById(R.id.air_status_text);
		TextView aqi = (TextView) rowView.findViewById(R.id.air_aqi_text);
		ImageView alertIcon = (ImageView) rowView.findViewById(R.id.air_bell_icon);
		Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
		cityName.setTypeface(iconFont);
		status.setTypeface(iconFont);
		aqi.setTypeface(iconFont);
		// aqi is stored as text; an empty or non-numeric value, as an offline station sends,
		// counts as 0 and shows as unknown.
		int airAqi;
		try {
			airAqi = Integer.valueOf(items.get(position).aqi);
		} catch (NumberFormatException e) {
			airAqi = 0;
		}
		// For aqi "137": 137 lies in (100, 150], giving #f19113 and the third label; "-5" parses
		// but falls through to the default color and the unknown label.
		String color = getLevelColor(airAqi);
		String label = getLevelLabel(airAqi);
		cityName.setTag(items.get(position).cityId);
		cityName.setText(items.get(position).cityName);
		status.setText(label);
		// The raw text is shown, not the parsed number, so an unparsable value still appears as
		// sent beside the unknown label.
		aqi.setText(items.get(position).aqi);
		status.setTextColor(Color.parseColor(color));
		aqi.setTextColor(Color.parseColor(color));
		// One-element array so the click listener and its dialog listeners can change the row's
		// alert state after getView returns; a plain local could not be reassigned from them.
		final Boolean[] enabled = {false};
		enabled[0] = alertStore.isAlertEnabled(context, items.get(position).cityId);
		if (enabled[0]) {
			alertIcon.setImageResource(R.drawable.ic_notifications_black_24dp);
		} else {
			alertIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
		}
		// The listener gets the position, not the record, so items must still hold the same record
		// at that index when a dialog is confirmed.
		rowView.setOnClickListener(new AlertRowClickListener(this, enabled, position, alertIcon));
		return rowView;
	}

	/**
	 * Bands include their upper bound: 50 is green and 51 is in the next band. Zero, negatives and
	 * unparsable values (already turned into 0) get the default color.
	 */
	public String getLevelColor(int x) {
		if (x > 0 && x <= 50)
			return "#019c50";
		else if (x > 50 && x <= 100)
			return "#e2b901";
		else if (x > 100 && x <= 150)
			return "#f19113";
		else if (x > 150 && x <= 200)
			return "#d84132";
		else if (x > 200 && x <= 250)
			return "#6638ff";
		else if (x > 250)
			return "#750000";
		else
			return "#1bb1c6";
	}

	/**
	 * Same boundaries as getLevelColor, so a row's label and color always match; change both
	 * together.
	 */
	public String getLevelLabel(int x) {
		if (x > 0 && x <= 50)
			return "پاک";
		else if (x > 50 && x <= 100)
			return "سالم";
		else if (x > 100 && x <= 150)
			return "تقریبا سالم";
		else if (x > 150 && x <= 200)
			return "ناسالم";
		else if (x > 200 && x <= 250)
			return "بسیار ناسالم";
		else if (x > 250)
			return "خطرناک";
		else
			return "نامشخص";
	}
}
