package ir.talriza.client.reborn;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a video ad's click leads: the advertised app first, then the markets that list it, then a web page.
 * JSON: {"primary": {"url", "package"}, "markets": [{"url", "package"}, ...], "fallback_url": ...}.
 */
public class MarketLink implements Parcelable {

    public final AppLink primaryApp;
    public final List<AppLink> markets;
    public final String fallbackUrl;

    public MarketLink(AppLink primaryApp, List<AppLink> markets, String fallbackUrl) {
        this.primaryApp = primaryApp;
        this.markets = markets;
        this.fallbackUrl = fallbackUrl;
    }

    public static MarketLink fromJson(JSONObject json) throws JSONException {
        List<AppLink> markets = new ArrayList<>();
        JSONArray list = json.optJSONArray("markets");
        for (int i = 0; list != null && i < list.length(); i++) {
            markets.add(AppLink.fromJson(list.getJSONObject(i)));
        }
        return new MarketLink(AppLink.fromJson(json.getJSONObject("primary")), markets, json.getString("fallback_url"));
    }

    public AppLink getPrimaryApp() {
        return primaryApp;
    }

    public List<AppLink> getMarkets() {
        return markets;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(primaryApp, flags);
        dest.writeTypedList(markets);
        dest.writeString(fallbackUrl);
    }

    public static final Creator<MarketLink> CREATOR = new Creator<MarketLink>() {
        @Override
        public MarketLink createFromParcel(Parcel source) {
            AppLink primary = source.readParcelable(AppLink.class.getClassLoader());
            List<AppLink> markets = source.createTypedArrayList(AppLink.CREATOR);
            return new MarketLink(primary, markets, source.readString());
        }

        @Override
        public MarketLink[] newArray(int size) {
            return new MarketLink[size];
        }
    };
}
