/*
 * Watchdog countdown for TopicSubscribeTask. On expiry it cancels the updater's current
 * purchaseTask and, if MarketActivity.purchaseResultHandler exists, sends it code 4. Ticks are
 * ignored and no toast is shown.
 */
package app.quake.ui;

import android.os.CountDownTimer;

import com.app.weatherclock.MarketActivity;

public class SubscribeTimeout extends CountDownTimer {

    public final TopicSubscribeTask task;

    public SubscribeTimeout(TopicSubscribeTask task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task;
    }

    @Override
    public void onTick(long mills) {
    }

    @Override
    public void onFinish() {
        if (!this.task.updater.purchaseTask.isCancelled()) {
            this.task.updater.purchaseTask.cancel(true);
        }

        if (MarketActivity.purchaseResultHandler != null) {
            MarketActivity.purchaseResultHandler.sendEmptyMessage(4);
        }

    }
}
