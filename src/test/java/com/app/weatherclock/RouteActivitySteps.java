package com.app.weatherclock;

import android.app.Activity;
import android.content.Context;
import android.widget.AutoCompleteTextView;

/**
 * What a user does on the road weather screen (Launch, tests): types the origin and the
 * destination, taps the place the search suggests for each, then the search button.
 */
public class RouteActivitySteps {

    public static void before(Context context) {
    }

    public static void after(Activity activity) throws Exception {
        RouteActivity route = (RouteActivity) activity;
        pick(route, R.id.origin_edit_text, "تهران");
        pick(route, R.id.dest_edit_text, "اصفهان");
        search(route);
    }

    /** Types name into the field and taps the first suggestion once the place search has answered. */
    static void pick(RouteActivity route, int field, String name) throws Exception {
        AutoCompleteTextView input = route.findViewById(field);
        input.requestFocus();
        input.setText(name);
        for (int wait = 0; wait < 100 && !suggested(route, name); wait++) {
            Launch.settle(100);
        }
        input.getOnItemClickListener().onItemClick(null, input, 0, 0);
        Launch.settle(500);
    }

    static void search(RouteActivity route) throws Exception {
        route.findViewById(R.id.origdest_valid_layout).performClick();
        for (int wait = 0; wait < 100 && route.loadingRoute; wait++) {
            Launch.settle(100);
        }
        // The route fades in over half a second. The screen is drawn here without frames (drawing
        // time 0), where a finished fade would stay at its first frame: it is done, so it goes.
        Launch.settle(1000);
        route.routeContainer.clearAnimation();
        route.routeListView.clearAnimation();
    }

    static boolean suggested(RouteActivity route, String name) {
        try {
            return route.suggestions.get(0).getFormattedAddress().startsWith(name);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
