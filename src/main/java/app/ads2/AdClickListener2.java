package app.ads2;

import android.view.View;

public class AdClickListener2 implements View.OnClickListener {
    public final AdDisplayTask task;

    public AdClickListener2(AdDisplayTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        AdDisplayTask.getView(task).adClick();
    }
}
