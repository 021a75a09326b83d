/*
 * Shows one row per city ID and turns a tap on a row into an action chosen by the stored
 * city-select mode. Each row's text is the name CityRepository returns for that ID. A tap plays a
 * click animation, and the shared canClick flag is cleared when it starts, so further taps on any
 * row are ignored. When the animation ends, mode 0 checks the network and whether the city is
 * already stored. Modes 1 to 3 instead save the city for the time-machine, market or offline
 * screen, reset the mode to 0 and notify other screens through their static handlers. canClick
 * becomes true again through enableClick, or in the mode-0 paths where the city is already stored
 * or no network is found.
 */
package app.quake.ui;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.app.weatherclock.CityActivity;
import com.app.weatherclock.MarketActivity;
import com.app.weatherclock.OfflineActivity;
import com.app.weatherclock.ProvinceActivity;
import com.app.weatherclock.R;
import com.app.weatherclock.TimeMachineActivity;

import java.util.ArrayList;

public class CityListAdapter2 extends ArrayAdapter<String> {
    public Context context;
    public int layoutResourceId;
    public ArrayList<String> data = new ArrayList<String>();
    public SettingsStore settings = new SettingsStore();
    /**
     * Shared by every row's listener. It is false from the start of a click animation until
     * enableClick or a re-enabling branch sets it back, and taps on any row do nothing in that
     * time.
     */
    public boolean canClick = true;
    /**
     * Set in mode 0 from containsCity for the tapped city, so it only reflects the most recently
     * tapped city.
     */
    public boolean isFavorite ;
    public void enableClick() {
        canClick=true;
    }
    public CityListAdapter2(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.data = new ArrayList<String>();
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        // The caller's list replaces the empty list created just above, and getView reads city IDs
        // from it by position.
        this.data = data;


        setupHandler();

    }

    public final void setupHandler(){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    enableClick();
                }
            }
        };
    }

    /**
     * Inflates a new row on every call without reusing convertView, and loads the asset font for
     * each row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResourceId, parent, false);
        final TextView TxtCity = (TextView) row.findViewById(R.id.TxtCity);
        final ImageView ImgFavorite =(ImageView) row.findViewById(R.id.ImgFavorite);
        final Typeface types = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
        TxtCity.setTypeface(types);
        TempConverter tp = new TempConverter();
        CityRepository cr = new CityRepository();
        TxtCity.setText(cr.getCityName(context, data.get(position)));
        // The click listener reads this tag back as the city ID; the visible text is only the
        // looked-up name.
        TxtCity.setTag(data.get(position));

        row.setOnClickListener(new ItemClickListener(this, TxtCity,ImgFavorite, row));

        return row;

    }
    /**
     * Keeps one row's views so the click and the animation end can reach that row's tag, its
     * favorite icon and the adapter's shared state.
     */
    public class ItemClickListener implements View.OnClickListener {
        private final CityListAdapter2 adapter;
        private final TextView nameView;
        private final ImageView iconView;
        private final View rowView;

        public ItemClickListener(CityListAdapter2 adapter, TextView nameView, ImageView iconView, View rowView) {
            this.adapter = adapter;
            this.nameView = nameView;
            this.iconView = iconView;
            this.rowView = rowView;
        }

        public void onClick(View v) {
            // Taps are dropped while canClick is false, so a second tap during the animation does
            // not start a second action.
            if (adapter.canClick) {
                Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.item_click_effect);
                TempConverter tc = new TempConverter();
                if (CityActivity.messageHandler != null) {
                    // Message 4 goes to the city screen before the animation starts, and only if
                    // that screen's handler is set.
                    CityActivity.messageHandler.sendEmptyMessage(4);
                }

                animation.setAnimationListener(new AnimationEndListener(this));
                rowView.startAnimation(animation);
            }
        }

        /**
         * Runs the tapped city's action only after the animation finishes, so the effect plays
         * fully before other screens are notified or the host is closed.
         */
        private class AnimationEndListener implements Animation.AnimationListener {
            private final ItemClickListener itemClick;

            public AnimationEndListener(ItemClickListener itemClick) {
                this.itemClick = itemClick;
            }

            public void onAnimationStart(Animation anim) {
                // This blocks taps on all rows from the moment the effect starts, not only on this
                // row.
                itemClick.adapter.canClick = false;
            }

            public void onAnimationEnd(Animation anim) {
                // The mode is read again for each test. A mode other than 0 to 3 matches no
                // branch, so nothing happens and canClick stays false.
                if (itemClick.adapter.settings.getCitySelectMode(itemClick.adapter.context) == 0) {
                    if (itemClick.adapter.settings.isNetworkAvailable(itemClick.adapter.context)) {
                        CityRepository tc = new CityRepository();
                        String cityID = itemClick.nameView.getTag().toString();
                        // containsCity picks the path. A city not yet stored gets the pressed
                        // favorite icon, a forecast update request with value 1, and message 2 to
                        // the city screen, and canClick stays false on that path.
                        itemClick.adapter.isFavorite = tc.containsCity(itemClick.adapter.context, cityID);
                        if (!itemClick.adapter.isFavorite) {
                            itemClick.iconView.setImageResource(R.drawable.btn_favorites_pressed_holo_dark);
                            WeatherRepository wr1 = new WeatherRepository();
                            wr1.notifyUpdate(itemClick.adapter.context, cityID, 1);
                            if (CityActivity.messageHandler != null) {
                                CityActivity.messageHandler.sendEmptyMessage(2);
                            }

                        } else {
                            if (CityActivity.messageHandler != null) {
                                // The city is already stored, so message 5 is sent and taps are
                                // re-enabled because nothing else follows.
                                CityActivity.messageHandler.sendEmptyMessage(5);
                            }
                            itemClick.adapter.canClick = true;
                        }
                    } else {
                        // Without a network the tap only shows a long toast and re-enables taps.
                        Toast.makeText(itemClick.adapter.context, "اتصال اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
                        itemClick.adapter.canClick = true;
                    }
                } else if (itemClick.adapter.settings.getCitySelectMode(itemClick.adapter.context) == 1) {
                    // Mode 1 resets the mode to 0 before saving, so the next tap acts in mode 0.
                    // It then stores the city for the time machine and notifies three screens.
                    itemClick.adapter.settings.setCitySelectMode(itemClick.adapter.context, 0);
                    String cityID = itemClick.nameView.getTag().toString();
                    itemClick.adapter.settings.setTimeMachineCity(itemClick.adapter.context, cityID);
                    if (TimeMachineActivity.messageHandler != null) {
                        // Each send has its own try block, so an exception from one handler does
                        // not stop the remaining notifications.
                        try {
                            TimeMachineActivity.messageHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (ProvinceActivity.handler != null) {
                        try {
                            ProvinceActivity.handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (CityActivity.messageHandler != null) {
                        try {
                            CityActivity.messageHandler.sendEmptyMessage(6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (itemClick.adapter.settings.getCitySelectMode(itemClick.adapter.context) == 2) {
                    // Mode 2 stores the city as the market city, notifies the market and province
                    // screens, and then finishes the host. That cast needs the adapter's context
                    // to be an Activity.
                    itemClick.adapter.settings.setCitySelectMode(itemClick.adapter.context, 0);
                    String cityID = itemClick.nameView.getTag().toString();
                    itemClick.adapter.settings.setMarketCity(itemClick.adapter.context, cityID);
                    if (MarketActivity.purchaseResultHandler != null) {
                        MarketActivity.purchaseResultHandler.sendEmptyMessage(6);
                    }
                    if (ProvinceActivity.handler != null) {
                        ProvinceActivity.handler.sendEmptyMessage(2);
                    }
                    ((Activity) itemClick.adapter.context).finish();
                } else if (itemClick.adapter.settings.getCitySelectMode(itemClick.adapter.context) == 3) {
                    // Mode 3 follows the same steps as mode 2 but stores the offline city and
                    // notifies the offline screen.
                    itemClick.adapter.settings.setCitySelectMode(itemClick.adapter.context, 0);
                    String cityID = itemClick.nameView.getTag().toString();
                    itemClick.adapter.settings.setOfflineCity(itemClick.adapter.context, cityID);
                    if (OfflineActivity.messageHandler != null) {
                        OfflineActivity.messageHandler.sendEmptyMessage(1);
                    }

                    if (ProvinceActivity.handler != null) {
                        ProvinceActivity.handler.sendEmptyMessage(2);
                    }
                    ((Activity) itemClick.adapter.context).finish();
                }

            }

            public void onAnimationRepeat(Animation anim) {
            }
        }
    }


}
