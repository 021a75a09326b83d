package app.quake.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.animation.Animation;

import com.app.weatherclock.NotifContentActivity;
import com.app.weatherclock.R;

public class AlarmAnimationListener implements Animation.AnimationListener {

    public final AlarmClickListener clickListener;

    public AlarmAnimationListener(AlarmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows the selected color and icon as soon as the animation begins, and blocks further taps
     * until onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        clickListener.titleView.setTextColor(Color.parseColor("#86d4e0"));
        clickListener.iconView.setImageResource(R.drawable.alarm1sel);
        clickListener.owner.enabled=false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The selection and the id NotifContentActivity shows are stored before clicks are re-enabled and before
     * NotifContentActivity opens. Both calls parse the same id from ids at the captured position.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        clickListener.cityRepo.setSelected(clickListener.owner.context, Integer.parseInt(clickListener.owner.ids.get(clickListener.position)));
        clickListener.owner.enabled=true;
        clickListener.owner.settings.setNotifContentId(clickListener.owner.context, Integer.parseInt(clickListener.owner.ids.get(clickListener.position)));
        Intent intent = new Intent(clickListener.owner.context, NotifContentActivity.class);
        clickListener.owner.context.startActivity(intent);
    }
}
