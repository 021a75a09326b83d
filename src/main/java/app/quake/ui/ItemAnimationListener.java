/*
 * Finishes a tap on a place row from ItemListAdapter once its select animation ends, acting
 * according to the city-select mode kept in SettingsStore. Results reach other screens through the
 * static message handlers of NatCityActivity, TimeMachineActivity, OfflineActivity and
 * MarketActivity, and each handler is null-checked before use. Modes 1, 2 and 3 each reset the
 * stored mode to 0 first, so a later pick saves the city unless the mode is set again.
 */
package app.quake.ui;

import android.app.Activity;
import android.view.animation.Animation;
import android.widget.Toast;

import com.app.weatherclock.MarketActivity;
import com.app.weatherclock.NatCityActivity;
import com.app.weatherclock.OfflineActivity;
import com.app.weatherclock.R;
import com.app.weatherclock.TimeMachineActivity;

public class ItemAnimationListener implements Animation.AnimationListener {

    public final ItemClickListener clickListener;

    public ItemAnimationListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    // The stored mode decides what a picked item does: 0 saves it, 1 time machine, 3 offline, 2 market.
    @Override
    public void onAnimationEnd(Animation animation) {
        // The key is the row's latitude and longitude joined by "and", as built in
        // ItemListAdapter.
        final String key = clickListener.key;
        if (clickListener.owner.settings.getCitySelectMode(clickListener.owner.context) == 0) {
            if (clickListener.owner.settings.isNetworkAvailable(clickListener.owner.context)) {
                CityRepository cityRepo = new CityRepository();
                // The result goes into the one-element array the row shares with its click
                // listener.
                clickListener.flags[0] = cityRepo.containsCity(clickListener.owner.context, key);
                if (!clickListener.flags[0]) {
                    try {
                        // The check icon replaces the wait icon set by ItemClickListener.
                        // clickable is not reset on this path, so taps stay blocked until
                        // ItemListAdapter.refreshHandler receives message 1.
                        clickListener.iconView.setImageResource(R.drawable.check);
                        cityRepo.addCity(clickListener.owner.context, clickListener.key, clickListener.title);
                        WeatherRepository weatherRepo = new WeatherRepository();
                        weatherRepo.notifyUpdate(clickListener.owner.context, clickListener.key, 1);
                        if (NatCityActivity.messageHandler != null) {
                            NatCityActivity.messageHandler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (NatCityActivity.messageHandler != null) {
                        NatCityActivity.messageHandler.sendEmptyMessage(5);
                    }
                    // The city is already stored, so nothing is added and taps are allowed again
                    // at once.
                    clickListener.owner.clickable = true;
                }
            } else {
                // Without a network the city is not added and taps are re-enabled.
                Toast.makeText(clickListener.owner.context, "ارتباط اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
                clickListener.owner.clickable = true;
            }
        } else {
            if (clickListener.owner.settings.getCitySelectMode(clickListener.owner.context) == 1) {
                clickListener.owner.settings.setCitySelectMode(clickListener.owner.context, 0);
                // The picked key and address are saved for the time machine screen;
                // TimeMachineActivity is then sent message 1 and NatCityActivity message 6.
                clickListener.owner.settings.setTimeMachineCity(clickListener.owner.context, clickListener.key);
                clickListener.owner.settings.setTimeMachineTitle(clickListener.owner.context, clickListener.title);
                if (TimeMachineActivity.messageHandler != null) {
                    try {
                        TimeMachineActivity.messageHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (NatCityActivity.messageHandler != null) {
                    try {
                        NatCityActivity.messageHandler.sendEmptyMessage(6);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } else {
                if (clickListener.owner.settings.getCitySelectMode(clickListener.owner.context) == 3) {
                    try {

                        clickListener.owner.settings.setCitySelectMode(clickListener.owner.context, 0);
                        clickListener.owner.settings.setOfflineCity(clickListener.owner.context, key);
                        // The handler is told before the hosting Activity is finished; casting
                        // context to Activity throws ClassCastException if it is not one, and the
                        // catch prints that like any other failure.
                        if (OfflineActivity.messageHandler != null) {
                            OfflineActivity.messageHandler.sendEmptyMessage(1);
                        }
                        ((Activity) clickListener.owner.context).finish();
                    } catch (Exception e ) {
                        e.printStackTrace();
                    }
                } else {
                    // A mode outside 0 to 3 matches no branch, so nothing happens and clickable
                    // stays false.
                    if (clickListener.owner.settings.getCitySelectMode(clickListener.owner.context) == 2) {
                        try {

                            clickListener.owner.settings.setCitySelectMode(clickListener.owner.context, 0);
                            clickListener.owner.settings.setMarketCity(clickListener.owner.context, key);
                            // Here the Activity is finished only when the market handler exists;
                            // the mode and city are saved either way.
                            if (MarketActivity.purchaseResultHandler != null) {
                                MarketActivity.purchaseResultHandler.sendEmptyMessage(6);
                                ((Activity) clickListener.owner.context).finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }
}
