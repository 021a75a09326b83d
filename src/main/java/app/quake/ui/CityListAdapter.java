/*
 * Turns a list of city code strings into rows that show each city's name and respond to a tap. The
 * name comes from CityRepository. A tap plays an animation, then saves the code as the province id
 * in SettingsStore and starts CityActivity. One clickEnabled flag gates all rows of an adapter, so
 * only one tap is handled at a time. The static handler is how outside code, by sending message 1,
 * lets taps through again.
 */
package app.quake.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weatherclock.CityActivity;
import com.app.weatherclock.R;

import java.util.ArrayList;

public class CityListAdapter extends ArrayAdapter<String>{
	
    public ArrayList<String> cities = new ArrayList<String>();
    public Context context;
    public int layoutId;
    /**
     * Static, so each new adapter overwrites it; message 1 then re-enables clicks only on the most
     * recently constructed adapter.
     */
    public static Handler handler;
    /**
     * Shared by every row of this adapter; it is false from the moment a tap is accepted until
     * message 1 arrives or the tap fails.
     */
    public boolean clickEnabled  = true;
    public SettingsStore store = new SettingsStore();
    
    public CityListAdapter(Context context, int layoutId, ArrayList<String> cities) {
        super(context, layoutId, cities);
        this.context = context;
        this.layoutId = layoutId;
        this.cities = cities;
        initHandler();
    }
    
	public void enableClicks(){
		clickEnabled = true;
	}
	
	// Message 1 re-enables row clicks
	public final void initHandler(){
		 // The no-argument Handler binds to the calling thread's Looper, so the adapter must be
		 // built on a thread that has one, normally the main thread.
		 handler = new Handler() {
         @Override
         public void handleMessage(Message inputMessage) {
                 switch (inputMessage.what) {
                 case 1:
                	 enableClicks();
                     break;
                 }
           }
         };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is never reused, so per-row state
		// such as the tag and the selected image never leaks between positions.
		final View rowView = inflater.inflate(layoutId, parent, false);
		final TextView titleView = (TextView) rowView.findViewById(R.id.cityname);
		final ImageView imageView = (ImageView) rowView.findViewById(R.id.cityview);
		final Typeface yekan = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
		final TempConverter converter = new TempConverter();
		
		titleView.setTypeface(yekan);
		CityRepository repo = new CityRepository();
		
		// With no name found, the tag stays unset, and a tap on that row ends in the catch below
		// without saving or opening anything; the rows take taps again.
		if(repo.getCityName(context, cities.get(position)) != null) {
			titleView.setText(repo.getCityName(context, cities.get(position)));
			titleView.setTag(cities.get(position));  
		}  
		
		rowView.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View arg0) {
				   
				   if(clickEnabled ){
					   
					   // Later taps on any row are ignored until message 1 reaches the handler,
					   // which CityActivity sends, or this tap fails.
					   clickEnabled = false;
					   	
					   	final Animation myAlpha = AnimationUtils.loadAnimation(context, R.anim.my_alpha_action);
					   	// The selected image is set before the animation and is never reset on
					   	// this row.
					   	imageView.setImageResource(R.drawable.selected);
					   	myAlpha.setAnimationListener(new Animation.AnimationListener() {
							
								@Override
								public void onAnimationEnd(Animation arg0) {
									
									try{
										
										// The tag holds the raw city code; parseInt needs a
										// numeric code, for example "12" stores province id 12,
										// while a missing tag or non-numeric text lands in the
										// catch.
										String code = titleView.getTag().toString();
										store.setProvinceId(context, Integer.parseInt(code));
										
										Intent secondActivity = new Intent(context, CityActivity.class);
										// On success clickEnabled stays false; only message 1 sent
										// through the handler turns it back on.
										context.startActivity(secondActivity);
									}catch(Exception e){
										e.printStackTrace();
										clickEnabled = true;
									}
									
								}
		
								@Override
								public void onAnimationRepeat(Animation arg0) {
								}
		
								@Override
								public void onAnimationStart(Animation arg0) {
								}
						   });
					   rowView.startAnimation(myAlpha);
				   }
			   }
		});
		return rowView;
	}
}
