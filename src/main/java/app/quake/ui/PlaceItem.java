package app.quake.ui;

/**
 * A place found by the city search (NatCityActivity) or the route search: its address and its
 * coordinates, as the geocoding reply wrote them.
 */
public class PlaceItem {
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
