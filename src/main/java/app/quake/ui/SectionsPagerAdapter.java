package app.quake.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The earthquake screen's two tabs: 0 the province alerts, 1 the earthquake list. EqActivity sets
 * the tab titles itself.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new InfoFragment();
        }
        return new EarthquakeFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
