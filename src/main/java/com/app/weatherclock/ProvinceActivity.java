/*
 * Shows a list of provinces loaded from the repository. When one is tapped, its id is stored in
 * settings and CityActivity is opened. A static handler reloads the list on message 1 or closes
 * the screen on message 2. onDestroy clears that static only while it still points to this
 * instance's handler.
 */
package com.app.weatherclock;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.quake.ui.SettingsStore;
import app.quake.ui.CityListAdapter;
import app.quake.ui.TempConverter;
import app.quake.ui.CityRepository;

import java.util.ArrayList;

public class ProvinceActivity extends AppCompatActivity
{
    public TextView titleView;
    public ListView listView;
    /**
     * Static, so it can be reached without a reference to this activity; each new instance
     * overwrites it in onCreate.
     */
    public static Handler handler;

    public CityListAdapter adapter;
    public SettingsStore settings;
    public CityRepository provinceStore;
    private Handler ownHandler;

    public ProvinceActivity()
    {
        new Handler();
        settings = new SettingsStore();
        new TempConverter();
        provinceStore = new CityRepository();
        new ArrayList<>();
    }

    /**
     * Case 1 clears the old adapter and builds a new one from a fresh province query, rather than
     * refreshing the old adapter.
     */
    public final void initHandler()
    {
        handler = new Handler()
        {
            public void handleMessage( Message msg )
            {
                switch (msg.what)
                {
                    case 1:

                        if (adapter != null)
                            adapter.clear();
                        adapter = new CityListAdapter(ProvinceActivity.this, R.layout.province_row, provinceStore.getProvinces(ProvinceActivity.this));
                        listView.setAdapter(adapter);

                       break;

                    case 2: finish(); break;
                }
            }
        };
        // Kept privately so onDestroy can tell whether the static field still refers to this
        // instance's handler.
        ownHandler = handler;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_province);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.DarkBlueSec));

        Typeface fontBlack;
        Typeface font = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        fontBlack = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");

        ImageView imageView = (ImageView) findViewById(R.id.imageHolder);
        titleView = (TextView) findViewById(R.id.title0);
        listView = (ListView) findViewById(R.id.listViewHolder);

        initHandler();

        String finalMessage = "انتخاب استان ";
        titleView.setText(finalMessage);
        titleView.setTypeface(fontBlack);

        // A database error leaves the list without an adapter; a later message 1 can still fill
        // it.
        try
        {
            adapter = new CityListAdapter(ProvinceActivity.this, R.layout.province_row, provinceStore.getProvinces(this));
            listView.setAdapter(adapter);
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }

        listView.setDividerHeight(15);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The province id is read from the tag on the row's title view; a missing tag, or
                // one that isn't numeric, throws here.
                TextView txtCityName = ((TextView)view.findViewById(R.id.listItemTitle));
                String selectedProvinceId = txtCityName.getTag().toString();
                settings.setProvinceId(ProvinceActivity.this, Integer.parseInt(selectedProvinceId));
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resets the shared visit counter each time this screen comes to the front.
        Havashenas.visitCount = 0;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Drops pending messages first. The static is set to null only if it still belongs to this
        // instance, because a newer instance may already have replaced it.
        if (ownHandler != null)
        {
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler)
                handler = null;
            ownHandler = null;
        }
        super.onDestroy();
    }
}
