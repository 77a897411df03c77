// Stand-in for SwipeBackHelper (com.jude.swipbackhelper.SwipeBackHelper): keeps one SwipeBackPage
// per activity, driven by the activity's lifecycle calls.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> sPages = new HashMap<>();

    private SwipeBackHelper() {
    }

    public static void onCreate(Activity activity) {
        if (!sPages.containsKey(activity)) {
            sPages.put(activity, new SwipeBackPage(activity));
        }
    }

    /** Call after setContentView (Activity.onPostCreate): wraps the page for edge swipes. */
    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).install();
    }

    public static void onDestroy(Activity activity) {
        sPages.remove(activity);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = sPages.get(activity);
        if (page == null) {
            throw new IllegalStateException("SwipeBackHelper.onCreate(activity) was not called for " + activity);
        }
        return page;
    }
}
