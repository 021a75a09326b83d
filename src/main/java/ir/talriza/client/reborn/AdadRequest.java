package ir.talriza.client.reborn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's closable video ad. The URL and local file of the last video downloaded are kept in preferences, so an
 * unchanged video is not downloaded again.
 */
public class AdadRequest extends VideoAd {

    public AdadRequest(String controllerId, String url, boolean stream) {
        super(controllerId, url, stream);
    }

    public static SharedPreferences prefs() {
        return DeviceInfo.context().getSharedPreferences("adad_video", Context.MODE_PRIVATE);
    }

    @Override
    public String getVideoFileName() {
        return "adad_video";
    }

    @Override
    public String getVideoFilePath() {
        return prefs().getString("video_file", null);
    }

    @Override
    public String getVideoUrl() {
        return prefs().getString("video_url", null);
    }

    @Override
    public void setVideoUrl(String url) {
        prefs().edit().putString("video_url", url).apply();
    }

    @Override
    public void setVideoFile(String videoFile) {
        prefs().edit().putString("video_file", videoFile).apply();
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.BANNER;
    }
}
