/*
 * Builds one list row per RouteItem: place name and code, route label and detail, humidity as a
 * percentage, and a weather icon. Temperature and wind speed are shown in the units chosen in
 * SettingsStore. The first and last rows get extra spacing. Tapping a row opens a labelled map pin
 * when Google Maps was found at construction, and otherwise offers to install it. Tapping a stat
 * holder shows a short Persian toast. Each tap also sends an event through
 * Havashenas.getInstance().
 */
package app.quake.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.weatherclock.Havashenas;
import com.app.weatherclock.R;

import java.util.ArrayList;

public class RouteAdapter extends ArrayAdapter<RouteItem>{
	
	/**
	 * The same list is passed to super, so ArrayAdapter's count and item lookup read these items.
	 */
	public ArrayList<RouteItem> routeItems = new ArrayList<RouteItem>();
	public Context context;
	public SettingsStore store = new SettingsStore();
	public TempConverter converter = new TempConverter();
	/**
	 * Both LayoutParams objects are built once in the constructor and shared by every row that
	 * uses them; setMargins values are pixels, 30 on top here and 80 at the bottom.
	 */
	public LinearLayout.LayoutParams firstMargin;
	public LinearLayout.LayoutParams lastMargin;
	/**
	 * Checked only once, in the constructor, so installing Maps while the list is open changes
	 * nothing until a new adapter is made.
	 */
	public Boolean mapsInstalled= false;
	public int layoutId;
	
    public RouteAdapter(Context context, int layoutId, ArrayList<RouteItem> routeItems) {
        super(context, layoutId, routeItems);
        this.context = context;
        this.layoutId = layoutId;
        this.routeItems = routeItems;
        initHandler();    
        this.mapsInstalled = isPackageInstalled("com.google.android.apps.maps", context.getPackageManager());
        
        firstMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstMargin.setMargins(0, 30, 0, 0);
        lastMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lastMargin.setMargins(0, 0, 0, 80);
    }
	
    // The handler is created but not kept
    public final void initHandler(){
		 new Handler() {
			 
		         @Override
		         public void handleMessage(Message inputMessage) {
		                 switch (inputMessage.what) {
		                 case 1:
		                	 refresh();
		                     break;
		                 }
		           }
		         };
	}
	
    public void refresh() {
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
	// Opens a geo: URI with a labelled pin at the given coordinates
	public void openMap(String fromlat, String fromlon, String tolat, Context context){
	    // The third argument is used only as the pin's label text. Non-numeric coordinates make
	    // parseDouble throw. For example "35.7", "51.4", "Tehran" gives
	    // "geo:35.7,51.4?q=35.7%2C51.4(Tehran)&z=8", since Uri.encode escapes the comma but leaves
	    // the parentheses.
	    if(fromlat!=null  && fromlon!=null && tolat!=null){
	    	
	        double dfromlat = Double.parseDouble(fromlat);
	        double dfromlon = Double.parseDouble(fromlon);

	        String url="geo"+":"+dfromlat+","+dfromlon+"?q="+Uri.encode(dfromlat+","+dfromlon+"("+tolat+")")+"&z=8";
	     
	        Uri uri = Uri.parse(url);
	        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	        context.startActivity(intent);
	    }
	}
    
    public void showMapsMissingDialog(){
    	final AlertDialog map_dialog = new AlertDialog.Builder(context).create();
    	map_dialog.setMessage("خطا: کاربر گرامی، به نظر می‌رسد برنامه گوگل مپ روی دستگاه شما نصب نیست. "+
    							"برای مشاهده این مکان روی نقشه باید آن را نصب کنید!");
    	map_dialog.setIcon(android.R.drawable.ic_menu_info_details);

    	map_dialog.setButton(DialogInterface.BUTTON_POSITIVE, " الان نصب کن ", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
			try {
				// Tries the market: URI first and falls back to the Play Store web page when no
				// app handles it.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
			} catch (ActivityNotFoundException anfe) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
			}
    	  }
      }); 
    	
    	map_dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
      	  }
        }); 
    	
        // show() must come first, because the dialog's message and button views exist only after
        // it is shown.
        map_dialog.show();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
        TextView title = (TextView)map_dialog.findViewById(android.R.id.message);
        TextView button1 = (TextView)map_dialog.findViewById(android.R.id.button1);
        TextView button2 = (TextView)map_dialog.findViewById(android.R.id.button2);
        
        // Styling is applied only when all three views are found; otherwise the dialog keeps its
        // default look.
        if(title != null && button1 != null && button2!= null){
        	title.setTypeface(tf);
        	button1.setTypeface(tf);
        	button2.setTypeface(tf);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        	title.setTextColor(Color.parseColor("#565656"));
        	button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        	button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        
    }
    
	/**
	 * Rewrites the hyphenated names to drawable names, for example "partly-cloudy-day" becomes
	 * "partlycloudy". Any other value is returned unchanged and null becomes "clear_day". Once a
	 * name is rewritten, the later checks no longer match it.
	 */
	public String toIconName(String icon){
		
		if(icon !=null){
			if (icon.equals("clear-day")) {
				icon = "clear_day";
			}
			
			if (icon.equals("clear-night")) {
				icon = "clear_night";
			}
			if (icon.equals("partly-cloudy-night")) {
				icon = "partlycloudynight";
			}
			if (icon.equals("partly-cloudy-day")) {
				icon = "partlycloudy";
			}
			if (icon.equals("rain")) {
				icon = "rain";
			}
			if (icon.equals("snow")) {
				icon = "snow";
			}
			if (icon.equals("sleet")) {
				icon = "sleet";
			}
			if (icon.equals("wind")) {
				icon = "wind";
			}
			if (icon.equals("fog")) {
				icon = "fog";
			}
			if (icon.equals("cloudy")) {
				icon = "cloudy";
			}
			
			return icon;
		}else{
			return "clear_day";
		}
	}
	
	public void showToast(String message){
		Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);
		
		TextView from = (TextView) rowView.findViewById(R.id.route_item_from);
		TextView fromcode = (TextView) rowView.findViewById(R.id.route_item_fromcode);
		TextView route = (TextView) rowView.findViewById(R.id.route_item_route);
		TextView detail = (TextView) rowView.findViewById(R.id.route_item_detail);
		TextView temp = (TextView) rowView.findViewById(R.id.route_item_temp);
		TextView tempunit = (TextView) rowView.findViewById(R.id.route_item_tempunit);
		TextView windunit = (TextView) rowView.findViewById(R.id.route_item_windunit);
		TextView humidity = (TextView) rowView.findViewById(R.id.route_item_humidity);
		TextView wind = (TextView) rowView.findViewById(R.id.route_item_wind);
		TextView windspeed = (TextView) rowView.findViewById(R.id.route_item_windspeed);
		RelativeLayout route_wrapper = (RelativeLayout) rowView.findViewById(R.id.route_wrapper);
		LinearLayout route_margin = (LinearLayout) rowView.findViewById(R.id.route_margin);
		RelativeLayout bottom_bar = (RelativeLayout) rowView.findViewById(R.id.bottom_bar);
		LinearLayout tempholder = (LinearLayout) rowView.findViewById(R.id.route_item_tempholder);
		LinearLayout windholder = (LinearLayout) rowView.findViewById(R.id.route_item_windholder);
		LinearLayout humidityholder = (LinearLayout) rowView.findViewById(R.id.route_item_humidityholder);
		LinearLayout weatherholder = (LinearLayout) rowView.findViewById(R.id.route_item_weatherholder);
		ImageView weathericon = (ImageView) rowView.findViewById(R.id.route_item_weatherview);
		
		Typeface yekan = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
		from.setTypeface(yekan);
		fromcode.setTypeface(yekan);
		route.setTypeface(yekan);
		detail.setTypeface(yekan);
		temp.setTypeface(yekan);
		tempunit.setTypeface(yekan);
		windunit.setTypeface(yekan);
		humidity.setTypeface(yekan);
		wind.setTypeface(yekan);
		windspeed.setTypeface(yekan);
		from.setText(routeItems.get(position).title);
		fromcode.setText("("+routeItems.get(position).code+")");
		route.setText(routeItems.get(position).label);
		detail.setText(routeItems.get(position).detail);
		
		
		// Humidity is read as a fraction string, so "0.63" shows "63%". A null or non-numeric
		// value makes parseDouble throw, and the row cannot be built.
		double humid  = Double.parseDouble(routeItems.get(position).humidity);
		Long roundednumber = Math.round(humid * 100);
		humidity.setText(roundednumber + "%");
		
		String so = routeItems.get(position).icon;
		String wicon = toIconName(so);
		// getIdentifier returns 0 when no drawable has that name, so an unknown icon string gets
		// no matching image.
		weathericon.setImageResource(context.getResources().getIdentifier(wicon, "drawable", context.getPackageName()));
		
		// In a one-item list the single row takes the first-row margin only and keeps its bottom
		// bar, because the last-row branch is an else-if.
		if(position ==  0){
			route_margin.setLayoutParams(firstMargin);
		}else if(position == routeItems.size() - 1){
			bottom_bar.setVisibility(View.GONE);
			route_margin.setLayoutParams(lastMargin);
		}
		
		// A unit setting of 1 means Celsius, and any other value means Fahrenheit; the distance
		// setting below follows the same rule for km and mph.
		if(store.getTemperatureUnit(context)==1){
			temp.setText(String.valueOf(converter.toCelsius(routeItems.get(position).temperature,context)));
			tempunit.setText("C");
		}else{
			temp.setText(String.valueOf(converter.toFahrenheit(routeItems.get(position).temperature,context)));
			tempunit.setText("F");
		}
		
		if(store.getDistanceUnit(context)==1){
			wind.setText(String.valueOf(converter.toKilometers(String.valueOf(routeItems.get(position).windSpeed))));
			windspeed.setText(" KM");
		}else{
			// In the mph branch the stored speed is only rounded, so it is taken to be in miles
			// per hour already.
			wind.setText(String.valueOf(converter.roundToInt(String.valueOf(routeItems.get(position).windSpeed))));
			windspeed.setText(" MPH");
		}
		
        // position is final so the listener reads the item this row was built for.
        route_wrapper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(mapsInstalled){
            		openMap(String.valueOf(routeItems.get(position).lat),String.valueOf(routeItems.get(position).lon), routeItems.get(position).label, context);
            		Havashenas.getInstance().sendEvent("Route_Activity", "Map Opened", "");
            	}else{
            		showMapsMissingDialog();
            		Havashenas.getInstance().sendEvent("Route_Activity", "Google Map Error", "");
            	}
            }
        });
        
        tempholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showToast("دمای هوا");
            	Havashenas.getInstance().sendEvent("Route_Activity", "temp icon clicked", "");
            }
        });
        
        windholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showToast("سرعت باد");
            	Havashenas.getInstance().sendEvent("Route_Activity", "wind icon clicked", "");
            }
        });
        
        humidityholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showToast("رطوبت هوا");
            	Havashenas.getInstance().sendEvent("Route_Activity", "humidity icon clicked", "");
            }
        });
        
        weatherholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showToast("وضعیت کلی هوا");
            	Havashenas.getInstance().sendEvent("Route_Activity", "weather icon clicked", "");
            }
        });
	return rowView;
	}
}
