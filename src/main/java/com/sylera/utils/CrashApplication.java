/*
 * Application subclass holding a static, process-wide ArrayList that activities are added to
 * through addActivity. The list is not synchronised, and entries stay until other code removes
 * them.
 */
package com.sylera.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class CrashApplication extends Application {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }
}
