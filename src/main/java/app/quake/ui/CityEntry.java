/*
 * Plain data holder of four public strings, with no behaviour of its own.
 */
package app.quake.ui;

public class CityEntry{
	public String title;
	public String subtitle;
	public String key;
	public String value;
}
