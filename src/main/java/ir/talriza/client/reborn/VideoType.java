package ir.talriza.client.reborn;

import java.util.Locale;

/**
 * Kind of video ad, as named in the ad server's "video_type".
 */
public enum VideoType {
    VIDEO("video"),
    BANNER("banner"),
    INTERSTITIAL("interstitial");

    private final String value;

    VideoType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Throws IllegalArgumentException for a name that is none of these.
     */
    public static VideoType fromString(String value) {
        return valueOf(value.toUpperCase(Locale.ENGLISH));
    }

    public boolean isVideo() {
        return this == VIDEO;
    }

    public boolean isBanner() {
        return this == BANNER;
    }

    public boolean isInterstitial() {
        return this == INTERSTITIAL;
    }
}
