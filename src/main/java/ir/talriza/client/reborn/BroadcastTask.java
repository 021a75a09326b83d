/*
 * Base job that reports failures as local broadcasts. onError finds the innermost cause of the
 * exception and sends it with event ON_ERROR to the action named by the job's "i_f_i" extra.
 * Subclasses supply a task type, which appears in the message when that id is missing.
 */
package ir.talriza.client.reborn;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import anetwork.jobs.Job;

public abstract class BroadcastTask extends Job {


    @Override
    public void onError(Exception e) {
        super.onError(e);

        // Walks getCause() down to the root, so a wrapper around an IOException broadcasts the
        // IOException itself. The walk stops if a throwable reports itself as its own cause.
        Throwable ex = e;
        Throwable cause = ex.getCause();
        while (cause != null) {
            if (ex == cause) {
                break; // Vicious cycle.
            }
            ex = cause;
            cause = ex.getCause();
        }

        if (ex != null) {
            Intent intent = new Intent(getIntentFilterId())
                    .putExtra("event", AdadEvent.ON_ERROR);
            intent.putExtra("error", ex);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    public abstract String getTaskType();

    /**
     * Throws AdadException when the extras are absent or lack the key, since JSONObject.getString
     * throws on a missing key.
     */
    public String getIntentFilterId() {
        JSONObject params = getExtras();
        if (params == null) {
            throw new AdadException("Can't getParams");
        }

        String iFi;
        try {
            iFi = params.getString("i_f_i");
        } catch (JSONException e) {
            throw new AdadException("Can't find key", e);
        }
        if (iFi == null) {
            throw new RuntimeException("can not find intentFilterID in bundle, "
                    + "intentFilterId is mandatory for " + getTaskType() + " task");
        } else {
            return iFi;
        }

    }


}
