/*
 * Relays a dialog's dismissal to the listener of the given AdWall, reporting it as a cancelled ad.
 */
package app.ads2;

import android.content.DialogInterface;

public class AdDismissListener implements DialogInterface.OnDismissListener {
    public final AdWall manager;

    public AdDismissListener(AdWall manager) {
        this.manager = manager;
    }


    @Override
    public void onDismiss(DialogInterface d) {

        AdWall.getListener(this.manager).AdCancel();
    }
}
