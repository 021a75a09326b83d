package app.ads2;

import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ParamsBuilder {
    public final AdWall owner;

    public ParamsBuilder(AdWall owner) {
        this.owner = owner;
    }

    public static List getBaseParams(ParamsBuilder builder) {
        return builder.buildBaseParams();
    }

    public static List getAdParams(ParamsBuilder builder, AdConfig config) {
        return builder.buildAdParams(config);
    }

    public static List getAppsParams(ParamsBuilder builder, String apps) {
        return builder.buildAppsParams(apps);
    }

    public final List buildBaseParams() {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", DeviceInfo.sha1(DeviceInfo.md5(AdWall.getContext(owner).getPackageName()))));
        params.add(new BasicNameValuePair("package", AdWall.getContext(owner).getPackageName()));
        if (AdWall.getSourceUrl(owner) == null) {
            AdWall.setSourceUrl(owner, DeviceInfo.getOperatorName(AdWall.getTelephony(owner)));
        }
        params.add(new BasicNameValuePair("operator", AdWall.getSourceUrl(owner)));
        params.add(new BasicNameValuePair("build", Build.BRAND));
        params.add(new BasicNameValuePair("sdk", "" + Build.VERSION.SDK_INT));
        String tablet = DeviceInfo.isTablet(AdWall.getContext(owner)) ? "0" : "1";
        params.add(new BasicNameValuePair("tablet", tablet));
        if (AdWall.getTokenValue(owner) == null) {
            AdWall.setTokenValue(owner, DeviceInfo.getDeviceId(AdWall.getContext(owner)));
        }
        params.add(new BasicNameValuePair("mac", AdWall.getTokenValue(owner)));
        if (AdWall.getExtraParam(owner) == null) {
            AdWall.setExtraParam(owner, DeviceInfo.getBazaarUid(AdWall.getContext(owner)));
        }
        if (AdWall.getExtraParam(owner).equals("1")) {
            params.add(new BasicNameValuePair("login", "1"));
        }
        if (AdWall.sTestMode) {
            params.add(new BasicNameValuePair("testMode", ""));
        }
        params.add(new BasicNameValuePair("version", "3"));
        params.add(new BasicNameValuePair("type", AdWall.getStyle(owner) + ""));
        try {
            params.add(new BasicNameValuePair("net", AdWall.getTelephony(owner).getNetworkOperator()));
        } catch (Exception ignored) {
        }
        return params;
    }

    public final List buildAdParams(AdConfig config) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", DeviceInfo.sha1(DeviceInfo.md5(AdWall.getContext(owner).getPackageName()))));
        params.add(new BasicNameValuePair("package", AdWall.getContext(owner).getPackageName()));
        if (AdWall.getSourceUrl(owner) == null) {
            AdWall.setSourceUrl(owner, DeviceInfo.getOperatorName(AdWall.getTelephony(owner)));
        }
        params.add(new BasicNameValuePair("operator", AdWall.getSourceUrl(owner)));
        params.add(new BasicNameValuePair("build", Build.BRAND));
        params.add(new BasicNameValuePair("sdk", "" + Build.VERSION.SDK_INT));
        String tablet = DeviceInfo.isTablet(AdWall.getContext(owner)) ? "0" : "1";
        params.add(new BasicNameValuePair("tablet", tablet));
        params.add(new BasicNameValuePair("ad", config.adId));
        params.add(new BasicNameValuePair("key", config.adKey));
        if (AdWall.getTokenValue(owner) == null) {
            AdWall.setTokenValue(owner, DeviceInfo.getDeviceId(AdWall.getContext(owner)));
        }
        params.add(new BasicNameValuePair("mac", AdWall.getTokenValue(owner)));
        params.add(new BasicNameValuePair("type", "5"));

        if (!AdWall.isHidden(owner)) {
            try {
                AdWall.getContext(owner).unregisterReceiver(AdWall.getScreenReceiver(owner));
            } catch (Exception ignored) {
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_INSTALL");
                filter.addDataScheme("package");
                AdWall.getContext(owner).registerReceiver(AdWall.getScreenReceiver(owner), filter);
                AdWall.setHidden(owner, true);
            } catch (Exception ignored) {
            }
        }

        if (AdWall.getExtraParam(owner) == null) {
            AdWall.setExtraParam(owner, DeviceInfo.getBazaarUid(AdWall.getContext(owner)));
        }
        if (AdWall.getExtraParam(owner).equals("1")) {
            params.add(new BasicNameValuePair("login", "1"));
        }
        params.add(new BasicNameValuePair("version", "3"));
        try {
            params.add(new BasicNameValuePair("net", AdWall.getTelephony(owner).getNetworkOperator()));
        } catch (Exception ignored) {
        }
        return params;
    }

    public final List buildAppsParams(String apps) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", DeviceInfo.sha1(DeviceInfo.md5(AdWall.getContext(owner).getPackageName()))));
        params.add(new BasicNameValuePair("package", AdWall.getContext(owner).getPackageName()));
        if (AdWall.getSourceUrl(owner) == null) {
            AdWall.setSourceUrl(owner, DeviceInfo.getOperatorName(AdWall.getTelephony(owner)));
        }
        params.add(new BasicNameValuePair("operator", AdWall.getSourceUrl(owner)));
        params.add(new BasicNameValuePair("build", Build.BRAND));
        params.add(new BasicNameValuePair("sdk", "" + Build.VERSION.SDK_INT));
        String tablet = DeviceInfo.isTablet(AdWall.getContext(owner)) ? "0" : "1";
        params.add(new BasicNameValuePair("tablet", tablet));
        if (AdWall.getTokenValue(owner) == null) {
            AdWall.setTokenValue(owner, DeviceInfo.getDeviceId(AdWall.getContext(owner)));
        }
        params.add(new BasicNameValuePair("mac", AdWall.getTokenValue(owner)));
        params.add(new BasicNameValuePair("apps", apps));
        params.add(new BasicNameValuePair("version", "3"));
        try {
            params.add(new BasicNameValuePair("net", AdWall.getTelephony(owner).getNetworkOperator()));
        } catch (Exception ignored) {
        }
        return params;
    }
}
