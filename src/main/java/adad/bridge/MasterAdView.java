package adad.bridge;

import android.app.Activity;
import android.content.Context;

import ir.talriza.client.AdManager;
import ir.talriza.client.AdView;
import ir.talriza.client.InterstitialAdListener;
import ir.talriza.client.RichAdView;
import ir.talriza.client.SlaveAdView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MasterAdView is an AdView that also acts as a co-ordinator
 * between other ad views such as banners or interstitial Ads
 */
public final class MasterAdView extends AdView
{
    // single MasterAdView for whole view
    public static MasterAdView instance = null;
    // context to launch interstitial with
    public static Context appContext;
    // ad listener for interstitial
    public static InterstitialAdListener adListener;

    public static InterstitialView interstitialView = null;

    public static Activity activity = null;

    /**
     * Static, so it outlives any one view. It is set to false once the client states ready and is
     * never set back here, after which assignClient stops the master script instead of assigning.
     */
    public static boolean canAssign = true;

    /**
     * Like the parent constructor, creates Master ad view
     * @param context context of the view
     */
    public MasterAdView(Context context)
    {
        super(context);
        initMaster();
    }

    /**
     * Initializes Master Ad View
     * Sets the instance of Master to be present instance in program life cycle
     */
    public void initMaster()
    {
        if (instance != null)
        {
            // log duplicate init calls, the new view replaces the old one
            AdadLogger.logAssert("Duplicate Master initialize");
        }
        // A later view replaces the earlier one as instance.
        instance = this;
    }

    /**
     * Attempts to assign a new bridge to the master ad view, or stops the master
     * once its client has stated ready
     */
    @Override
    public void assignClient()
    {
        if (canAssign)
        {
            super.assignClient();
        }
        else
        {
            runJavaScriptCommand("Master.stopMaster()", false);
        }
    }

    /**
     * Overrides the inherited function to pass the current slave ad views on
     * and to stop further assignments.
     */
    @Override
    public synchronized void clientStatedReady()
    {
        // The parent runs first, then further assignment is blocked, then the slave list is passed
        // on.
        super.clientStatedReady();
        canAssign = false;

        ArrayList<AdView> interstitialSlaves = new ArrayList<AdView>();
        for (AdView view : AdManager.getInstance().getAdViews())
        {
            // Every SlaveAdView known to AdManager is collected, whatever its role.
            if (view instanceof SlaveAdView)
            {
                interstitialSlaves.add(view);
            }
        }

        AdManager.getInstance().setSlaves(interstitialSlaves);
    }


    /**
     * Converts the array list of ad views to a string JSON in the format { "count": <int>, "slaves": [{...}, {...}, ...] }
     * @param ads Array list of ad views
     * @return JSON string of array list ad views
     */
    public static String slavesToJson(ArrayList<SlaveAdView> ads)
    {
        // One slave gives
        // {"count":1,"slaves":[{"uiPath":...,"id":...,"adType":"interstitial","clientState":...}]}.
        // Key order is not fixed because HashMap is used.
        ArrayList<Map<String, Object>> adList = new ArrayList<Map<String, Object>>();

        for (SlaveAdView ad : ads)
        {
            Map<String, Object> slaveObject = new HashMap<>();
            slaveObject.put("uiPath", ad.getUiPath());
            slaveObject.put("id", ad.getAdViewId());
            slaveObject.put("adType", ad.getRole());
            slaveObject.put("clientState", ad.getClientState().toString());

            adList.add(slaveObject);
        }

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("count", adList.size());
        result.put("slaves", adList);
        return JsonConverter.toJson(result).toString();
    }

    /**
     * @return Filtered slave ad views in the ad views cache
     */
    public static ArrayList<SlaveAdView> getSlaves()
    {
        ArrayList<SlaveAdView> result = new ArrayList<SlaveAdView>();
        for (AdView view : AdManager.getInstance().getAdViews())
        {
            if (view instanceof SlaveAdView)
            {
                result.add((SlaveAdView) view);
            }
        }
        return result;
    }

    /**
     * Creates the master ad view if it is not instantiated yet.
     * @param context context of the view
     */
    public static void init(Context context)
    {
        // Not synchronized. The constructor already sets instance through initMaster.
        if (MasterAdView.instance == null)
        {
            MasterAdView.instance = new MasterAdView(context);
        }
    }

    /**
     * Asks the master to prepare an interstitial and sets up a new interstitial view
     * @param listener listener of the new interstitial view
     */
    public static void prepareInterstitial(InterstitialAdListener listener)
    {
        // The static methods using instance throw NullPointerException before init. The script
        // command is sent first; the view replacement runs later on mHandler.
        MasterAdView.instance.runJavaScriptCommand("Master.prepareInterstitial()");
        MasterAdView.adListener = listener;
        MasterAdView.postInterstitialSetup();
    }

    /**
     * Sends an order to all active slaves.
     * @param order order passed to each slave
     */
    public static void broadcastOrder(String order)
    {
        sendOrderTo(getActiveSlaves(), order);
    }

    /**
     * Passes the rich ad's init parameters to the master and the rich ad view and notifies playback start
     * @param mediaAsJSON init parameters as JSON
     * @param richAdView rich ad view to initialize
     */
    public static void initRichAd(String mediaAsJSON, RichAdView richAdView)
    {
        // NO_WRAP keeps the value on one line, and the Base64 alphabet has no quotes, so it fits
        // inside a single-quoted script literal.
        String base64 = android.util.Base64.encodeToString(mediaAsJSON.getBytes(Charset.defaultCharset()), android.util.Base64.NO_WRAP);
        MasterAdView.instance.runJavaScriptCommand("Master.richAdSlaveStatedReady('" + base64 + "')");
        richAdView.runJavaScriptCommand("RichAd.copyInitParams('" + base64 + "')");
        richAdView.runJavaScriptCommand("VideoAd.playbackStarted()");
    }

    public static void routeOrder(String slaves, String order)
    {
        // Slaves are looked up by id; the incoming JSON is {"slaves":[id, ...]}.
        HashMap<Long, SlaveAdView> slavesMap = new HashMap<>();
        for (SlaveAdView slave : getSlaves())
        {
            slavesMap.put(slave.getAdViewId(), slave);
        }

        ArrayList<SlaveAdView> targetSlaves = new ArrayList<>();

        try {
            JSONObject targets = new JSONObject(slaves);

            JSONArray slasvesArray = targets.getJSONArray("slaves");
            for (int i = 0; i < slasvesArray.length(); i++)
            {
                long slaveId = slasvesArray.getLong(i);
                SlaveAdView target = slavesMap.get(slaveId);
                if (target != null)
                {
                    targetSlaves.add(target);
                }
            }
        } catch (JSONException e) {
            // On a parse error, targets collected before the error are still sent the order.
            AdadLogger.logException(AdadLogger.LogLevel.Info, "Error jsoning", e);
        }

        sendOrderTo(targetSlaves, order);
    }

    public static void sendOrderTo(ArrayList<SlaveAdView> slaves, String order)
    {
        for (SlaveAdView slave : slaves)
        {
            // JSONObject.quote escapes quotes and backslashes so the order stays one script string
            // literal.
            slave.runJavaScriptCommand("Slave.takeOrder(" + JSONObject.quote(order) + ")");
        }
    }

    public static void handleClientCommand(Map<String, Object> params)
    {
        try
        {
            // Exceptions are logged and not rethrown; unknown commands are only logged.
            boolean executed = VideoAdPlayer.handleCommand(params);

            if (!executed)
            {
                AdadLogger.logError("(Master) Unknown client command: " + JsonConverter.toJson(params).toString());
            }
        }
        catch (Exception e)
        {
            AdadLogger.logException(AdadLogger.LogLevel.Info, "(Master) Client command failed", e);
        }
    }

    public static void handleUserCommand(JSONObject data)
    {
        // check if any setting is present:
        AdadSettings settings = AdadSettings.getInstance();
        // Checks run in this order and only the first match is handled: settings, then "59x", then
        // "58x", then forwarding as a user command.
        if (settings.applyJson(data)) {
            // handled as a setting, so stop here.
        } else if (data.has("59x")) {
            AdManager.getInstance().setStatus("-1");
        } else if (data.has("58x")) {
            AdManager.getInstance().handleAdCommand(data);
        } else {
            // otherwise pass it on as a user command
            if (instance != null)
            {
                ((AdView)instance).sendUserCommand(data);
            }
        }
    }

    public static void setBannerEnabled(boolean enabled) {
        AdadSettings.getInstance().setBannersEnabled(enabled);
        if (MasterAdView.instance != null)
        {
            MasterAdView.instance.runJavaScriptCommand("Master.updateBannerStatus()");
        }
    }

    public static ArrayList<SlaveAdView> getActiveSlaves()
    {
        ArrayList<SlaveAdView> result = new ArrayList<SlaveAdView>();
        for (SlaveAdView slave : getSlaves())
        {
            if (slave.isActive())
            {
                result.add(slave);
            }
        }
        return result;
    }

    /**
     * Stores the context to show the interstitial with and asks the master to show it
     * @param context context to launch the interstitial with
     */
    public static void showInterstitial(Context context)
    {
        MasterAdView.appContext = context;
        MasterAdView.instance.runJavaScriptCommand("Master.showInterstitial()");
    }

    public static void respondToSlave(String response)
    {
        MasterAdView.instance.runJavaScriptCommand("Master.respondToSlaveRequest(" + JSONObject.quote(response) + ")");
    }

    public static void notifyHostClose(String uiPath, String slaveID)
    {
        // Both values are quoted as script string literals.
        String command = String.format(Locale.ENGLISH, "Master.hostWindowRequestedClose(%s, %s)",
                JSONObject.quote(uiPath), JSONObject.quote(slaveID));
        MasterAdView.instance.runJavaScriptCommand(command);
    }

    /**
     * Forces the master ad view to assign itself
     */
    public static void assignClientNow()
    {
        // This calls the boolean overload, which this class's assignClient() override does not
        // cover.
        MasterAdView.instance.assignClient(true);
    }


    public static void postInterstitialSetup()
    {
        // replace the interstitial view on the view's handler
        MasterAdView.instance.mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (getInterstitialView() != null)
                {
                    // dispose reaches onDisposed, which nulls interstitialView, so the new view is
                    // assigned afterwards.
                    getInterstitialView().dispose();
                }
                MasterAdView.setInterstitialView(new InterstitialView(AdManager.getInstance().getContext()));
                getInterstitialView().setAdListener(adListener);
            }
        });
    }

    /**
     * Shows the interstitial view with the stored context
     */
    public static void closeInterstitial()
    {
        // Requires showInterstitial to have stored appContext first. The reference is dropped
        // after launching.
        interstitialView.show(appContext);
        MasterAdView.appContext = null;
    }

    public static void clearInterstitial()
    {
        interstitialView = null;
    }

    public static void enableBanner()
    {
        MasterAdView.setBannerEnabled(true);
    }

    public static void disableBanner()
    {
        MasterAdView.setBannerEnabled(false);
    }

    public static Activity getActivity()
    {
        return MasterAdView.activity;
    }

    public void assignClientSilently()
    {
        // Calls the parent directly, bypassing the canAssign check, and passes false where
        // assignClientNow passes true.
        super.assignClient(false);
    }

    @Override
    public String getRole()
    {
        return "master";
    }

    public static void resumeClient() {
        MasterAdView.instance.assignClientSilently();
    }

    public static InterstitialView getInterstitialView()
    {
        return interstitialView;
    }

    public static InterstitialView setInterstitialView(InterstitialView view)
    {
        // Returns the view just stored.
        return interstitialView = view;
    }
}
