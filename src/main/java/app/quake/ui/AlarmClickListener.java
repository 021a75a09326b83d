/*
 * Starts a row's select animation when the owning AlarmListAdapter accepts clicks, and hands the
 * row's views, repository and position to AlarmAnimationListener, which does the highlighting,
 * selection and navigation while the animation runs.
 */
package app.quake.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weatherclock.R;

public class AlarmClickListener implements View.OnClickListener {

    public final AlarmListAdapter owner;
    public final TextView titleView;
    public final ImageView iconView;
    public final CityRepository cityRepo;
    /**
     * Index into owner.ids captured when the row was built; AlarmAnimationListener reads the city
     * id from it.
     */
    public final int position;
    public final View row;

    public AlarmClickListener(AlarmListAdapter owner,
                       TextView titleView, ImageView iconView, CityRepository repo, int position, View row) {
        this.owner = owner;
        this.titleView = titleView;
        this.iconView = iconView;
        this.cityRepo = repo;
        this.position = position;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        // AlarmAnimationListener clears enabled when the animation starts and sets it again when
        // it ends.
        if (owner.enabled) {
            final Animation firstAnimation = AnimationUtils.loadAnimation(owner.context, R.anim.alarm_select);
            TempConverter tc = new TempConverter();
            firstAnimation.setAnimationListener(new AlarmAnimationListener(this));
            row.startAnimation(firstAnimation);
        }
    }
}
