/*
 * Turns off the pollution alert for the tapped row's city: clears the stored flag, unsubscribes
 * from its messaging topic, sets the shared flag false so the next tap offers enabling, and shows
 * the empty bell.
 */
package app.quake.ui;

import android.content.DialogInterface;

import com.app.weatherclock.Havashenas;
import com.app.weatherclock.R;
import com.google.firebase.messaging.FirebaseMessaging;

public class DisableAlertListener implements DialogInterface.OnClickListener {
	public final AlertRowClickListener rowListener;

	public DisableAlertListener(AlertRowClickListener rowListener) {
		this.rowListener = rowListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Skipped entirely when isNetworkAvailable is false, so the alert stays on.
		if (rowListener.adapter.cityStore.isNetworkAvailable(rowListener.adapter.context)) {
			rowListener.adapter.alertStore.disableAlert(rowListener.adapter.context, rowListener.adapter.items.get(rowListener.position).cityId);
			// Topic name must match the one EnableAlertListener subscribes to; cityId "12" gives
			// "airalert12".
			FirebaseMessaging.getInstance().unsubscribeFromTopic("airalert" + rowListener.adapter.items.get(rowListener.position).cityId);
			rowListener.enabled[0] = false;
			rowListener.bellIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
			Havashenas.getInstance().sendEvent("Air_Activity", "Alert Disabled", "");
		}
	}
}
