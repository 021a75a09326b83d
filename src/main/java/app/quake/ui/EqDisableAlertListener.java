package app.quake.ui;

import android.content.DialogInterface;

import com.app.weatherclock.Havashenas;
import com.app.weatherclock.R;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Removes a row's alert, mirroring EqEnableAlertListener.
 */
public class EqDisableAlertListener implements DialogInterface.OnClickListener{
    public final RowClickListener rowListener;

    public EqDisableAlertListener(RowClickListener rowListener) {
        this.rowListener = rowListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // When offline the stored alert, topic subscription, flag and bell all stay as they were.
        if(this.rowListener.adapter.util.isNetworkAvailable(this.rowListener.adapter.context)){ //If we have internet access
            //Remove the stored alert for this item
            this.rowListener.adapter.alertStore.disableAlert(this.rowListener.adapter.context, this.rowListener.adapter.items.get(this.rowListener.position).id);

            FirebaseMessaging.getInstance().unsubscribeFromTopic(this.rowListener.adapter.items.get(this.rowListener.position).id);

            //Update to false
            this.rowListener.checked[0] = false;
            //Changing image to silent icon
            this.rowListener.icon.setImageResource(R.drawable.silent);

            Havashenas.getInstance().sendEvent("Eq_Activity", "Alert Disabled", "");
        }
    }
}
