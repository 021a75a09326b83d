package app.quake.ui;

/**
 * One forecast hour (time in epoch seconds as text, temperature in Fahrenheit, condition icon
 * key), or one found place (its address and coordinates) in the city search.
 */
public class CityItem {
    public String time;
    public String temperature;
    public String icon;

    public String formattedAddress;
    public String latitude;
    public String longitude;

    public void setValues(String formattedAddress, String latitude, String longitude) {
        this.formattedAddress = formattedAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
