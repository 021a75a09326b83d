/*
 * Builds the form parameter lists for three kinds of ad server request: a default request, a
 * request for one specific ad, and an installed-apps report. Each list starts with the same device
 * fields (token, package, operator, brand, SDK level, tablet flag, device id) and ends with
 * version and, when it can be read, the network operator code. Operator, device id and login
 * values are computed once and cached on the shared AdView, so later calls reuse them.
 * buildAdParams also registers the AdView's install receiver once, for ad types 3 to 5.
 */
package app.ads2;

import android.content.IntentFilter;
import android.os.Build;

import ir.pelravik.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Helper class to generate parameters to pass over for the service
 */
public class AdRequestParams
{
    public final AdView adView;

    public AdRequestParams(AdView adView)
    {
        this.adView = adView;
    }

    /**
     * The static helpers only delegate to the matching instance builder.
     */
    public static List<NameValuePair> getDefaultParams(AdRequestParams adap)
    {
        return adap.buildDefaultParams();
    }

    public static List<NameValuePair> getAdParams(AdRequestParams adap, AdConfig config)
    {
        return adap.buildAdParams(config);
    }

    public static List<NameValuePair> getAppsParams(AdRequestParams adap, String apps)
    {
        return adap.buildAppsParams(apps);
    }

    public final List<NameValuePair> buildDefaultParams()
    {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The token is the SHA-1 of the MD5 of the package name, as computed by DeviceInfo.
        nameValuePairs.add(new BasicNameValuePair("token", DeviceInfo.sha1(DeviceInfo.md5(adView.context.getPackageName()))));
        nameValuePairs.add(new BasicNameValuePair("package", adView.context.getPackageName()));

        // Cached on adView after the first computation, so every later list sends the same
        // operator.
        if (adView.operator == null)
        {
            adView.operator = DeviceInfo.getOperatorName(adView.telephony);
        }

        nameValuePairs.add(new BasicNameValuePair("operator", adView.operator));
        nameValuePairs.add(new BasicNameValuePair("build", android.os.Build.BRAND));
        nameValuePairs.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        // "tablet" is sent as "0" when DeviceInfo.isTablet is true, and "1" otherwise.
        String x1 = "1";
        if (DeviceInfo.isTablet(adView.context))
        {
            x1 = "0";
        }
        nameValuePairs.add(new BasicNameValuePair("tablet", x1));

        if (adView.unique == null)
        {
            adView.unique = DeviceInfo.getDeviceId(adView.context);
        }
        nameValuePairs.add(new BasicNameValuePair("mac", adView.unique));

        // Login state is cached the same way. Only the value "1" adds a login parameter; any other
        // value leaves it out.
        if (adView.isLogin == null)
        {
            adView.isLogin = DeviceInfo.getBazaarUid(adView.context);
        }

        if (adView.isLogin.equals("1"))
        {
            nameValuePairs.add(new BasicNameValuePair("login", "1"));
        }

        // A real id (anything but "-1") on the current ad is sent as denied.
        if (!adView.mainAdModel.adId.equals("-1"))
        {
            nameValuePairs.add(new BasicNameValuePair("denied", adView.mainAdModel.adId));
        }

        if (AdView.testMode)
        {
            nameValuePairs.add(new BasicNameValuePair("testMode", ""));
        }

        nameValuePairs.add(new BasicNameValuePair("version", "3"));

        try
        {
            // If reading the network operator throws, the net parameter is left out and the list
            // is still returned.
            nameValuePairs.add(new BasicNameValuePair("net", adView.telephony.getNetworkOperator()));
        }
        catch (Exception ignored)
        {
        }
        return nameValuePairs;
    }

    /**
     * Carries the same base fields as buildDefaultParams plus ad, key and type from config. Unlike
     * the default list, it sends no denied or testMode fields.
     */
    public final List<NameValuePair> buildAdParams(AdConfig config)
    {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", DeviceInfo.sha1(DeviceInfo.md5(adView.context.getPackageName()))));
        nameValuePairs.add(new BasicNameValuePair("package", adView.context.getPackageName()));

        if (adView.operator == null)
        {
            adView.operator = DeviceInfo.getOperatorName(adView.telephony);
        }

        nameValuePairs.add(new BasicNameValuePair("operator", adView.operator));
        nameValuePairs.add(new BasicNameValuePair("build", android.os.Build.BRAND));
        nameValuePairs.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));

        String x1 = "1";
        if (DeviceInfo.isTablet(adView.context))
        {
            x1 = "0";
        }
        nameValuePairs.add(new BasicNameValuePair("tablet", x1));

        nameValuePairs.add(new BasicNameValuePair("ad", config.adId));
        nameValuePairs.add(new BasicNameValuePair("key", config.adKey));

        if (adView.unique == null)
        {
            adView.unique = DeviceInfo.getDeviceId(adView.context);
        }
        nameValuePairs.add(new BasicNameValuePair("mac", adView.unique));

        nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(config.adType)));

        // Ad types 3, 4 and 5 need the package install receiver
        if ((config.adType == 3
             || config.adType == 4
             || config.adType == 5) && !adView.isRegistered)
        {
            // Unregisters first and ignores the error when nothing was registered, so the receiver
            // is never registered twice.
            try
            {
                adView.context.unregisterReceiver(adView.onInstall);
            }
            catch (Exception ignored)
            {
            }
            try
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_INSTALL");
                // PACKAGE_ADDED broadcasts carry a package: data URI, so the filter needs this
                // scheme to match them.
                filter.addDataScheme("package");
                adView.context.registerReceiver(adView.onInstall, filter);
                // Set only after registration succeeds, so a failed attempt is retried on the next
                // request for these ad types.
                adView.isRegistered = true;
            }
            catch (Exception ignored)
            {
            }
        }
        if (adView.isLogin == null)
        {
            adView.isLogin = DeviceInfo.getBazaarUid(adView.context);
        }

        if (adView.isLogin.equals("1"))
        {
            nameValuePairs.add(new BasicNameValuePair("login", "1"));
        }

        nameValuePairs.add(new BasicNameValuePair("version", "3"));

        try
        {
            nameValuePairs.add(new BasicNameValuePair("net", adView.telephony.getNetworkOperator()));
        }
        catch (Exception ignored)
        {
        }
        return nameValuePairs;
    }

    /**
     * Carries the base fields plus the apps string, with no login, denied or testMode fields.
     */
    public final List<NameValuePair> buildAppsParams(String apps)
    {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", DeviceInfo.sha1(DeviceInfo.md5(adView.context.getPackageName()))));
        nameValuePairs.add(new BasicNameValuePair("package", adView.context.getPackageName()));

        if (adView.operator == null)
        {
            adView.operator = DeviceInfo.getOperatorName(adView.telephony);
        }

        nameValuePairs.add(new BasicNameValuePair("operator", adView.operator));
        nameValuePairs.add(new BasicNameValuePair("build", Build.BRAND));
        nameValuePairs.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));

        String x1 = "1";
        if (DeviceInfo.isTablet(adView.context))
        {
            x1 = "0";
        }
        nameValuePairs.add(new BasicNameValuePair("tablet", x1));


        if (adView.unique == null)
        {
            adView.unique = DeviceInfo.getDeviceId(adView.context);
        }
        nameValuePairs.add(new BasicNameValuePair("mac", adView.unique));

        nameValuePairs.add(new BasicNameValuePair("apps", apps));

        nameValuePairs.add(new BasicNameValuePair("version", "3"));

        try
        {
            nameValuePairs.add(new BasicNameValuePair("net", adView.telephony.getNetworkOperator()));
        }
        catch (Exception ignored)
        {
        }
        return nameValuePairs;
    }
}
