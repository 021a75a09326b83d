/*
 * Plain holder for one earthquake report, read field by field when QuakeListAdapter builds rows.
 */
package app.quake.ui;

public class Earthquake {
    public String latitude;
    public String longitude;
    public String date;
    public String hour;
    public Double magnitude;
    public String place;
    public String state ;
    public int depth;
    public String eventId;
}
