/*
 * Reports a stored purchase to the server and then applies it locally. onPreExecute copies nine
 * purchase fields from CityRepository.getPurchaseInfo into the shared WeatherUpdater fields that
 * PurchaseTask.doInBackground sends. It also registers itself as purchaseTask, starts a 40-second
 * SubscribeTimeout and signals code 1. On a true result it subscribes to Firebase topics when Play
 * services are available and stops the timer. For type 0 or 1 it then posts a result code and
 * calls applyPurchase.
 */
package app.quake.ui;

import android.content.Context;

import com.app.weatherclock.MarketActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class TopicSubscribeTask extends WeatherUpdater.PurchaseTask {
    public final WeatherUpdater updater;
    public final Context context;
    public final int type;

    public TopicSubscribeTask(WeatherUpdater updater, Context context, int type) {
        updater.super();
        this.updater = updater;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (result) {
            try {
                GoogleApiAvailability result1 = GoogleApiAvailability.getInstance();
                int googleAPI = result1.isGooglePlayServicesAvailable(this.context);
                // Zero is ConnectionResult.SUCCESS. Without Play services the topic subscriptions
                // are skipped, but the purchase is still applied below.
                if (googleAPI == 0) {
                    FirebaseMessaging.getInstance().subscribeToTopic(this.updater.sku);
                    FirebaseMessaging.getInstance().subscribeToTopic("buyers");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            CityRepository result2 = new CityRepository();
            if (this.updater.timeoutTimer != null) {
                this.updater.timeoutTimer.cancel();
            }

            if (!this.updater.purchaseTask.isCancelled()) {
                this.updater.purchaseTask.cancel(true);
            }

            // Type 0 sends code 2, and type 1 sends code 5 only when the handler exists. Any other
            // type value only stops the timer and task and applies nothing.
            if (this.type == 0) {
                MarketActivity.purchaseResultHandler.sendEmptyMessage(2);
                result2.applyPurchase(this.context);
            }

            if (this.type == 1) {
                if (MarketActivity.purchaseResultHandler != null) {
                    MarketActivity.purchaseResultHandler.sendEmptyMessage(5);
                }

                result2.applyPurchase(this.context);
            }
        }

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        CityRepository cityRepository = new CityRepository();
        ArrayList<String> purchaseInfoList = new ArrayList<>();
        // The list must hold at least nine entries, read in this fixed order; a shorter list
        // throws IndexOutOfBoundsException from get.
        purchaseInfoList = cityRepository.getPurchaseInfo(this.context);
        this.updater.email = purchaseInfoList.get(0);
        this.updater.phone = purchaseInfoList.get(1);
        this.updater.sku = purchaseInfoList.get(2);
        this.updater.purchaseTime = purchaseInfoList.get(3);
        this.updater.orderId = purchaseInfoList.get(4);
        this.updater.token = purchaseInfoList.get(5);
        this.updater.extra1 = purchaseInfoList.get(6);
        this.updater.extra2 = purchaseInfoList.get(7);
        this.updater.extra3 = purchaseInfoList.get(8);
        // Set before execution so that doInBackground's isCancelled check and the SubscribeTimeout
        // both act on this instance.
        this.updater.purchaseTask = this;
        this.updater.timeoutTimer = new SubscribeTimeout(this, 40000L, 1000L);
        this.updater.timeoutTimer.start();
        if (MarketActivity.purchaseResultHandler != null) {
            MarketActivity.purchaseResultHandler.sendEmptyMessage(1);
        }

    }
}
