/*
 * Shows earthquake reports as list rows and opens EqMapActivity for a tapped report. Each row
 * shows the magnitude colored by its range, the place and state, and a date line built from
 * DateFormatter parts of the report date. When that date matches today's date, a fixed label takes
 * the place of the day. On tap, the same date line is passed as a string extra together with the
 * report's coordinates, magnitude, names and depth.
 */
package app.quake.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.weatherclock.EqMapActivity;
import com.app.weatherclock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class QuakeListAdapter extends ArrayAdapter<Earthquake> {
    public Context context;
    public int layoutResourceId;
    public ArrayList<Earthquake> data = new ArrayList<Earthquake>();
    public QuakeListAdapter(Context context, int layoutResourceId, ArrayList<Earthquake> data) {
        super(context, layoutResourceId, data);
        new SettingsStore();
        new CityRepository();
        this.data = new ArrayList<Earthquake>();
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;


        setupHandler();

    }
    /**
     * The bands include their upper edge: 3.0 gives #4cc43e, 3.5 and 4.0 give #f47729, 4.5 and 5.0
     * give #ed3471, and anything above 5 gives #9934ed. Zero, negatives and NaN fail every test
     * and get #1bb1c6, while a null magnitude throws when unboxed.
     */
    public String magnitudeColor(Double magnitude){
        if(magnitude > 0 && magnitude<= 3){
            return "#4cc43e";
        }else  if(magnitude > 3 && magnitude<= 4){
            return "#f47729";
        }else if(magnitude > 4 && magnitude<= 5){
            return "#ed3471";
        }else if(magnitude > 5 ){
            return "#9934ed";
        }else{
            return "#1bb1c6";
        }
    }
    public void refresh(){

    }
    public final void setupHandler(){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    refresh();
                }
            }
        };
    }


    /**
     * Inflates a new row on every call and ignores convertView, so the asset font is loaded once
     * per row shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResourceId, parent, false);
        TextView TxtMagnitude = (TextView) row.findViewById(R.id.TxtMagnitude);
        TextView TxtLocaiotn = (TextView) row.findViewById(R.id.TxtLocation);
        TextView TxtState = (TextView) row.findViewById(R.id.TxtState);
        TextView TxtDate = (TextView) row.findViewById(R.id.TxtTime);
        Typeface types = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
        TxtMagnitude.setTypeface(types);
        TxtLocaiotn.setTypeface(types);
        TxtState.setTypeface(types);
        TxtDate.setTypeface(types);
        String magColor=magnitudeColor(data.get(position).magnitude);
        // The event ID is kept as the row's tag; the click listener looks the report up by
        // position instead.
        row.setTag( data.get(position).eventId );
        TxtMagnitude.setText(String.valueOf(data.get(position).magnitude));
        TxtMagnitude.setTextColor(Color.parseColor(magColor));
        TxtLocaiotn.setText(data.get(position).place);
        TxtState.setText("، "+data.get(position).state);

        // This sets the process-wide default zone to Asia/Tehran, so today's date below is taken
        // in that zone. The setting also stays in effect for later default-zone date code in the
        // process.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        Date dt = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
        // Today's date is formatted as yyyy/MM/dd and split by the same DateFormatter getters as
        // the report date, so the two are compared part by part.
        String reportDate=sdf.format(dt);
        String day=DateFormatter.getDay(data.get(position).date);
        final String month=DateFormatter.getMonthName(data.get(position).date);
        final String year=DateFormatter.getYear(data.get(position).date);
        final String min=DateFormatter.getWeekdayName(data.get(position).date);
        final String date;
        // The whole Jalali date (day, month and year) is compared. On a match, a fixed label replaces the day.
        if(day.equals(DateFormatter.getDay(reportDate)) && month.equals(DateFormatter.getMonthName(reportDate)) && year.equals(DateFormatter.getYear(reportDate))){
            date="امروز";
        }else{
            date=day;
        }

        TxtDate.setText(date+" "+month+" "+year+" "+min+" "+"ساعت: "+ data.get(position).hour);

        // The listener captures the final position and date parts, so the map screen gets exactly
        // the date text the row shows. Every extra is sent as a string, so a depth of 10 is sent
        // as "10".
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, EqMapActivity.class);
                intent.putExtra("lat", String.valueOf(data.get(position).latitude));
                intent.putExtra("lng", String.valueOf(data.get(position).longitude));
                intent.putExtra("mag", String.valueOf(data.get(position).magnitude));
                intent.putExtra("locname", String.valueOf(data.get(position).place));
                intent.putExtra("statename", String.valueOf(data.get(position).state));
                intent.putExtra("dep", String.valueOf(data.get(position).depth));
                intent.putExtra("time",date+" "+month+" "+year+" "+min+" "+"ساعت: "+ data.get(position).hour);
                context.startActivity(intent);
            }
        });

        return row;

    }
}
