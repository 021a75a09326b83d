/*
 * Supplies the device location as a "longitude_latitude" string. getLocation first queries the
 * content provider at the given URI. If that yields nothing, it falls back to the last
 * fused-provider location, which is persisted in Storage under "last_location", or returns "" when
 * none exists. The singleton connects a GoogleApiClient on construction, and onConnected reads the
 * last known location when location permission is granted. If no location is available, it
 * requests a single update, whose result is stored and broadcast locally as "location_updated".
 */
package adad.bridge;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import ir.talriza.client.AdManager;
import ir.talriza.client.Storage;

import java.util.Locale;

/**
 * Gets the device location from a content provider, falling back to the
 * last location cached from the fused location provider.
 */
public class LocationProvider  implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener
{
    public GoogleApiClient apiClient;
    public static LocationProvider instance = null;
    /**
     * Shared by every instance; filled from Storage on first read or from the fused provider.
     */
    public static String lastLocation = null;
    /**
     * Keeps the content-provider failure log to once per instance.
     */
    public boolean reported = false;
    public Context context;

    public LocationProvider()
    {
        // AdManager must already hold a context, which is used for the content resolver, the API
        // client and the broadcasts.
        context = AdManager.getInstance().getContext();
        connectClient();
    }

    public static LocationProvider getInstance()
    {
        if (instance == null)
        {
            instance = new LocationProvider();
        }

        return instance;
    }

    public String readCachedLocation(String uriString)
    {
        return queryContentProvider(uriString);
    }

    public String getLocation(String uriString)
    {
        String location = readCachedLocation(uriString);

        if (location == null)
        {
            location = loadLastLocation();
            if (location == null)
            {
                location = "";
            }
        }
        return location;
    }

    /**
     * Acts on the singleton rather than on this instance. The old client is disconnected and
     * replaced, which leads to a fresh onConnected.
     */
    public void refresh()
    {
        LocationProvider provider = getInstance();
        if (provider.apiClient != null)
        {
            provider.apiClient.disconnect();
        }
        provider.connectClient();
    }

    public String getCachedLocation()
    {
        return loadLastLocation();
    }

    public String queryContentProvider(String uriString)
    {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(uriString);
        Cursor cur = null;

        try
        {
            // Only the first column of the first row is read. Any exception from the query is
            // swallowed and treated as no result.
            cur = cr.query(uri, null, null, null, null);
            if (cur != null && cur.moveToFirst())
            {
                String result = cur.getString(0);
                return result;
            }
        }
        catch (Exception e) {
            // ignore Exceptions
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        // Both a failed query and an empty cursor end up here and return null.
        if (!reported)
        {
            AdadLogger.logError("Location method 1 failed");
            reported = true;
        }

        return null;
    }

    public void connectClient()
    {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        apiClient.connect();
    }

    public String loadLastLocation()
    {
        // Storage is read only while the field is null; after that, fused updates replace the
        // value in memory.
        if (lastLocation == null)
        {
            // no last location loaded yet, load the old one
            lastLocation = Storage.getString("last_location", null);
        }

        return lastLocation;
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Returns without reading when the current client is not connected, for example after
        // refresh replaced it.
        if (!apiClient.isConnected())
        {
            return;
        }

        // Either coarse or fine permission is enough. With neither, lastLocation is left
        // unchanged.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (mLastLocation == null)
            {
                // we couldn't get location, not even the cached one!
                // read in the old location:
                lastLocation = Storage.getString("last_location", null);
                requestUpdates();
            }
            else
            {
                // Longitude comes first, and Locale.ENGLISH keeps '.' as the decimal mark. For
                // example, longitude 51.4 and latitude 35.7 give "51.400000_35.700000".
                lastLocation = String.format(Locale.ENGLISH, "%f_%f", mLastLocation.getLongitude(), mLastLocation.getLatitude());
                Storage.putString("last_location", lastLocation);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = String.format(Locale.ENGLISH, "%f_%f", location.getLongitude(), location.getLatitude());
        Storage.putString("last_location", lastLocation);

        Intent intent = new Intent("location_updated");
        intent.putExtra("location", lastLocation);
        // Receivers registered with LocalBroadcastManager for "location_updated" get the new
        // string in the "location" extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void requestUpdates() {
        // Asks for one fix at balanced power accuracy. setNumUpdates(1) ends the request after
        // that fix, so later updates need another call.
        LocationRequest request = LocationRequest.create()
            .setNumUpdates(1)
            .setFastestInterval(60000)
            .setInterval(1000 * 60 * 60 * 6)
            .setMaxWaitTime(20000)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
    }
}
