package app.quake.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.weatherclock.R;

import java.util.ArrayList;

/**
 * The earthquake alert settings: one row per province (string-array eq_provinces), whose bell
 * turns the alerts of topic "eq_state_" + (index + 1) on or off.
 */
public class InfoFragment extends Fragment {
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.info_list);
        String[] provinces = getResources().getStringArray(R.array.eq_provinces);
        ArrayList<QuakeItem> items = new ArrayList<QuakeItem>();
        for (int i = 0; i < provinces.length; i++) {
            QuakeItem item = new QuakeItem();
            item.id = "eq_state_" + (i + 1);
            item.title = provinces[i];
            items.add(item);
        }
        listView.setAdapter(new QuakeAdapter(getActivity(), R.layout.row_info, items));
    }

    public interface OnFragmentInteractionListener {
    }
}
