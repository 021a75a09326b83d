package app.quake.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.app.weatherclock.AppTestRunner;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ArrayList<ItemHolder> holders(String... names) {
        ArrayList<ItemHolder> list = new ArrayList<>();
        for (String name : names) {
            ItemHolder holder = new ItemHolder();
            holder.name = name;
            list.add(holder);
        }
        return list;
    }

    @Test
    public void shippedDefaultsPointAtThisMachineUntilAServerMessageChangesThem() {
        SettingsStore settings = new SettingsStore();
        assertEquals("http://localhost:8080/weather?", settings.getConfigString(context, "weather_data_url"));
        assertEquals(0, settings.getConfigInt(context, "v2_tapsell_native_1"));
        assertEquals(3600000, settings.getConfigInt(context, "v2_service_update_time"));

        // apiService: "settingv2" entries, then "setting" and "setting_string" pairs.
        settings.saveSetting(context, holders("int", "v2_tapsell_native_1", "1"));
        settings.saveSetting(context, holders("string", "v2_tapsell_title_color_1", "#FF0000"));
        settings.putString(context, "eq_list_url", "http://localhost:8080/eq2");
        settings.loadConfig(context);

        SettingsStore screen = new SettingsStore();
        assertEquals(1, screen.getConfigInt(context, "v2_tapsell_native_1"));
        assertEquals("#FF0000", screen.getConfigString(context, "v2_tapsell_title_color_1"));
        assertEquals("http://localhost:8080/eq2", screen.getConfigString(context, "eq_list_url"));
        assertEquals("", screen.getConfigString(context, "no_such_key"));
        assertEquals("{\"a\":1}", screen.decodeResponse("\uFEFF{\"a\":1}\r\n"));
    }

    @Test
    public void aUnitSwitchChangesEveryTemperatureAndWindSpeed() {
        SettingsStore settings = new SettingsStore();
        TempConverter converter = new TempConverter();
        assertEquals(1, settings.getTemperatureUnit(context));
        assertEquals("22 km/h 16", converter.toCelsius("71.6", context) + " km/h " + converter.toKilometers("10.2"));
        settings.setTemperatureUnit(context, 2);
        settings.setDistanceUnit(context, 2);
        assertEquals(2, settings.getTemperatureUnit(context) * settings.getDistanceUnit(context) / 2);
        assertEquals("72 mph 10", converter.toFahrenheit("71.6", context) + " mph " + converter.roundToInt("10.2"));
        settings.putInt(context, "to_celcius_added_value", 2);
        assertEquals(24, converter.toCelsius("71.6", context));
    }

    @Test
    public void eachNameGroupReadsWhatItsPartnerWrote() {
        SettingsStore writer = new SettingsStore();
        SettingsStore reader = new SettingsStore();
        assertEquals("0", reader.getCityCode(context));
        writer.setCurrentCity(context, "29.59and52.58");
        writer.setAccount(context, "a@b.ir");
        writer.savePhone(context, "0912");
        writer.setCitySelectMode(context, 3);
        writer.scheduleUpdate(context, 100);
        writer.setHelpState(context, 7);
        assertEquals("29.59and52.58 a@b.ir 0912 3 100 7", reader.getCityCode(context) + " " + reader.getAccount(context) + " "
                + reader.getRegisteredPhone(context) + " " + reader.getCitySelectMode(context) + " "
                + reader.getConfigInt(context, "main_notif_delay") + " " + reader.getStartupMode(context));
    }
}
