/*
 * Handles the positive button of a row's enable-alert dialog. When the network check passes and
 * Google Play services report success, it stores the alert under the row item's id and subscribes
 * to the messaging topic named by that id. It then sets the shared flag to true and the bell to
 * the ring icon, so the row's next click offers removal.
 */
package app.quake.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.app.weatherclock.Havashenas;
import com.app.weatherclock.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

public class EqEnableAlertListener implements DialogInterface.OnClickListener{
    public final RowClickListener rowListener;

    public EqEnableAlertListener(RowClickListener rowListener) {
        this.rowListener = rowListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With no network nothing is stored or changed, and the dialog just closes.
        if(this.rowListener.adapter.util.isNetworkAvailable(this.rowListener.adapter.context)) { //If we have internet access
            //Check for availability of (google play services app)
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int resultCode = availability.isGooglePlayServicesAvailable(this.rowListener.adapter.context.getApplicationContext());
            // Any result other than SUCCESS stops here: a user-resolvable error gets the adapter's
            // install dialog, anything else a toast, and neither stores or subscribes.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (availability.isUserResolvableError(resultCode)) {
                    rowListener.adapter.showServicesErrorDialog();
                    Havashenas.getInstance().sendEvent("Eq_Activity", "Alert Error-Resolveable", "");
                } else {
                    Toast.makeText(rowListener.adapter.context, "کاربر گرامی، دستگاه شما قابلیت دریافت هشدارها را ندارد!", Toast.LENGTH_LONG).show();
                    Havashenas.getInstance().sendEvent("Air_Activity", "Alert Error-Not Resolveable", "");
                }
            } else {
                //Store the alert for this item
                this.rowListener.adapter.alertStore.enableAlert(this.rowListener.adapter.context, this.rowListener.adapter.items.get(this.rowListener.position).id);
                // The item id is also the topic name, the same string EqDisableAlertListener
                // unsubscribes from. checked is the one-element array the adapter made for this
                // row, so the write is seen by the row's RowClickListener.
                FirebaseMessaging.getInstance().subscribeToTopic(this.rowListener.adapter.items.get(this.rowListener.position).id);

                //Update false to true
                this.rowListener.checked[0] = true;
                //Changing image to ring icon
                this.rowListener.icon.setImageResource(R.drawable.ring);

                Havashenas.getInstance().sendEvent("Air_Activity", "Alert Enabled", "");
            }
        }
    }
}
