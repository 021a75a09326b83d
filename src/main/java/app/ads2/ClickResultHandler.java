/*
 * Runs on the AdWall's handler and turns the click reply into an action: opening a URI as a new
 * task and reporting AdClick, or reporting AdFailed.
 */
package app.ads2;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;

public class ClickResultHandler implements Runnable {

    public final ClickRequestTask task;
    public final JSONArray result;

    public ClickResultHandler(ClickRequestTask task, JSONArray result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        try {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Test mode ignores the reply and opens a fixed site. Otherwise the first array
            // element decides the outcome: "0" means failure, "empty" counts as a click without
            // opening anything, and any other value is opened as a URI.
            if (AdWall.sTestMode) {
                i.setData(Uri.parse("http://ads.example"));
                AdWall.getContext(ClickLauncher.getManager(ClickRequestTask.getLauncher(this.task))).startActivity(i);
                AdWall.getListener(ClickLauncher.getManager(ClickRequestTask.getLauncher(this.task))).AdClick();
            } else if (this.result.getString(0).equals(
                    "0")) AdWall.getListener(ClickLauncher.getManager(ClickRequestTask.getLauncher(this.task))).AdFailed();
            else {
                if (this.result.getString(0).equals(
                        "empty")) AdWall.getListener(ClickLauncher.getManager(ClickRequestTask.getLauncher(this.task))).AdClick();

                else {
                    i.setData(Uri.parse(this.result.getString(0)));
                    if (this.result.getString(0).startsWith("bazaar://details?id=")) {
                        i.setPackage("com.farsitel.bazaar");
                    }
                    AdWall.getContext(ClickLauncher.getManager(ClickRequestTask.getLauncher(this.task))).startActivity(i);
                    AdWall.getListener(ClickLauncher.getManager(ClickRequestTask.getLauncher(this.task))).AdClick();
                }
            }
        } catch (Exception e) {
            // A null result from a failed fetch or parse, an empty array, or a startActivity
            // failure all end here as AdFailed.
            AdWall.getListener(ClickLauncher.getManager(ClickRequestTask.getLauncher(this.task))).AdFailed();
        }
    }
}
