/*
 * Decides between three outcomes of the Play Services check, each logged as its own event. A
 * resolvable problem shows the adapter's install dialog, and an unresolvable one shows a toast
 * that the device cannot receive alerts. Success stores the alert, subscribes to the topic
 * "airalert" plus cityId, sets the shared flag true and shows the filled bell. In both error cases
 * the flag and icon are untouched.
 */
package app.quake.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.app.weatherclock.Havashenas;
import com.app.weatherclock.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Turns on the alert for the row's city, but only if isNetworkAvailable allows it and Play Services is
 * available.
 */
public class EnableAlertListener implements DialogInterface.OnClickListener {
	public final AlertRowClickListener rowListener;

	public EnableAlertListener(AlertRowClickListener rowListener) {
		this.rowListener = rowListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If isNetworkAvailable is false, nothing happens and the bell stays off.
		if (rowListener.adapter.cityStore.isNetworkAvailable(rowListener.adapter.context)) {
			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int result = googleAPI.isGooglePlayServicesAvailable(rowListener.adapter.context.getApplicationContext());

			if (result != ConnectionResult.SUCCESS) {
				// Resolvable means the user can install or update Play Services, so the store
				// dialog is offered.
				if (googleAPI.isUserResolvableError(result)) {
					rowListener.adapter.showPlayServicesDialog();
					Havashenas.getInstance().sendEvent("Air_Activity", "Alert Error-Resolveable", "");
				} else {
					Toast.makeText(rowListener.adapter.context, "کاربر گرامی، دستگاه شما قابلیت دریافت هشدارها را ندارد!", Toast.LENGTH_LONG).show();
					Havashenas.getInstance().sendEvent("Air_Activity", "Alert Error-Not Resolveable", "");
				}
			} else {
				rowListener.adapter.alertStore.enableAlert(rowListener.adapter.context, rowListener.adapter.items.get(rowListener.position).cityId);
				// Must match the topic DisableAlertListener unsubscribes from; the returned Task
				// is not awaited, so the flag and bell change right away.
				FirebaseMessaging.getInstance().subscribeToTopic("airalert" + rowListener.adapter.items.get(rowListener.position).cityId);
				rowListener.enabled[0] = true;
				rowListener.bellIcon.setImageResource(R.drawable.ic_notifications_black_24dp);
				Havashenas.getInstance().sendEvent("Air_Activity", "Alert Enabled", "");
			}
		}
	}
}
