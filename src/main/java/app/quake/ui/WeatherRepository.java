/*
 * Loads the raw text for an area through CityRepository.loadCityData and hands it to a CityQuery
 * parser for names, items, IDs, values or rows. If the load returns null, each of these loaders
 * returns null. The load runs under a static lock, so loads from all instances run one at a time.
 * The class also returns the stored city list and passes update requests on to WeatherUpdater.
 */
package app.quake.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeatherRepository {
    public ArrayList<String> cities = new ArrayList<String>();
    /**
     * Because the lock is static, fetchValue runs one at a time across all instances and threads.
     * It is created without fair ordering.
     */
    public static Lock lock = new ReentrantLock(false);
    public String result;

    public WeatherRepository() {
        cities = new ArrayList<String>();
    }

    /**
     * The lock covers only the load; callers parse the text after it has been released.
     */
    public String fetchValue(Context context, String area) {
        lock.lock();
        try {
            CityRepository cityRepository = new CityRepository();
            result = cityRepository.loadCityData(context, area);
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * Hands the whole loaded text to parseNames; unlike the other loaders, it takes no province
     * order.
     */
    public ArrayList<String> loadNames(Context context, String area) {
        result = fetchValue(context, area);
        if (result != null) {
            CityQuery cq = new CityQuery();
            return cq.parseNames(context, result);
        } else {
            return null;
        }
    }

    public ArrayList<CityItem> loadItems(Context context, String area, int provinceOrder) {
        result = fetchValue(context, area);
        if (result != null) {
            CityQuery cq = new CityQuery();
            ArrayList<CityItem> citiesList = cq.parseItems(context, result, provinceOrder);
            return citiesList;
        } else {
            return null;
        }
    }

    public ArrayList<String> loadIds(Context context, String area, int provinceOrder) {
        result = fetchValue(context, area);
        if (result != null) {
            CityQuery cq = new CityQuery();
            ArrayList<String> ids = cq.parseIds(context, result, provinceOrder);
            return ids;
        } else {
            return null;
        }
    }

    public ArrayList<String> loadValues(Context context, String area, int provinceOrder) {
        result = fetchValue(context, area);
        if (result != null) {
            CityQuery cq = new CityQuery();
            ArrayList<String> values = cq.parseValues(context, result, provinceOrder);
            return values;
        } else {
            return null;
        }
    }

    public ArrayList<String> loadCities(Context context) {
        CityRepository cityRepository = new CityRepository();
        cities = cityRepository.getCityList(context);
        return cities;
    }

    /**
     * rowCount is passed to parseRows unchanged.
     */
    public ArrayList<String> loadRows(Context context, String area, int rowCount) {
        result = fetchValue(context, area);
        if (result != null) {
            CityQuery cq = new CityQuery();
            ArrayList<String> rows = cq.parseRows(context, result, rowCount);
            return rows;
        } else {
            return null;
        }
    }

    /**
     * Each call creates a new WeatherUpdater and passes value through unchanged. For example, the
     * city list sends 1 when a city that is not yet stored is picked.
     */
    public void notifyUpdate(Context context, String area, int value) {
        WeatherUpdater updater = new WeatherUpdater();
        updater.loadForecast(context, area, value);
    }
}
