package com.app.weatherclock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import app.quake.ui.SettingsStore;

/**
 * Shows one earthquake on the map: the string extras lat, lng, mag, locname, statename, dep and
 * time come from the tapped row of the earthquake list (QuakeListAdapter).
 */
public class EqMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    public SettingsStore appConfig = new SettingsStore();
    public GoogleMap googleMap;
    public String latitude, longitude, magnitude, placeName, stateName, depth, time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_map);

        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lng");
        magnitude = getIntent().getStringExtra("mag");
        placeName = getIntent().getStringExtra("locname");
        stateName = getIntent().getStringExtra("statename");
        depth = getIntent().getStringExtra("dep");
        time = getIntent().getStringExtra("time");

        TextView titleText = findViewById(R.id.eq_map_title);
        TextView detailText = findViewById(R.id.eq_map_detail);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "iransansblack.ttf"));
        detailText.setTypeface(Typeface.createFromAsset(getAssets(), "yekan.ttf"));
        titleText.setText(placeName + "، " + stateName);
        detailText.setText("بزرگی: " + magnitude + " ریشتر، عمق: " + depth + " کیلومتر\n" + time);

        // As on the stations map: the map is requested only when online and Play Services is available.
        if (appConfig.isNetworkAvailable(this)) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
                Toast.makeText(this, "کاربر گرامی، دستگاه شما قابلیت نمایش نقشه را ندارد", Toast.LENGTH_LONG).show();
            } else {
                SupportMapFragment mFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
                mFragment.getMapAsync(this);
            }
        } else {
            Toast.makeText(this, "اتصال اینترنت یافت نشد", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Havashenas.visitCount = 0;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // The marker shows the magnitude, in the earthquake screen's colour.
        IconGenerator iconFactory = new IconGenerator(this);
        iconFactory.setColor(ContextCompat.getColor(this, R.color.purple));
        iconFactory.setTextAppearance(R.style.iconGenText);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(placeName + "، " + stateName);
        markerOptions.position(position);
        markerOptions.snippet("بزرگی: " + magnitude + "، عمق: " + depth + " کیلومتر، " + time);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(magnitude)))
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        googleMap.addMarker(markerOptions);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 8));
    }
}
