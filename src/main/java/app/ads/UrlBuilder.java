package app.ads;

/**
 * String helpers for the ad links.
 */
public final class UrlBuilder {
	private UrlBuilder() {
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
