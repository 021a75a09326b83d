package app.quake.ui;

/**
 * One point of a road route and its weather, as the route server sends it. The first item is the
 * route's summary (name, duration).
 */
public class RouteItem {
    public String name;
    public String duration;
    public String title;
    public String code;
    public String label;
    public String detail;
    public String humidity;
    public String icon;
    public String temperature;
    public String windSpeed;
    public String lat;
    public String lon;
}
