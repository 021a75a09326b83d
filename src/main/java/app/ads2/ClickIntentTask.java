package app.ads2;

import android.content.Intent;
import android.net.Uri;

import ir.pelravik.AdView;

import org.json.JSONArray;

public class ClickIntentTask implements Runnable {
    public final ClickResultTask task;
    public final JSONArray result;

    public ClickIntentTask(ClickResultTask task, JSONArray result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            AdView target;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!AdView.testMode) {
                if (result.getString(0).equals("0")) {
                    ClickRunnerTask.getView(ClickResultTask.getTask(task)).localListener.AdFailed();
                    return;
                }

                if (result.getString(0).equals("empty")) {
                    target = ClickRunnerTask.getView(ClickResultTask.getTask(task));
                } else {
                    intent.setData(Uri.parse(result.getString(0)));
                    if (result.getString(0).startsWith("bazaar://details?id=")) {
                        intent.setPackage("com.farsitel.bazaar");
                    }
                    ClickRunnerTask.getView(ClickResultTask.getTask(task)).context.startActivity(intent);
                    target = ClickRunnerTask.getView(ClickResultTask.getTask(task));
                }
            } else {
                intent.setData(Uri.parse("http://adserver.example"));
                ClickRunnerTask.getView(ClickResultTask.getTask(task)).context.startActivity(intent);
                target = ClickRunnerTask.getView(ClickResultTask.getTask(task));
            }
            target.localListener.AdClick();
        } catch (Exception e) {
            ClickRunnerTask.getView(ClickResultTask.getTask(task)).localListener.AdFailed();
        }
    }
}
