/*
 * Fills the saved-places list from city ids. Each row shows the name CityRepository gives for the
 * id, passed through TempConverter.extractCityName, and carries the id as a tag on both the row
 * and its name view. Tapping a row makes that city current in SettingsStore and signals
 * MainActivity with message 6. PlacesActivity is sent message 2 only when MainActivity's handler
 * is also set. The delete icon starts the confirm, animate, delete chain through
 * DeleteClickListener, which reads context and cities back from this adapter.
 */
package app.quake.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weatherclock.MainActivity;
import com.app.weatherclock.PlacesActivity;
import com.app.weatherclock.R;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PlaceListAdapter extends ArrayAdapter<String> {
	public int layoutResourceId;
	public Context context;
	/**
	 * City ids, one per row; DeleteAnimationListener empties it after a successful delete.
	 */
	public ArrayList<String> cities = new ArrayList<>();
	public TempConverter textFormatter = new TempConverter();

	// A lock is created when the class loads but never kept
	static {
		new ReentrantLock(false);
	}

	public PlaceListAdapter(Context context, int layoutResourceId, ArrayList<String> cities) {
		super(context, layoutResourceId, cities);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.cities = cities;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		View rowView = inflater.inflate(this.layoutResourceId, parent, false);		
		TextView placeName = (TextView) rowView.findViewById(R.id.place_name);
		ImageView deleteIcon = (ImageView) rowView.findViewById(R.id.place_delete);
		Typeface iranSans = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
		placeName.setTypeface(iranSans);
		// One repository per row, shared with that row's delete listener.
		final CityRepository cityRepo = new CityRepository();
		String cityName = cityRepo.getCityName(context, cities.get(position));		
		placeName.setText(textFormatter.extractCityName(cityName));
		placeName.setTag(cities.get(position));
		rowView.setTag(cities.get(position));
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// The city is saved before the null check, which only gates the messages.
				new SettingsStore().setCurrentCity(context, cities.get(position));
				if(cities.get(position) != null) {
					if(MainActivity.messageHandler != null) {					
						MainActivity.messageHandler.sendEmptyMessage(6);
						if(PlacesActivity.messageHandler != null) {
							PlacesActivity.messageHandler.sendEmptyMessage(2);					
						}
					}					
				}
			}
		});

		deleteIcon.setOnClickListener(new DeleteClickListener(this, cityRepo, position, rowView));
		return rowView;
	}
}
