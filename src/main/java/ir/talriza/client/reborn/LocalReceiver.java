/*
 * Binds a BroadcastReceiver to a single action on the app-local LocalBroadcastManager.
 */
package ir.talriza.client.reborn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class LocalReceiver extends BroadcastReceiver {
    public boolean registered = false;
    public final String action;


    public LocalReceiver(String action) {
        this.action = action;
    }


    /**
     * The registered flag makes repeat calls no-ops, so this method does not add the receiver a
     * second time.
     */
    public void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(action);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            registered = true;
        }
    }
}
