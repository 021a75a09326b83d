/*
 * Finishes a market-info request started through WeatherUpdater. Before the background fetch, it
 * registers itself as the updater's marketTask and starts a 60-second MarketTimeout. On success it
 * stops that timer and forwards the fetched JSON to MarketActivity.productsHandler. When the
 * response is missing or does not decode to a JSON object, it cancels itself, sends code 3 to
 * MarketActivity.purchaseResultHandler and shows a long error toast. The background work and the
 * updater's marketJson come from the enclosing WeatherUpdater.MarketInfoTask.
 */
package app.quake.ui;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.app.weatherclock.MarketActivity;

public class MarketFetchTask extends WeatherUpdater.MarketInfoTask {
    public final WeatherUpdater updater;
    public final Context context;

    public MarketFetchTask(WeatherUpdater updater, Context context) {
        // An inner-class superclass needs an enclosing instance, so the updater is bound here
        // before the fields are set.
        updater.super();
        this.updater = updater;
        this.context = context;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // False means doInBackground stopped early because the task was cancelled or the context
        // was null, and then nothing is reported.
        if (result) {
            if (updater.marketJson != null && !updater.marketJson.trim().equals("")) {
                if (updater.isJsonObject(updater.settings.decodeResponse(updater.marketJson))) {
                    if (updater.timeoutTimer != null) {
                        updater.timeoutTimer.cancel();
                    }

                    if (!updater.marketTask.isCancelled()) {
                        updater.marketTask.cancel(true);
                    }

                    Message message = new Message();
                    message.obj = updater.marketJson;
                    MarketActivity.productsHandler.sendMessage(message);
                } else {
                    if (!updater.marketTask.isCancelled()) {
                        updater.marketTask.cancel(true);
                    }

                    MarketActivity.purchaseResultHandler.sendEmptyMessage(3);
                    Toast.makeText(this.context, "مشکلی پیش آمده است", 1).show();
                }
            } else {
                if (!updater.marketTask.isCancelled()) {
                    updater.marketTask.cancel(true);
                }

                if (MarketActivity.purchaseResultHandler != null) {
                    MarketActivity.purchaseResultHandler.sendEmptyMessage(3);
                }

                Toast.makeText(this.context, "مشکلی پیش آمده است", 1).show();
            }
        }

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        updater.marketTask = this;
        updater.timeoutTimer = new MarketTimeout(this, 60000L, 1000L);
        updater.timeoutTimer.start();
    }
}
