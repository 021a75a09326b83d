package app.quake.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.app.weatherclock.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CityStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunLoadsTheProvincesAndCitiesOfThePickers() {
        new CityRepository().loadInitialData(context);
        CityRepository cities = new CityRepository();
        assertEquals(31, cities.getProvinces(context).size());
        assertEquals("تهران", cities.getCityName(context, "8"));
        assertTrue(cities.getCities(context, 8).contains("35.69and51.39"));
        assertEquals("ری", cities.getCityName(context, cities.getCities(context, 8).get(1)));
        assertEquals(1, new SettingsStore().getDatabaseState(context));
        // A second run keeps the one copy.
        new CityRepository().loadInitialData(context);
        assertEquals(2, cities.getCities(context, 8).size());
    }

    @Test
    public void savedCitiesKeepTheirOrderAndNamesAcrossARestart() {
        CityRepository picker = new CityRepository();
        picker.addCity(context, "35.69and51.39", "تهران، ایران");
        picker.addCity(context, "29.59and52.58", "شیراز");
        // The add-city flow adds again without a name once the forecast came (W5).
        picker.addCity(context, "29.59and52.58");
        picker.saveCityWeather(context, "29.59and52.58", "{}");
        new SettingsStore().setCurrentCity(context, "35.69and51.39");

        CityRepository afterRestart = new CityRepository();
        assertEquals("[35.69and51.39, 29.59and52.58]", afterRestart.getCityList(context).toString());
        assertEquals("شیراز", afterRestart.getCityName(context, "29.59and52.58"));
        assertTrue(afterRestart.containsCity(context, "35.69and51.39"));
        assertFalse(afterRestart.deleteCity(context, "35.69and51.39"));
        assertTrue(afterRestart.deleteCity(context, "29.59and52.58"));
        assertNull(afterRestart.loadCityData(context, "29.59and52.58"));
        assertEquals("[35.69and51.39]", new CityRepository().getCityList(context).toString());
        assertNull(afterRestart.getCityName(context, "1and2"));
    }

    @Test
    public void messagesPurchasesAndAlertsAreKept() {
        CityRepository db = new CityRepository();
        assertEquals(0, db.getLastNotifId(context));
        db.addNotif(context, 12, "text", "عنوان", "متن");
        assertTrue(db.hasNotif(context, "12"));
        assertEquals(12, db.getLastNotifId(context));
        assertEquals("عنوان متن", db.getCityName(context, 12) + " " + db.getCityInfo(context, 12));
        assertFalse(db.isSelected(context, 12));
        db.loadCity(context, 12);
        assertTrue(db.isSelected(context, 12));

        assertFalse(db.needsSync(context));
        assertEquals(9, db.getPurchaseInfo(context).size());
        db.submitPurchase(context, "a@b.ir", "0912", "sysad", "1", "o", "t", "x", "", "fa");
        assertTrue(db.needsSync(context));
        assertEquals("[a@b.ir, 0912, sysad, 1, o, t, x, , fa]", db.getPurchaseInfo(context).toString());
        db.applyPurchase(context);
        assertFalse(db.needsSync(context));

        db.enableAlert(context, "12");
        db.enableAlert(context, "12");
        assertTrue(db.isAlertEnabled(context, "12"));
        db.disableAlert(context, "12");
        assertFalse(db.isAlertEnabled(context, "12"));
    }
}
