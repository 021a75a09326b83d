package app.ads2;

import org.json.JSONArray;

public class ClickResultTask implements Runnable {
    public final ClickRunnerTask task;

    public ClickResultTask(ClickRunnerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            CachedHttpRequest client = ClickRunnerTask.getView(task).module;
            client.setUrl("http://adserver.example/api/v2/click.php");
            client.setParams(AdRequestParams.getAdParams(ClickRunnerTask.getView(task).fill, ClickRunnerTask.getView(task).mainAdModel));
            client.setUseCache(false);
            client.setConnectTimeout(10000);
            client.setSocketTimeout(10000);
            JSONArray result = client.fetchJsonArray();

            ClickIntentTask intentTask = new ClickIntentTask(this, result);
            long elapsed = System.currentTimeMillis() - ClickRunnerTask.getView(task).clickTime;
            long delay = 1000 - elapsed;
            if (delay < 0) {
                delay = 0;
            }
            ClickRunnerTask.getView(task).handler.postDelayed(intentTask, delay);
        } catch (Exception e) {
            ClickRunnerTask.getView(task).handler.post(new Runnable() {
                @Override
                public void run() {
                    ClickRunnerTask.getView(task).localListener.AdFailed();
                }
            });
        }
    }

    public static ClickRunnerTask getTask(ClickResultTask holder) {
        return holder.task;
    }
}
