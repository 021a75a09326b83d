/*
 * Builds a side menu whose first fourteen rows (positions 0 to 13) are fixed entries with a
 * hard-coded icon per position, followed by saved cities. Fixed rows show the item text as is.
 * City rows treat the item as a CityRepository key, look up the city's label, and show the part
 * TempConverter.extractCityName returns, with the second_location icon.
 */
package app.quake.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.weatherclock.R;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter<String> {

    public Context context;
    public int layoutResourceId;
    public ArrayList<String>items=new ArrayList<String>();
    public TempConverter formatter=new TempConverter();;
    public IconListAdapter(Context context, int layoutResourceId,
                           ArrayList<String> items) {
        super(context, layoutResourceId, items);
        new TempConverter();

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh each time rather than reused, so the spinner made visible for position 13
        // never shows up on another row.
        convertView = inflater
                .inflate(layoutResourceId, parent, false);

        Typeface type = Typeface.createFromAsset(
                context.getAssets(),
                "yekan.ttf");


        final TextView tvTitle = (TextView) convertView
                .findViewById(R.id.tvTitle);
        ImageView imgIcon=(ImageView)convertView
                .findViewById(R.id.imgIcon);
        final LinearLayout cvSpinner=(LinearLayout)convertView.findViewById(R.id.cvSpinner);


        tvTitle.setTypeface(type);
        // The tag is the position for menu rows; city rows overwrite it with their city key.
        tvTitle.setTag(position);
        // Only the last fixed row shows cvSpinner; its icon is set to menu below.
        if (position==13)
            cvSpinner.setVisibility(View.VISIBLE);
        if (position==0)
            imgIcon.setImageResource(R.drawable.pin);

        if (position==1)
            imgIcon.setImageResource(R.drawable.map2);
        if (position==2)
            imgIcon.setImageResource(R.drawable.plus);
        if (position==3)
            imgIcon.setImageResource(R.drawable.cloud);
        if (position==4)
            imgIcon.setImageResource(R.drawable.heart);
        if (position==5)
            imgIcon.setImageResource(R.drawable.volume);
        if (position==6)
            imgIcon.setImageResource(R.drawable.offline);

        if (position==7)
            imgIcon.setImageResource(R.drawable.down);

        if (position==8)
            imgIcon.setImageResource(R.drawable.map);

        if (position==9)
            imgIcon.setImageResource(R.drawable.dollar);
        if (position==10)
            imgIcon.setImageResource(R.drawable.image);
        if (position==11)
            imgIcon.setImageResource(R.drawable.time);

        if(position==12)
            imgIcon.setImageResource(R.drawable.share);
        if(position==13)
            imgIcon.setImageResource(R.drawable.menu);

        // rows after the fixed menu entries are saved cities
        if (position>13) {
            CityRepository cityRepo=new CityRepository();
            // items.get(position) is passed straight to getCityName as the key, unlike
            // AlarmListAdapter, which parses ids to int first.
            String cityLabel=cityRepo.getCityName(context, items.get(position));

            // Only the result of extractCityName is displayed, not the full label from the
            // repository; the tag below keeps the key rather than the label.
            tvTitle.setText(formatter.extractCityName(cityLabel));
            tvTitle.setTag(items.get(position));
            imgIcon.setImageResource(R.drawable.second_location);

        } else
            tvTitle.setText(items.get(position));
        return convertView;
    }


}
