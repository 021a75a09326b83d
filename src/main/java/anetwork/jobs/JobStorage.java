/*
 * Persists job bundles as JSON strings in SharedPreferences, keyed by job id.
 */
package anetwork.jobs;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;

public final class JobStorage {

    public final SharedPreferences prefs;

    public JobStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void save(String jobId, Bundle bundle) {
        try {
            // A JSONException is only printed and nothing is saved. An unsupported value type
            // throws a RuntimeException from bundleToJson, which is not caught here.
            String json = JobUtils.bundleToString(bundle);
            // apply updates the in-memory map at once and writes to disk later, so a following
            // load or contains already sees the change.
            prefs.edit()
                    .putString(jobId, json)
                    .apply();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public boolean remove(String jobId) {
        if (contains(jobId)) {
            prefs.edit()
                    .remove(jobId)
                    .apply();

            return true;
        }
        // Returns false when nothing was stored under the id.
        return false;
    }

    public String load(String jobId) {
        return prefs.getString(jobId, null);
    }

    public boolean contains(String jobId) {
        return prefs.contains(jobId);
    }
}
