package com.app.weatherclock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import app.quake.ui.CityRepository;
import app.quake.ui.WeatherRepository;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/**
 * The start: {@code mvn -q test -Dtest=Launch [-Dactivity=<class>] [-Dsteps=<steps>]}. It starts the manifest's
 * launcher activity (or the one named), follows the screens it opens, takes the user's steps (see {@link #steps}),
 * writes the last screen as a PNG under target/ and prints its texts, then those of a showing dialog, the latest
 * toast and each intent started for another app. The replacement server answers the app's and the ad servers.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /** The intents started with no component (a share, a web page): another app would take them. */
    private static final List<Intent> outside = new ArrayList<>();

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // frames run in app time: an animation takes its time, and a long spinner does not run the clock ahead
        ShadowChoreographer.setPaused(true);
        // the device allows location, and its GPS reports a fix in Tehran every second
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6892);
        fix.setLongitude(51.389);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Handler gps = new Handler(Looper.getMainLooper());
        gps.post(new Runnable() {
            public void run() {
                shadowOf(locations).simulateLocation(fix);
                gps.postDelayed(this, 1000);
            }
        });
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.contains(".") ? name : "com.app.weatherclock." + name);
            new CityRepository().loadInitialData(app);
            addCity(app, System.getProperty("city", System.getProperty("steps", "").isEmpty() ? "35.6892and51.389,تهران" : ""));
        }
        Activity activity = start(intent);
        for (int hop = 0; hop < 5; hop++) {
            Intent next = next(activity);
            if (next == null || next.getComponent() == null || !activity.isFinishing()) {
                break;
            }
            activity = start(next);
        }
        activity = steps(activity, System.getProperty("steps", ""));
        while (next(activity) != null) {
            // the intents a step left, those for another app kept
        }
        View root = activity.getWindow().getDecorView();
        File png = new File("target/launch-" + activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Animations still running are drawn as they leave the views, at rest.
        // One that holds its end (fillAfter: the main screen's clock hands) is run to its end on the
        // window's drawing time, which only a real frame sets: drawn once to start it, then 10 s on.
        endAnimations(root);
        setDrawingTime(root, SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
        setDrawingTime(root, SystemClock.uptimeMillis() + 10000);
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent sent : outside) {
            // a chooser shows the intent it wraps
            Intent shown = sent.hasExtra(Intent.EXTRA_INTENT) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
            System.out.println("== intent: " + shown.getAction());
            for (String extra : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
                if (shown.hasExtra(extra)) {
                    System.out.println(shown.getCharSequenceExtra(extra));
                }
            }
        }
    }

    /** The screen started next, if any; one for another app is kept to be printed. */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            outside.add(next);
        }
        return next;
    }

    /** The screen's latest dialog (or bottom sheet) still showing, or null. */
    private static Dialog dialog(Activity activity) {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            showing = dialog.isShowing() && owner == activity ? dialog : showing;
        }
        return showing;
    }

    private static void setDrawingTime(View root, long time) throws ReflectiveOperationException {
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.set(info, time);
    }

    /**
     * A screen started by name is one a user reaches after the first run filled the city database; with
     * no steps, also with a city saved: "key,name"
     * (-Dcity; Tehran unless steps are given, empty for none) is added as the city picker adds one,
     * and its forecast fetched from the replacement server.
     */
    private static void addCity(Context app, String city) throws InterruptedException {
        if (city.isEmpty() || !new CityRepository().getCityList(app).isEmpty()) {
            return;
        }
        String[] keyAndName = city.split(",", 2);
        new CityRepository().addCity(app, keyAndName[0], keyAndName.length > 1 ? keyAndName[1] : null);
        new WeatherRepository().notifyUpdate(app, keyAndName[0], 1);
        for (int i = 0; i < 50 && new CityRepository().loadCityData(app, keyAndName[0]) == null; i++) {
            settle(100);
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen the city picker's fetch opens is not the screen asked for
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(Long.getLong("settle", 8000));
        return activity;
    }

    /**
     * What a user does next, e.g. {@code click:week_button;type:input=Tehran;pick:input=0}: a tap on the view
     * with that id, text typed into it, or the item at that position picked (a suggestion, a list row, a spinner
     * item, a tab). The id is looked for on the screen, then in the latest showing dialog; {@code android:button1}
     * names a platform id. After each step a screen that opened is followed, and one that closed gives way to the
     * one below it.
     */
    @SuppressWarnings("unchecked")
    private static Activity steps(Activity activity, String steps) throws Exception {
        Deque<Activity> below = new ArrayDeque<>();
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            String[] what = step.split(":", 2)[1].split("=", 2);
            while (next(activity) != null) {
                // a screen opened before this step (the help a first run opens, say) is not the step's
            }
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // a service the app started runs as on a device (apiService's message poll, say)
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, 1);
            }
            int id = activity.getResources().getIdentifier(what[0], "id", activity.getPackageName());
            View view = activity.findViewById(id);
            Dialog dialog = dialog(activity);
            if (view == null && dialog != null) {
                view = dialog.findViewById(id);
            }
            if (step.startsWith("click:")) {
                view.performClick();
            } else if (step.startsWith("type:")) {
                ((TextView) view).setText(what[1]);
            } else if (step.startsWith("pick:")) {
                pick(view, Integer.parseInt(what[1]));
            }
            settle(Long.getLong("stepsettle", 5000));
            Intent next = next(activity);
            if (next != null && next.getComponent() != null) {
                below.push(activity);
                activity = start(next);
            }
            while (activity.isFinishing() && !below.isEmpty()) {
                activity = below.pop();
                settle(Long.getLong("stepsettle", 5000));
            }
        }
        return activity;
    }

    /**
     * Item n picked as a finger picks it: a suggestion, a tab, a spinner item, or a list row tapped (its own
     * click listener where the adapter set one, else the list's item click).
     */
    private static void pick(View view, int n) {
        if (view instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) view).getOnItemClickListener().onItemClick(null, view, n, 0);
        } else if (view instanceof TabLayout) {
            ((TabLayout) view).getTabAt(n).select();
        } else if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            row = row != null ? row : list.getAdapter().getView(n, null, list);
            if (!row.performClick()) {
                list.performItemClick(row, n, list.getAdapter().getItemId(n));
            }
        } else {
            ((AdapterView<?>) view).setSelection(n);
        }
    }

    private static void endAnimations(View view) {
        if (view.getAnimation() == null || !view.getAnimation().getFillAfter()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Lets background work finish and the main looper run what it posts, for a span of app time. */
    static void settle(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
