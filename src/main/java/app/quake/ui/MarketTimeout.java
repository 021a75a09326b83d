/*
 * Countdown used as the 60-second watchdog for MarketFetchTask. When it runs out, it cancels the
 * updater's current marketTask, sends code 3 to MarketActivity.purchaseResultHandler if one is
 * set, and shows a long toast. Ticks do nothing.
 */
package app.quake.ui;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.app.weatherclock.MarketActivity;

public class MarketTimeout extends CountDownTimer {
    public final MarketFetchTask task;

    public MarketTimeout(MarketFetchTask task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task;
    }

    @Override
    public void onTick(long mills) {
    }

    @Override
    public void onFinish() {
        if (!this.task.updater.marketTask.isCancelled()) {
            this.task.updater.marketTask.cancel(true);
        }

        if (MarketActivity.purchaseResultHandler != null) {
            MarketActivity.purchaseResultHandler.sendEmptyMessage(3);
        }

        Toast.makeText(this.task.context, "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", 1).show();
    }
}
