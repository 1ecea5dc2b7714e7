/*
 * Starts WelcomeActivity with the package's launch intent, checks that it shows its login form,
 * and checks that signing in as demo01 finishes it and starts MainActivity.
 */
package com.sylera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvovex.categoryId_1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void launcherShowsLoginFormAndSignsIn() throws Exception {
        // The package's launch intent gives the activity the same action and categories as a
        // launch from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_login_layout).getVisibility());
        ((EditText) welcome.findViewById(R.id.welcome_userName)).setText("demo01");
        ((EditText) welcome.findViewById(R.id.welcome_passWord)).setText("123456");
        welcome.findViewById(R.id.welcome_login).performClick();
        // Login completes asynchronously, so the test waits until the activity finishes before
        // reading the next started activity.
        waitFor(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
