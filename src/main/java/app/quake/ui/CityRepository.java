package app.quake.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The app's SQLite database "weatherdb": the provinces and cities of the pickers (loaded once from
 * assets/cities.csv), the user's saved cities, the stored forecast of each city, the server's
 * messages, purchases and air alerts. A city's key is "<lat>and<lng>".
 */
public class CityRepository {

    public static final String DB_NAME = "weatherdb";
    public static final String CITIES_ASSET = "cities.csv";

    public CityRepository() {
    }

    public SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, 0, null);
        createTables(db);
        return db;
    }

    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS province(id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS city(id TEXT PRIMARY KEY, name TEXT, province_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS place(id TEXT PRIMARY KEY, name TEXT, pos INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS weather(cityid TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notif(id INTEGER PRIMARY KEY, type TEXT, title TEXT, content TEXT, seen INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS purchase(rid INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, phone TEXT, sku TEXT, time TEXT,"
                + " orderid TEXT, token TEXT, arg1 TEXT, arg2 TEXT, arg3 TEXT, synced INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS airalert(stationid int)");
    }

    public ArrayList<String> strings(SQLiteDatabase db, String sql, String... args) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public String first(Context context, String sql, String... args) {
        SQLiteDatabase db = open(context);
        try {
            ArrayList<String> list = strings(db, sql, args);
            return list.isEmpty() ? null : list.get(0);
        } finally {
            db.close();
        }
    }

    public ArrayList<String> all(Context context, String sql, String... args) {
        SQLiteDatabase db = open(context);
        try {
            return strings(db, sql, args);
        } finally {
            db.close();
        }
    }

    public void exec(Context context, String sql, Object... args) {
        SQLiteDatabase db = open(context);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }

    // First run

    /**
     * Creates the tables and, when the province table is empty, loads the provinces and cities
     * of assets/cities.csv (lines "province id,province,city,lat,lng").
     */
    public void populateDatabase(Context context, SQLiteDatabase db) {
        try {
            createTables(db);
            if (strings(db, "SELECT id FROM province LIMIT 1").isEmpty()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CITIES_ASSET), "UTF-8"));
                db.beginTransaction();
                try {
                    String line = reader.readLine();
                    while ((line = reader.readLine()) != null) {
                        String[] f = line.split(",");
                        if (f.length < 5) {
                            continue;
                        }
                        db.execSQL("INSERT OR IGNORE INTO province(id,name) VALUES(?,?)", new Object[]{Integer.parseInt(f[0].trim()), f[1].trim()});
                        db.execSQL("INSERT OR IGNORE INTO city(id,name,province_id) VALUES(?,?,?)",
                                new Object[]{f[3].trim() + "and" + f[4].trim(), f[2].trim(), Integer.parseInt(f[0].trim())});
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    reader.close();
                }
            }
            SettingsStore settings = new SettingsStore();
            settings.putInt(context, "database_state", 1);
            settings.putInt(context, "airalert_table", 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void loadInitialData(Context context) {
        populateDatabase(context, context.openOrCreateDatabase(DB_NAME, 0, null));
    }

    // Provinces and cities of the pickers

    public ArrayList<String> getProvinces(Context context) {
        return all(context, "SELECT id FROM province ORDER BY id");
    }

    public ArrayList<String> getCities(Context context, int provinceId) {
        return all(context, "SELECT id FROM city WHERE province_id=? ORDER BY name", String.valueOf(provinceId));
    }

    /**
     * The name of a saved city, a picker city or a province, by its key; null for none.
     */
    public String getCityName(Context context, String id) {
        String name = first(context, "SELECT name FROM place WHERE id=? AND name IS NOT NULL", id);
        if (name == null) {
            name = first(context, "SELECT name FROM city WHERE id=?", id);
        }
        if (name == null) {
            name = first(context, "SELECT name FROM province WHERE CAST(id AS TEXT)=?", id);
        }
        return name;
    }

    // The user's saved cities

    public ArrayList<String> getCityList(Context context) {
        return all(context, "SELECT id FROM place ORDER BY pos, rowid");
    }

    public void addCity(Context context, String id) {
        addCity(context, id, null);
    }

    /**
     * Adds a city at the end of the list. A city already saved keeps its place and name (a null
     * name is filled in).
     */
    public void addCity(Context context, String id, String name) {
        SQLiteDatabase db = open(context);
        try {
            db.execSQL("INSERT OR IGNORE INTO place(id,name,pos) VALUES(?,?,(SELECT IFNULL(MAX(pos),0)+1 FROM place))", new Object[]{id, name});
            if (name != null) {
                db.execSQL("UPDATE place SET name=? WHERE id=? AND name IS NULL", new Object[]{name, id});
            }
        } finally {
            db.close();
        }
    }

    public boolean containsCity(Context context, String id) {
        return first(context, "SELECT id FROM place WHERE id=?", id) != null;
    }

    /**
     * Removes a saved city and its stored forecast. The current city cannot be removed: false.
     */
    public boolean deleteCity(Context context, String id) {
        if (id == null || id.equals(new SettingsStore().getCityCode(context))) {
            return false;
        }
        SQLiteDatabase db = open(context);
        try {
            db.execSQL("DELETE FROM weather WHERE cityid=?", new Object[]{id});
            return db.delete("place", "id=?", new String[]{id}) > 0;
        } finally {
            db.close();
        }
    }

    // Stored forecasts

    public void saveCityWeather(Context context, String id, String json) {
        exec(context, "INSERT OR REPLACE INTO weather(cityid,json) VALUES(?,?)", id, json);
    }

    public String loadCityData(Context context, String id) {
        return first(context, "SELECT json FROM weather WHERE cityid=?", id);
    }

    // Air-quality and earthquake alerts

    public boolean isAlertEnabled(Context context, String id) {
        return first(context, "SELECT stationid FROM airalert WHERE CAST(stationid AS TEXT)=?", id) != null;
    }

    public void enableAlert(Context context, String id) {
        if (!isAlertEnabled(context, id)) {
            exec(context, "INSERT INTO airalert(stationid) VALUES(?)", id);
        }
    }

    public void disableAlert(Context context, String id) {
        exec(context, "DELETE FROM airalert WHERE CAST(stationid AS TEXT)=?", id);
    }

    // Server messages

    public void addNotif(Context context, int id, String type, String title, String content) {
        exec(context, "INSERT OR REPLACE INTO notif(id,type,title,content) VALUES(?,?,?,?)", id, type, title, content);
    }

    public boolean hasNotif(Context context, String id) {
        return first(context, "SELECT id FROM notif WHERE CAST(id AS TEXT)=?", id) != null;
    }

    public int getLastNotifId(Context context) {
        String id = first(context, "SELECT IFNULL(MAX(id),0) FROM notif");
        return id == null ? 0 : Integer.parseInt(id);
    }

    public String getCityName(Context context, int notifId) {
        return first(context, "SELECT title FROM notif WHERE id=?", String.valueOf(notifId));
    }

    public String getCityInfo(Context context, int notifId) {
        return first(context, "SELECT content FROM notif WHERE id=?", String.valueOf(notifId));
    }

    /**
     * Marks a message as read: the message list shows it in its read colour (isSelected).
     */
    public void loadCity(Context context, int notifId) {
        exec(context, "UPDATE notif SET seen=1 WHERE id=?", notifId);
    }

    public boolean isSelected(Context context, int notifId) {
        return first(context, "SELECT id FROM notif WHERE id=? AND seen=1", String.valueOf(notifId)) != null;
    }

    public void setSelected(Context context, int notifId) {
        loadCity(context, notifId);
    }

    // Purchases, kept until the purchase server has them

    public void submitPurchase(Context context, String email, String phone, String sku, String time, String orderId,
                               String token, String arg1, String arg2, String arg3) {
        exec(context, "INSERT INTO purchase(email,phone,sku,time,orderid,token,arg1,arg2,arg3) VALUES(?,?,?,?,?,?,?,?,?)",
                email, phone, sku, time, orderId, token, arg1, arg2, arg3);
    }

    public boolean needsSync(Context context) {
        return first(context, "SELECT rid FROM purchase WHERE synced=0") != null;
    }

    /**
     * The newest purchase not yet sent: email, phone, sku, time, order id, token, arg1-3 (all ""
     * when there is none).
     */
    public ArrayList<String> getPurchaseInfo(Context context) {
        SQLiteDatabase db = open(context);
        ArrayList<String> info = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT email,phone,sku,time,orderid,token,arg1,arg2,arg3 FROM purchase"
                + " WHERE synced=0 ORDER BY rid DESC LIMIT 1", null);
        try {
            boolean found = cursor.moveToFirst();
            for (int i = 0; i < 9; i++) {
                String value = found ? cursor.getString(i) : null;
                info.add(value == null ? "" : value);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return info;
    }

    public void applyPurchase(Context context) {
        exec(context, "UPDATE purchase SET synced=1 WHERE synced=0");
    }
}
