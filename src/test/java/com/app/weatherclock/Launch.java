package com.app.weatherclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import app.quake.ui.CityRepository;
import app.quake.ui.WeatherRepository;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.ReplacementServer;

/**
 * The start: {@code mvn -q test -Dtest=Launch [-Dactivity=<class>] [-Dsteps=<steps>]}. It starts the manifest's
 * launcher activity (or the one named), follows the screens it opens, takes the user's steps (see {@link #steps}),
 * prints the texts on the last screen and writes it as a PNG under target/. The replacement server answers the
 * app's and the ad servers.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        Context app = RuntimeEnvironment.getApplication();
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
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null || !activity.isFinishing()) {
                break;
            }
            activity = start(next);
        }
        activity = steps(activity, System.getProperty("steps", ""));
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        File png = new File("target/launch-" + activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // No frames ran the views' animations here: the screen is drawn as they leave it, at rest.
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
     * with that id, text typed into it, or the suggestion at that position picked. After each step a screen
     * that opened is followed, and one that closed gives way to the one below it.
     */
    private static Activity steps(Activity activity, String steps) throws Exception {
        Deque<Activity> below = new ArrayDeque<>();
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            String[] what = step.split(":", 2)[1].split("=", 2);
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // a screen opened before this step (the help a first run opens, say) is not the step's
            }
            View view = activity.findViewById(activity.getResources().getIdentifier(what[0], "id", activity.getPackageName()));
            if (step.startsWith("click:")) {
                view.performClick();
            } else if (step.startsWith("type:")) {
                ((TextView) view).setText(what[1]);
            } else if (step.startsWith("pick:")) {
                ((AutoCompleteTextView) view).getOnItemClickListener().onItemClick(null, view, Integer.parseInt(what[1]), 0);
            }
            settle(Long.getLong("stepsettle", 3000));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                below.push(activity);
                activity = start(next);
            }
            while (activity.isFinishing() && !below.isEmpty()) {
                activity = below.pop();
                settle(Long.getLong("stepsettle", 3000));
            }
        }
        return activity;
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
