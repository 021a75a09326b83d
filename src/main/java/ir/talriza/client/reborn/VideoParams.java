/*
 * Wraps a VideoAdInfo and the local video path into one Parcelable so VideoAd can pass both to the
 * video activity as a single intent extra.
 */
package ir.talriza.client.reborn;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a video ad's info and its local video path to the video ad activity.
 */
public class VideoParams implements Parcelable {

    public final VideoAdInfo ad;
    public final String path;

    /**
     * Reads the ad first and then the path, matching writeToParcel. The ad goes through
     * VideoAdInfo's CREATOR using that class's loader.
     */
    public VideoParams(Parcel source) {
        ad = source.readParcelable(VideoAdInfo.class.getClassLoader());
        path = source.readString();
    }

    public VideoParams(VideoAdInfo ad, String path) {
        this.ad = ad;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public VideoAdInfo getAd() {
        return ad;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ad, flags);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<VideoParams> CREATOR = new Creator<VideoParams>() {
        @Override
        public VideoParams createFromParcel(Parcel source) {
            return new VideoParams(source);
        }

        @Override
        public VideoParams[] newArray(int size) {
            return new VideoParams[size];
        }
    };
}
