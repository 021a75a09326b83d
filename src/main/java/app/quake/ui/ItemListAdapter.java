/*
 * Shows each place's formatted address and wires its row to an ItemClickListener that carries the
 * place's coordinate key, its address as title and a per-row flag array. A single clickable flag
 * on the adapter is shared by all rows, and the static refreshHandler lets other code turn it back
 * on by sending message 1.
 */
package app.quake.ui;

import android.content.Context;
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

import java.util.List;

/**
 * Each row is a PlaceItem place. A tap plays the select animation, and ItemAnimationListener then
 * acts according to the stored mode.
 */
public class ItemListAdapter extends ArrayAdapter<PlaceItem> {

    public Context context;
    public int layoutResourceId;
    public List<PlaceItem> items;

    public SettingsStore settings=new SettingsStore();

    public boolean clickable=true;
    /**
     * Static, so it refers to the handler of the most recently constructed adapter; messages sent
     * to it re-enable clicks on that adapter only.
     */
    public static Handler refreshHandler;
    public void enableClicks(){
        clickable=true;
    }
    public final void initHandler() {
        // Handler() with no arguments binds to the calling thread's Looper, so the adapter must be
        // constructed on a thread that has one, such as the main thread.
        refreshHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                if (msg.what==1) {
                    enableClicks();
                }
            }
        };

    }
    public ItemListAdapter(Context context, int layoutResourceId,
                           List<PlaceItem> items) {
        super(context, layoutResourceId, items);
        TempConverter formatter=new TempConverter();
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
        initHandler();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater
                .inflate(layoutResourceId, parent, false);

        TextView tvTitle = (TextView) convertView
                .findViewById(R.id.tvTitle);
        ImageView imgIcon=(ImageView)convertView
                .findViewById(R.id.imgIcon);
        Typeface type = Typeface.createFromAsset(
                context.getAssets(),
                "yekan.ttf");
        tvTitle.setTypeface(type);
        TempConverter formatter=new TempConverter();
        final CityRepository cityRepo=new CityRepository();
        // Created fresh for each row so one row's stored-or-not result does not affect another.
        final boolean[] isStored = new boolean[1];
        String temp=items.get(position).getFormattedAddress();
        String lat=items.get(position).getLatitude();
        String lon=items.get(position).getLongitude();
        // Example: latitude "35.7" and longitude "51.4" give the key "35.7and51.4", which is used
        // as the tag and as the key the click path stores.
        String loc=items.get(position).getLatitude()+"and"+items.get(position).getLongitude();

        tvTitle.setText(temp);

        tvTitle.setTag(loc);
        final String location=loc;
        final View row = convertView;
        final ImageView icon = imgIcon;
        final String title=temp;
        row.setOnClickListener(new ItemClickListener(this, icon, location, isStored, title, row));
        return convertView;
    }

}
