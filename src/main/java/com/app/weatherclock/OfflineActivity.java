package com.app.weatherclock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.quake.ui.CityItem;
import app.quake.ui.CityQuery;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.WeatherRepository;

/**
 * Offline weather (drawer row 7): the stored forecast of the chosen offline city, read from the
 * local data only. The city button opens the city picker in mode 3; the pickers store the city
 * under offline_city and send message 1, which reloads the screen. Back returns RESULT_OK.
 */
public class OfflineActivity extends AppCompatActivity {
    /**
     * Message 1 reloads the chosen city. Set in onCreate, cleared in onDestroy.
     */
    public static Handler messageHandler;
    public SettingsStore prefs = new SettingsStore();
    public TempConverter unitConverter = new TempConverter();
    public TextView cityText;
    public TextView currentText;
    public ListView hourList;
    public Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        TextView titleText = (TextView) findViewById(R.id.offlineTitle);
        TextView cityButton = (TextView) findViewById(R.id.offlineCityButton);
        cityText = (TextView) findViewById(R.id.offlineCityName);
        currentText = (TextView) findViewById(R.id.offlineCurrent);
        hourList = (ListView) findViewById(R.id.offlineHours);
        titleText.setTypeface(typeface);
        cityButton.setTypeface(typeface);
        cityText.setTypeface(typeface);
        currentText.setTypeface(typeface);
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    loadOfflineCity();
                }
            }
        };
        cityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                prefs.setCitySelectMode(OfflineActivity.this, 3);
                startActivityForResult(new Intent(OfflineActivity.this, NatCityActivity.class), 0);
            }
        });
        loadOfflineCity();
    }

    /**
     * Shows the stored forecast of the offline city: its name, the current temperature, wind and
     * humidity, and the hours from the present one in the city's zone.
     */
    public void loadOfflineCity() {
        // The pickers write offline_city (setOfflineCity); getConfigString reads that key.
        final String cityKey = prefs.getConfigString(this, "offline_city");
        if (cityKey == null || cityKey.isEmpty()) {
            cityText.setText(R.string.offline_no_city);
            return;
        }
        String name = new CityRepository().getCityName(this, cityKey);
        cityText.setText(name != null ? unitConverter.extractCityName(name) : cityKey);
        final String timeZoneId = new CityQuery().getTimeZoneId(this, cityKey);
        WeatherRepository weatherDB = new WeatherRepository();
        ArrayList<String> current = weatherDB.loadNames(this, cityKey);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        ArrayList<CityItem> hours = weatherDB.loadItems(this, cityKey, calendar.get(Calendar.HOUR_OF_DAY));
        if (current == null || hours == null) {
            currentText.setText(R.string.offline_no_data);
            hourList.setAdapter(null);
            return;
        }
        currentText.setText(temperature(current.get(0)) + "   "
                + (prefs.getDistanceUnit(this) == 1 ? unitConverter.toKilometers(current.get(1)) + " KM/H" : unitConverter.roundToInt(current.get(1)) + " MPH")
                + "   " + Math.round(Double.parseDouble(current.get(2)) * 100) + "%");
        hourList.setAdapter(new ArrayAdapter<CityItem>(this, R.layout.drawer_list_item, hours) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
                CityItem item = getItem(position);
                SimpleDateFormat hour = new SimpleDateFormat("HH:00");
                hour.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                TextView title = (TextView) row.findViewById(R.id.tvTitle);
                title.setTypeface(typeface);
                title.setText(hour.format(new Date(Long.parseLong(item.time) * 1000L)) + "     " + temperature(item.temperature));
                String icon = item.icon.replace("partly-cloudy-day", "partlycloudy").replace("partly-cloudy-night", "partlycloudynight").replace('-', '_');
                ((ImageView) row.findViewById(R.id.imgIcon)).setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
                return row;
            }
        });
    }

    /**
     * A stored temperature (Fahrenheit) in the unit of the settings.
     */
    public String temperature(String fahrenheit) {
        if (prefs.getTemperatureUnit(this) == 1) {
            return unitConverter.toCelsius(fahrenheit, this) + "°C";
        }
        return unitConverter.toFahrenheit(fahrenheit, this) + "°F";
    }

    @Override
    public void onResume() {
        super.onResume();
        Havashenas.visitCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler = null;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
