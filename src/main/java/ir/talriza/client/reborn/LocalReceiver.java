package ir.talriza.client.reborn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class LocalReceiver extends BroadcastReceiver {
    public boolean registered = false;
    public final String action;


    public LocalReceiver(String action) {
        this.action = action;
    }


    /**
     * Registers for this receiver's single action, and only while registered is false.
     */
    public void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(action);
            c.q.a.a_2.b(context).c(this, filter);
        }
    }
}
