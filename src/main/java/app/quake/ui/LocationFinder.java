/*
 * Gets one location fix from whichever of the GPS and network providers answers first, falling
 * back after 20 seconds to the newest last known location. requestLocation must be called first:
 * it sets the callback, the LocationManager and the timer that both listeners and
 * FallbackLocationTask use. Whichever path runs first cancels the timer and removes both
 * listeners, so under normal timing the callback gets one result, possibly null from the fallback.
 */
package app.quake.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder {

    public LocationManager locationManager;
    /**
     * Set by requestLocation; a provider check that throws leaves the earlier value, which is
     * false on first use.
     */
    public boolean gpsEnabled=false, networkEnabled=false;
    public LocationCallback callback;
    public Timer timeout;

    public abstract static class LocationCallback {
        /**
         * Called on the looper thread for a live fix, but on the Timer's own background thread
         * when the fallback runs, so implementations must not assume the main thread.
         */
        public abstract void onLocation(Location newLocation);
    }

    // Runs when no update arrived in time: stops listening and reports the newest last known location, or null.
    public class FallbackLocationTask extends TimerTask {
        @Override
        public void run() {

            // Cancelling the Timer ends its thread once this task returns; removing both listeners
            // stops any late update from reporting a second result.
            timeout.cancel();
            locationManager.removeUpdates(networkListener);

            locationManager.removeUpdates(gpsListener);

            Location gpsLocation=null, networkLocation=null;
            if (gpsEnabled)
                gpsLocation=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (networkEnabled)
                networkLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (gpsLocation!=null && networkLocation!=null){

                // getTime is the fix's UTC time in milliseconds, so the larger value is newer;
                // when the times are equal the network fix is used.
                if(gpsLocation.getTime() > networkLocation.getTime()) {
                    try {
                        callback.onLocation(gpsLocation);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        callback.onLocation(networkLocation);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return;
            }

            if(gpsLocation!=null) {
                try {
                    callback.onLocation(gpsLocation);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return;
            }

            if(networkLocation!=null) {
                try {
                    callback.onLocation(networkLocation);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return;
            }
            // Reached when no enabled provider has a last known location.
            try {
                callback.onLocation(null);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * Both listeners behave the same way: the first update cancels the fallback, reports the fix
     * and unregisters both, so which provider feeds which listener does not change the result.
     */
    public LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                timeout.cancel();
                callback.onLocation(location);
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(networkListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    public LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                timeout.cancel();
                callback.onLocation(location);
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(gpsListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Returns false when neither provider reports enabled, or when asking for updates throws (the
     * exception is printed), since then the callback may never fire.
     */
    public boolean requestLocation(Context context, LocationCallback callback) {
        try {
            this.callback = callback;

            // Created once and kept, so repeated calls reuse the same manager.
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }
            if (!gpsEnabled && !networkEnabled) {
                return false;
            }

            // A minimum time and distance of 0 ask for updates as often as the provider can give
            // them; the first update ends the request.
            if (gpsEnabled)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, networkListener);
            if (networkEnabled)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, gpsListener);

            timeout = new Timer();
            // 20000 ms: if no update arrives within 20 seconds, FallbackLocationTask reports from
            // last known locations instead.
            timeout.schedule(new FallbackLocationTask(), 20000);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
