/*
 * Shows a list of cities filtered by the selection ID stored in settings. Other classes drive the
 * screen through a static Handler using message codes 1 to 6. Those codes toggle the loading
 * overlay, stop progress animations, show toasts, rebuild the list adapter or close the activity.
 * onDestroy drops queued messages and clears the static handler only if it still belongs to this
 * instance.
 */
package com.app.weatherclock;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.quake.ui.CityListAdapter;
import app.quake.ui.CityListAdapter2;
import app.quake.ui.CityRepository;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;

import java.util.ArrayList;

public class CityActivity extends Activity {

    /**
     * Static so other classes can post codes to the live instance. It stays null until onCreate
     * runs and is set back to null when the owning instance is destroyed.
     */
    public static Handler messageHandler;

    /**
     * This instance's own handler, kept so onDestroy can tell whether a newer instance has
     * replaced the static field.
     */
    private Handler ownMessageHandler;

    public RelativeLayout loadingLayout;
    public ImageView topProgress,bottomProgress;
    public TextView titleView;
    public ListView cityList;

    public CityListAdapter2 adapter=null;

    private Handler handler=new Handler();
    private ArrayList<CityData> cities=new ArrayList<CityData>();
    public SettingsStore settings=new SettingsStore();
    private ArrayList<Double> daily_temperature=new ArrayList<Double>();
    private TempConverter tempConverter=new TempConverter();

    public CityRepository cityDataSource=new CityRepository();

    public void showLoadError(){
        new TempConverter();
        loadingLayout.setVisibility(View.INVISIBLE);
        Toast.makeText(CityActivity.this, "مشکلی پیش آمده است", Toast.LENGTH_LONG).show();
    }

    public void closeActivity(){
        finish();
    }

    public final void setupHandler() {
        // Created on the main thread during onCreate, so the no-argument Handler binds to the main
        // Looper and messages run on the UI thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Code 1 shows the error toast and hides the overlay, then rebuilds the list
                    // from the current selection ID anyway.
                    case 1: {
                        CityActivity.this.showLoadError();
                        int selection_id = settings.getSelectionId(CityActivity.this);
                        // The old adapter is cleared before it is replaced.
                        if (adapter != null) adapter.clear();
                        adapter = new CityListAdapter2(CityActivity.this, R.layout.city_row, cityDataSource.getCities(CityActivity.this, selection_id));
                        cityList.setAdapter(adapter);
                        break;
                    }
                    case 2: {
                        CityActivity.this.showLoading();
                        break;
                    }
                    // Code 3 hides the overlay, stops the bottom progress animation and rebuilds
                    // the list the same way as code 1.
                    case 3: {
                        CityActivity.this.hideLoading();
                        int selection_id = settings.getSelectionId(CityActivity.this);
                        if (adapter != null) adapter.clear();
                        adapter = new CityListAdapter2(CityActivity.this, R.layout.city_row, cityDataSource.getCities(CityActivity.this, selection_id));
                        cityList.setAdapter(adapter);
                        break;
                    }
                    case 4: {
                        CityActivity.this.stopTopAnimation();
                        break;
                    }
                    case 5: {
                        Toast.makeText(CityActivity.this, "شهر مورد نظر قبلا انتخاب شده است", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Code 6 finishes the activity; codes outside 1 to 6 are ignored.
                    case 6: {
                        CityActivity.this.closeActivity();
                        break;
                    }

                    default:
                        break;
                }
            }

        };
        ownMessageHandler = messageHandler;
    }

    public void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        loadingLayout.setVisibility(View.INVISIBLE);
        bottomProgress.clearAnimation();
    }

    public void stopTopAnimation(){
        topProgress.clearAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_activity);

        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(ContextCompat.getColor(CityActivity.this, R.color.transparent));


        Typeface type=Typeface.createFromAsset(getAssets(),"yekan.ttf");
        Typeface tf = Typeface.createFromAsset(getAssets(), "iransansblack.ttf");

        setupHandler();

        // Sends code 1 to CityListAdapter's static handler when one exists; the message is queued
        // rather than handled inline.
        if(CityListAdapter.handler!=null&&messageHandler!=null){
            try{
                CityListAdapter.handler.sendEmptyMessage(1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Views are assigned after setupHandler. That is safe because messages posted to the main
        // Looper run only after onCreate returns, by which time these fields are set.
        topProgress=(ImageView) findViewById(R.id.top_progress);

        titleView=(TextView)findViewById(R.id.city_title);
        cityList=(ListView) findViewById(R.id.city_list);

        titleView.setTypeface(tf);
        loadingLayout=(RelativeLayout) findViewById(R.id.loading);
        bottomProgress=(ImageView) findViewById(R.id.progress);
        titleView.setText("انتخاب شهرستان ");

        int selection_id=settings.getSelectionId(CityActivity.this);


        // On SQLiteException the list gets no adapter and shows nothing until a code 1 or 3
        // message rebuilds it.
        try{
            adapter = new CityListAdapter2(CityActivity.this, R.layout.city_row, cityDataSource.getCities(CityActivity.this,selection_id));
            cityList.setAdapter(adapter);
        }catch (SQLiteException e){
            e.printStackTrace();
        }

        // The divider height is given in pixels.
        cityList.setDividerHeight(15);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending message for this handler so none reaches a destroyed activity. The
        // static field is cleared only if no newer CityActivity has already replaced it in its own
        // onCreate.
        if (ownMessageHandler != null) {
            ownMessageHandler.removeCallbacksAndMessages(null);
            if (messageHandler == ownMessageHandler) messageHandler = null;
            ownMessageHandler = null;
        }
        super.onDestroy();
    }

}
