/*
 * Parses numeric strings into rounded integers and cuts a place string at its first separator. The
 * two temperature methods add an offset read from SettingsStore config, with a separate key for
 * each direction. Null or blank input gives 0, or a fixed label for the place string, and the
 * temperature methods also return 0 when parsing fails.
 */
package app.quake.ui;

import android.content.Context;

public class TempConverter {
	public SettingsStore settings;
	public TempConverter() {
		settings = new SettingsStore();
	}
	public String extractCityName(String txtCity) {
		if ((txtCity == null) || (txtCity.equals("")))
			return "نامشخص";

		// The Persian comma is tried before the ASCII comma, so text containing both is cut at the
		// Persian one even when the ASCII comma comes first.
		int findIr = txtCity.indexOf("،");
		int findAf = txtCity.indexOf(",");
		String c;

		if (findIr != -1) {
			c = txtCity.substring(0, findIr);
		} else if (findAf != -1) {
			c = txtCity.substring(0, findAf);
		} else {
			c = txtCity;
		}

		return c;
	}
	public int toCelsius(String frh,Context context){

			if ((frh==null) || (frh.trim().equals("")))
				return 0;
			try {
				// Example: "98.6" gives 37.0. The configured offset is added before rounding, so
				// an offset of 0 returns 37.
				Double c = (Double.valueOf(Double.parseDouble(frh))-32)*5/9;
				c+= settings.getConfigInt(context, "to_celcius_added_value");
				int retval = (int) Math.round(c);
				return retval;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}


	}
	
	public int toFahrenheit(String clh,Context context) {
		if ((clh==null) || (clh.trim().equals("")))
			return 0;
		try {
			// The parsed value is not scaled; only the configured offset is added before rounding,
			// so "20.4" with an offset of 1 gives 21.
			Double c = Double.parseDouble(clh);
			
			c+= settings.getConfigInt(context, "to_fahrenheit_added_value");
			int retval = (int) Math.round(c);
			return retval;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	public int toKilometers(String mileString) {
		if ((mileString==null) || (mileString.trim().equals("")))
			return 0;
		// intValue truncates before the multiply, so "10.9" becomes 10 and 16.09 rounds to 16.
		// There is no catch here, so non-numeric text throws NumberFormatException.
		int retval = Math.round(Double.valueOf(Double.parseDouble(mileString)).intValue());
		return (int)Math.round(1.609344*retval);
	}

	public int roundToInt(String swindSpeed) {
		if ((swindSpeed==null) || (swindSpeed.trim().equals("")))
			return 0;
		// intValue truncates toward zero, so "7.8" gives 7 and "-7.8" gives -7.
		int retval = Math.round(Double.valueOf(Double.parseDouble(swindSpeed)).intValue());
		return retval;
	}

}
