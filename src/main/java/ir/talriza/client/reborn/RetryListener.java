package ir.talriza.client.reborn;

import android.content.Context;

public interface RetryListener {
    void handleError(Context context, Throwable error);

    void retry(Context context);
}
