// Stand-in for the NightOwl library: redraws an activity in the current day/night mode.
package com.asha.nightowllib;

import android.app.Activity;

public class NightOwl {
    public static void owlNewDress(Activity activity) {
        activity.recreate();
    }
}
