package app.quake.ui;

/**
 * One forecast hour: time in epoch seconds as text, temperature in Fahrenheit, condition icon key.
 */
public class CityItem {
    public String time;
    public String temperature;
    public String icon;
}
