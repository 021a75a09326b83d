package ir.talriza.client;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's shared state: the app context, every live ad view, and the server's status for the SDK.
 */
public final class AdManager {

    public static final AdManager instance = new AdManager();

    public Context context;
    public final List<AdView> adViews = new CopyOnWriteArrayList<>();
    /**
     * "-1" once the server has switched the SDK off: no ad view loads its client after that.
     */
    public String status = "";

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public List<AdView> getAdViews() {
        return adViews;
    }

    /**
     * The master is ready: the slave views waiting for it load their clients now.
     */
    public void setSlaves(ArrayList<AdView> slaves) {
        for (AdView slave : slaves) {
            slave.assignClient();
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Hands a "58x" command to the ad view whose id it names.
     */
    public void handleAdCommand(JSONObject data) {
        long id = data.optLong("58x", -1);
        for (AdView view : adViews) {
            if (view.getAdViewId() == id) {
                view.sendUserCommand(data);
            }
        }
    }
}
