package app.quake.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.weatherclock.R;

/**
 * The ten pages of HelpActivity: one picture each, in the order of the page texts the activity
 * shows below the pager (welcome, updates, cities, air, roads, satellite maps, store, location,
 * sources, changes).
 */
public class HelpPagerAdapter extends PagerAdapter {

    public static final int[] PAGES = {R.drawable.ic_launcher, R.drawable.time, R.drawable.pin,
            R.drawable.ic_air_pollution, R.drawable.ic_route3, R.drawable.ic_sat2, R.drawable.ic_store2,
            R.drawable.second_location, R.drawable.cloud, R.drawable.idea};

    public Context context;

    public HelpPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageResource(PAGES[position]);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int margin = (int) (48 * context.getResources().getDisplayMetrics().density);
        page.setPadding(margin, margin, margin, margin);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
