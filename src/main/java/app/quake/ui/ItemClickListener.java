/*
 * Handles a tap on a place row: it blocks further taps through the adapter's clickable flag, shows
 * the wait icon and plays the select animation, leaving the real work to ItemAnimationListener
 * when the animation ends.
 */
package app.quake.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.app.weatherclock.R;

public class ItemClickListener implements View.OnClickListener {

    public final ItemListAdapter owner;
    public final ImageView iconView;
    public final String key;
    /**
     * One-element array created per row in ItemListAdapter.getView; ItemAnimationListener writes
     * into index 0 whether the city was already stored.
     */
    public final boolean[] flags;
    public final String title;
    public final View row;

    public ItemClickListener(ItemListAdapter owner, ImageView iconView, String key,
                      boolean[] flags, String title, View row) {
        this.owner = owner;
        this.iconView = iconView;
        this.key = key;
        this.flags = flags;
        this.title = title;
        this.row = row;
    }
    @Override
    public void onClick(View view) {
        if (owner.clickable) {
            owner.clickable = false;

            final Animation firstAnimation = AnimationUtils.loadAnimation(owner.context, R.anim.alarm_select);
            iconView.setImageResource(R.drawable.wait);
            firstAnimation.setAnimationListener(new ItemAnimationListener(this));
            row.startAnimation(firstAnimation);
        }
    }
}
