/*
 * Holds one video ad description parsed from the server's JSON and carries it between components
 * as a Parcelable. fromJsonString and fromJson return null instead of throwing on bad input. The
 * chainable setters let fromJson build the whole object in one expression. writeToParcel and the
 * Parcel constructor must read and write the fields in the same order.
 */
package ir.talriza.client.reborn;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class represents information of a video advertisement.
 */
public class VideoAdInfo implements Parcelable {
    public String height;
    /**
     * Skip offset from "skip_offset"; it is 0 when the key is missing.
     */
    public int skipOffset;
    public String image;
    /**
     * Kept as text; VideoBannerAd parses it as a number of seconds.
     */
    public String duration;
    public String video;
    /**
     * VideoAd passes it to setDelaySeconds after each fetch and download.
     */
    public int refreshInterval;
    public String completeUrl;
    public String contentType;
    public String startUrl;
    public String width;
    public MarketLink target;
    public String skipUrl;
    public long adId;
    public VideoType type;
    public String clickUrl;
    /**
     * Percentage of the duration that must play before the view event; it is 0 when
     * "video_view_percent" is missing.
     */
    public int viewPercent;
    public String viewUrl;

    public VideoAdInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other corrupts every field after the mismatch.
     */
    public VideoAdInfo(Parcel source) {
        height = source.readString();
        skipOffset = source.readInt();
        image = source.readString();
        duration = source.readString();
        video = source.readString();
        refreshInterval = source.readInt();
        completeUrl = source.readString();
        contentType = source.readString();
        startUrl = source.readString();
        width = source.readString();
        target = source.readParcelable(MarketLink.class.getClassLoader());
        skipUrl = source.readString();
        adId = source.readLong();
        // The type travels as its ordinal. Reordering VideoType constants changes how existing
        // parcels decode, and an out-of-range value throws.
        type = VideoType.values()[source.readInt()];
        clickUrl = source.readString();
        viewPercent = source.readInt();
        viewUrl = source.readString();
    }


    /**
     * Parses a String from API server and creates an instance of {@link VideoAdInfo}.
     *
     * @param json Raw data from ad server
     * @return Parsed representation of given string. Returns null if the given json data is not valid
     */
    public static VideoAdInfo fromJsonString(String json) {
        // Returns null for null input or text that is not a valid JSON object.
        VideoAdInfo ad = null;
        if (json != null) {
            try {
                ad = VideoAdInfo.fromJson(new JSONObject(json));
            } catch (JSONException ignored) {
            }
        }
        return ad;
    }


    /**
     * Parses a {@link JSONObject} from API server and creates an instance of {@link VideoAdInfo}.
     *
     * @param json Raw {@link JSONObject} data from ad server
     * @return Parsed representation of given {@link JSONObject}. Returns null if the given json object is null or not valid
     */
    public static VideoAdInfo fromJson(JSONObject json) {
        VideoAdInfo ad = null;
        if (json != null) {
            try {

                // Keys read with get* are required, so one missing key makes the whole result
                // null. skip_offset and video_view_percent default to 0, and video_view_url
                // defaults to "".
                ad = new VideoAdInfo()
                        .setAdId(json.getLong("ad_id"))
                        .setContentType(json.getString("content_type"))
                        .setWidth(json.getString("width"))
                        .setHeight(json.getString("height"))
                        .setImage(json.getString("image"))
                        .setRefreshInterval(json.getInt("refresh_interval"))
                        .setSkipOffset(json.optInt("skip_offset"))
                        .setTarget(MarketLink.fromJson(json.getJSONObject("target")))
                        .setVideo(json.getString("video"))
                        .setCompleteUrl(json.getString("video_complete_url"))
                        .setDuration(json.getString("video_duration"))
                        .setSkipUrl(json.getString("video_skip_url"))
                        .setStartUrl(json.getString("video_start_url"))
                        .setType(VideoType.fromString(json.getString("video_type")))
                        .setClickUrl(json.getString("video_click_url"))
                        .setViewPercent(json.optInt("video_view_percent"))
                        .setViewUrl(json.optString("video_view_url"));
            } catch (JSONException ignored) {
            }
        }

        return ad;
    }


    public VideoAdInfo setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
        return this;
    }

    public VideoAdInfo setAdId(long adId) {
        this.adId = adId;
        return this;
    }

    public VideoAdInfo setTarget(MarketLink target) {
        this.target = target;
        return this;
    }

    public VideoAdInfo setType(VideoType type) {
        this.type = type;
        return this;
    }

    public VideoAdInfo setHeight(String height) {
        this.height = height;
        return this;
    }

    public String getHeight() {
        return height;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public VideoAdInfo setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    public VideoAdInfo setImage(String image) {
        this.image = image;
        return this;
    }

    public VideoAdInfo setViewPercent(int viewPercent) {
        this.viewPercent = viewPercent;
        return this;
    }

    public VideoAdInfo setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public String getImage() {
        return image;
    }

    public VideoAdInfo setVideo(String video) {
        this.video = video;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public VideoAdInfo setCompleteUrl(String url) {
        this.completeUrl = url;
        return this;
    }

    public String getVideo() {
        return video;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public VideoAdInfo setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public VideoAdInfo setStartUrl(String startUrl) {
        this.startUrl = startUrl;
        return this;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    public VideoAdInfo setWidth(String width) {
        this.width = width;
        return this;
    }


    public VideoType getType() {
        return type;
    }

    public VideoAdInfo setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
        return this;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public VideoAdInfo setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    public String getWidth() {
        return width;
    }


    public MarketLink getTarget() {
        return target;
    }


    public VideoAdInfo setViewUrl(String url) {
        this.viewUrl = url;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type.ordinal() is dereferenced, so type must be set before parceling.
        dest.writeString(height);
        dest.writeInt(skipOffset);
        dest.writeString(image);
        dest.writeString(duration);
        dest.writeString(video);
        dest.writeInt(refreshInterval);
        dest.writeString(completeUrl);
        dest.writeString(contentType);
        dest.writeString(startUrl);
        dest.writeString(width);
        dest.writeParcelable(target, flags);
        dest.writeString(skipUrl);
        dest.writeLong(adId);
        dest.writeInt(type.ordinal());
        dest.writeString(clickUrl);
        dest.writeInt(viewPercent);
        dest.writeString(viewUrl);
    }

    public String getSkipUrl() {
        return skipUrl;
    }


    public long getAdId() {
        return adId;
    }


    public String getClickUrl() {
        return clickUrl;
    }

    public int getViewPercent() {
        return viewPercent;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which keeps the read order tied to
     * writeToParcel.
     */
    public static final Creator<VideoAdInfo> CREATOR = new Creator<VideoAdInfo>() {
        @Override
        public VideoAdInfo createFromParcel(Parcel source) {
            return new VideoAdInfo(source);
        }

        @Override
        public VideoAdInfo[] newArray(int size) {
            return new VideoAdInfo[size];
        }
    };

    /**
     * All three type checks delegate to type and require it to be non-null.
     */
    public boolean isVideoType() {
        return type.isVideo();
    }

    public boolean isBannerType() {
        return type.isBanner();
    }

    public boolean isInterstitialType() {
        return type.isInterstitial();
    }
}
