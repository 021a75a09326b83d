/*
 * Static helpers that gather device facts and encode strings: time in seconds, normalized network
 * operator names, MD5 and SHA-1 hex digests, screen orientation and size class, a derived device
 * UUID, and a user id read from a content provider. Several of them catch failures and return a
 * fallback instead of throwing: the input string for the digests, false for the tablet check, an
 * empty string for the device id and "0" for the provider id.
 */
package app.ads2;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceInfo 
{
	/**
	 * Get current time in seconds
	 */
	public static long currentTimeSeconds() {
		// Integer division truncates, so 1999 ms gives 1 second.
		long time = System.currentTimeMillis() / 1000;
		return time;
	}
	/**
	 * Noramlize filtered operator nmaes!
	 */
	public static String normalizeOperator(final String input) {
		String operator;
		// Matches are exact and case-sensitive, and several spelling variants map to the same
		// lowercase name. Any string not listed is returned unchanged, and a null input throws at
		// the first equals call.
		if      (input.equals("MTN Irancell") == true){
			operator = "irancell";
		}
		else if (input.equals("mci") == true){
			operator = "mci";
		}
		else if (input.equals("irancell") == true){
			operator = "irancell";
		}
		else if (input.equals("rightel") == true){
			operator = "rightel";
		}
		else if (input.equals("IR-TCI") == true){
			operator = "mci";
		}
		else if (input.equals("IR MCI") == true){
			operator = "mci";
		}
		else if (input.equals("MCI") == true){
			operator = "mci";
		}
		else if (input.equals("IRMCI") == true){
			operator = "mci";
		}
		else if (input.equals("TCI") == true){
			operator = "mci";
		}
		else if (input.equals("MCI Iran") == true){
			operator = "mci";
		}
		else if (input.equals("RighTel@") == true){
			operator = "rightel";
		}
		else if (input.equals("Righ Tel") == true){
			operator = "rightel";
		}
		else{
			operator = input;
		}
		return operator;
	}
	/**
	 * Get normalized operator name(s), comma separated when there are two!
	 */
	public static String getOperatorName(TelephonyManager manager) {
		String operator = manager.getNetworkOperatorName();
		// Splitting on commas handles a name that carries two operators, such as "a,b": each part
		// is normalized and the two are rejoined with a comma. An empty name gives one empty part,
		// which comes back as "".
		String[] operators = operator.split(",");
		if (operators.length == 1){
			operator = DeviceInfo.normalizeOperator(operators[0]);
		}
		else if (operators.length == 2){
			operator = DeviceInfo.normalizeOperator(operators[0]) + "," + DeviceInfo.normalizeOperator(operators[1]);
		}
		else{
			// With three or more parts nothing is normalized, and the raw name is returned.
			operator = manager.getNetworkOperatorName();
		}
		return operator;
	}
	public static final String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				// toHexString drops leading zeros, so byte 0x0A becomes "a" and is padded to "0a",
				// keeping two characters per byte.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only if MD5 is unavailable, in which case the input is returned unhashed.
		return s;
	}
	public static String toHex(byte[] buf)
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// The high nibble comes first. The unsigned shift and mask keep it in 0..15 even for
			// negative bytes, so byte 0xAB gives 10 and then 11, written "ab".
			int halfbyte = (buf[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			// The loop body runs exactly twice: once for the high nibble, then for the low nibble
			// assigned at the end of the first pass. two_halfs goes 0 then 1, so the condition
			// fails after the second pass.
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					result.append((char) ('0' + halfbyte));
				else
					result.append((char) ('a' + (halfbyte - 10)));
				halfbyte = buf[i] & 0x0F;
			} while(two_halfs++ < 1);
		}
		return result.toString();
	}
	public static boolean isLandscape(Context c) {
		int orientation =  c.getResources().getConfiguration().orientation;
		// Any orientation other than landscape, including undefined, counts as not landscape.
		switch (orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:
				return false;
			case Configuration.ORIENTATION_LANDSCAPE:
				return true;
			default:
				return false;
		}
	}
	public static boolean isTablet(Context c){
		try{
			// The masked layout size must be exactly large or extra-large. Small and normal
			// screens return false, as does any exception.
			boolean tablet1 = (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
			boolean tablet2 = (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			return tablet1 || tablet2;
		}catch (Exception e){
			return false;
		}
	}
	public static String getDeviceId(Context c) {
		String phoneId = "";
		try{
			String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
			// 35 + 7 digits + android id
			phoneId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + androidId;
			try
			{
				// The hash of the serial, read by reflection, becomes the low 64 bits of a UUID
				// whose high bits are the hash of the composed string. The same inputs therefore
				// always give the same UUID.
				long serial = Build.class.getField("SERIAL").get(null).toString().hashCode();
				UUID deviceUid = new UUID(phoneId.hashCode(), serial);
				phoneId = deviceUid.toString();
			} catch (Exception e) {
				// If the serial field can't be read, a fixed constant fills the low bits so the id
				// still has UUID form.
				UUID deviceUid = new UUID(phoneId.hashCode(), -905839116);
				phoneId = deviceUid.toString();
			}
		} catch (Exception e) {}
		// Stays empty if anything in the outer block threw.
		return phoneId;
	}
	/**
	 * Encode to sha1
	 */
	public static String sha1(final String convertme) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes one byte per character, so the length argument equals the byte
			// count.
			md.update(convertme.getBytes("iso-8859-1"), 0,
				convertme.length());
			byte[] sha1hash = md.digest();
			return toHex(sha1hash);
		} catch (Exception e) {}
		// Any failure returns the input unchanged.
		return convertme;
	}
	/* @return the uid current user has in bazaar  */
	public static String getBazaarUid(Context target) {
		// Stays "0" unless the provider returns a row whose column at index 2 reads as an int.
		String uid = "0";
		try {
			Cursor cursor = target.getContentResolver().query(
				Uri.parse("content://com.farsitel.bazaar/info/get_uid"),
				null, null, null, null);
			try {
				// A null or empty cursor throws here and is ignored. The finally block closes any
				// cursor that was returned.
				cursor.moveToFirst();
				uid = "" + cursor.getInt(2);
			} catch (Exception e) {} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {}
		return uid;
	}
}
