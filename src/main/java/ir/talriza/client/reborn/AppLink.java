package ir.talriza.client.reborn;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A link to open with one app (a market or the advertised app): {"url": ..., "package": ...}.
 */
public class AppLink implements Parcelable {

    public final String url;
    public final String packageName;

    public AppLink(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public static AppLink fromJson(JSONObject json) {
        return new AppLink(json.optString("url"), json.optString("package"));
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(packageName);
    }

    public static final Creator<AppLink> CREATOR = new Creator<AppLink>() {
        @Override
        public AppLink createFromParcel(Parcel source) {
            return new AppLink(source.readString(), source.readString());
        }

        @Override
        public AppLink[] newArray(int size) {
            return new AppLink[size];
        }
    };
}
