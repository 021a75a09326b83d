/*
 * Plain holder for one air-quality reading, with every field kept as text.
 */
package app.quake.ui;

public class AirRecord {
	public String cityId;
	public String cityName;
	public String aqi;
	public String statusText;
	public String description;
	public String timestamp;
}
