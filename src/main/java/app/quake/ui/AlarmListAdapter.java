/*
 * Lists cities by numeric id strings, showing each city's name from CityRepository and marking the
 * currently selected one with a lighter colour and the alarm1sel icon. Each row gets an
 * AlarmClickListener; a tap plays an animation, stores that city as selected and opens
 * NotifContentActivity, and the shared enabled flag keeps other rows from reacting while the
 * animation runs.
 */
package app.quake.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weatherclock.R;

import java.util.ArrayList;

public class AlarmListAdapter extends ArrayAdapter<String> {

    public Context context;
    public int layoutResourceId;
    /**
     * Each entry must parse as an int; getView and AlarmAnimationListener call Integer.parseInt on
     * it, so a non-numeric entry throws NumberFormatException.
     */
    public ArrayList<String>ids=new ArrayList<String>();
    /**
     * Shared by every row's click listener: while it is false, all taps do nothing until the
     * animation end sets it back.
     */
    public boolean enabled=true;
    public SettingsStore settings=new SettingsStore();

    public void enableClicks(){
        enabled=true;
    }
    public final void initHandler() {
        new Handler(){
            @Override
            public void handleMessage(Message msg){
                if (msg.what==1) {
                    enableClicks();
                }
            }
        };

    }
    public AlarmListAdapter(Context context, int layoutResourceId,
                            ArrayList<String> data) {
        super(context, layoutResourceId, data);

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.ids = data;
        initHandler();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so colours and icons set
        // here never carry over from another row.
        convertView = inflater
                .inflate(layoutResourceId, parent, false);
        final TextView tvTitle = (TextView) convertView
                .findViewById(R.id.tvTitle);
        final ImageView imgIcon=(ImageView)convertView
                .findViewById(R.id.imgIcon);
        Typeface type = Typeface.createFromAsset(
                context.getAssets(),
                "yekan.ttf");

        tvTitle.setTypeface(type);

        TempConverter formatter=new TempConverter();
        final CityRepository cityRepo=new CityRepository();
        String cityLabel=cityRepo.getCityName(context, Integer.parseInt(ids.get(position)));

        if (!cityRepo.isSelected(context, Integer.parseInt(ids.get(position)))){
            tvTitle.setText(cityLabel);
            tvTitle.setTextColor(Color.parseColor("#1bb1c6"));
            imgIcon.setImageResource(R.drawable.alarm1);
        } else {
            // Same colour and icon that AlarmAnimationListener applies when a row is picked.
            tvTitle.setText(cityLabel);
            tvTitle.setTextColor(Color.parseColor("#86d4e0"));
            imgIcon.setImageResource(R.drawable.alarm1sel);
        }
        tvTitle.setTag(ids.get(position));

        final View row=convertView;
            row.setOnClickListener(new AlarmClickListener(this, tvTitle, imgIcon, cityRepo, position, row));

        return convertView;
    }


}
