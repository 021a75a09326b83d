/*
 * Static helpers that open an ad's market link. launchFromInfo tries the primary app, then each
 * market in order, each only when exactly one activity in that package handles its URL, and
 * finally opens the fallback URL without a package. A missing activity turns into false rather
 * than an exception.
 */
package ir.talriza.client.reborn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class ActivityLauncher {

    /**
     * Returns false only for ActivityNotFoundException; a null context or intent throws
     * NullPointerException from Preconditions first.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(intent);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean launchAd(Context context, MarketLink ad) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(ad);
        return launchFromInfo(context, ad);
    }

    /**
     * A null or empty URL or package returns false without querying the package manager.
     */
    public static boolean canOpenUri(Context context, String url, String packageName) {
        if (url == null || url.isEmpty() || packageName == null || packageName.isEmpty()) {
            return false;
        }

        Uri primaryUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, primaryUri);
        intent.setPackage(packageName);
        return hasSingleHandler(context, intent);
    }

    /**
     * True only for exactly one match; zero or several matching activities give false.
     * MATCH_DEFAULT_ONLY limits the query to activities that accept the default category.
     */
    public static boolean hasSingleHandler(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        final int MATCH_ALL_FILTERS = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, MATCH_ALL_FILTERS);
        return (resolveInfo.size() == 1);
    }

    public static boolean launchFromInfo(Context context, MarketLink marketLink) {
        boolean success = false;
        if (canOpenUri(context, marketLink.getPrimaryApp().getUrl(), marketLink.getPrimaryApp().getPackageName()))
            success = openUrl(context, marketLink.getPrimaryApp().getUrl(), marketLink.getPrimaryApp().getPackageName());
        else {
            for (AppLink market : marketLink.getMarkets()) {
                // The !success test stops trying once one market opens; short-circuiting also
                // skips the canOpenUri query for later markets.
                if (!success && canOpenUri(context, market.getUrl(), market.getPackageName()))
                    success = openUrl(context, market.getUrl(), market.getPackageName());
            }
        }
        // The fallback result is discarded, so the return value is true only when the primary app
        // or a market opened.
        if (!success)
            openUrl(context, marketLink.getFallbackUrl(), null);
        return success;
    }

    public static boolean openUrl(Context context, String url, String pkg) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (pkg != null && !pkg.isEmpty())
            intent.setPackage(pkg);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startActivitySafely(context, intent);
    }

}
