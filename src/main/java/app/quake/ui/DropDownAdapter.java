/*
 * Fills a spinner with strings and uses the same row for the closed view and for the drop-down
 * entries. Each row is inflated from the given layout. The text view it fills is looked up by the
 * ID passed as the third constructor argument, and the string is shown in the asset font.
 */
package app.quake.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DropDownAdapter extends ArrayAdapter<String> {
    public Context context;
    public int layoutResourceId;
    public int textViewResourceId;
    public ArrayList<String> data = new ArrayList<String>();
    @Override
    public View getDropDownView(int pos, View vw, ViewGroup parentViewGroup) {
        // Delegating to getView makes drop-down entries look the same as the selected item.
        return getView(pos, vw, parentViewGroup);
    }
    public DropDownAdapter(Context context, int layoutResourceId, int countsLayoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        new SettingsStore();
        this.data = new ArrayList<String>();
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        // The third argument is kept as the ID of the text view to fill, not as a layout.
        this.textViewResourceId = countsLayoutResourceId;
        this.data = data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResourceId, parent, false);
        final TextView TxtDate = (TextView) row.findViewById(textViewResourceId);
        final Typeface types = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
        TxtDate.setTypeface(types);
        TxtDate.setText(data.get(position));


        return row;

    }
}
