/*
 * Opens the private SharedPreferences file in which JobStorage keeps each job's bundle as JSON.
 */
package anetwork.jobs;

import android.content.Context;
import android.content.SharedPreferences;

public final class JobPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("anetwork_settings", Context.MODE_PRIVATE);
    }

}
