/*
 * Robolectric tests that drive real activities and check three behaviours: the chapter list's
 * expand and collapse icons, the login screen when the backend is down, and the update dialog when
 * the version endpoint reports a newer version. The first two use the shared server field and
 * helpers such as signIn, start and waitFor. The update test instead runs its own one-route JDK
 * HttpServer and points GlobalProperty.SERVER_URL at it.
 */
package com.sylera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvovex.categoryId_1.R;
import com.sun.net.httpserver.HttpServer;
import com.sylera.global.GlobalProperty;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

    /**
     * Builds every adapter row afresh, with no recycled view, and reads which drawable resource
     * its arrow ImageView was created from, so assertions compare resource ids in row order; rows
     * come from the adapter's count, so only visible (expanded) nodes appear.
     */
    private static List<Integer> icons(ListView list) {
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView icon = (ImageView) row.findViewById(R.id.imageView_der_dropdownpfeil_ico);
            icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    /** Tree icons follow each node's place and state; collapsing a chapter collapses its sections too. */
    @Test
    public void chapterTreeIconsAndNestedCollapse() throws Exception {
        signIn();
        SectionActivity section = start(SectionActivity.class);
        ListView list = (ListView) section.findViewById(R.id.lv_pay);
        // The adapter may not be set yet when the activity starts, so the test waits before
        // reading any rows.
        waitFor(() -> list.getAdapter() != null);
        // Going by the assertions below, unfold marks a closed node that can open, shrink an open
        // node, and spot a row that opens nothing.
        int unfold = R.drawable.question_bank_section_unfold, shrink = R.drawable.question_bank_section_shrink,
                spot = R.drawable.question_bank_section_spot;
        assertEquals(Arrays.asList(unfold, spot), icons(list));
        // Opening the first chapter inserts two rows under it, a section that can open (unfold)
        // and a leaf, so two rows become four.
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(shrink, unfold, spot, spot), icons(list));
        // Opening the section at row 1 inserts one leaf below it, giving five rows.
        list.performItemClick(null, 1, 0);
        assertEquals(Arrays.asList(shrink, shrink, spot, spot, spot), icons(list));
        // Closing the chapter and opening it again shows the section folded (unfold), which proves
        // that closing the chapter also closed the section and did not just hide it.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(shrink, unfold, spot, spot), icons(list));
    }

    /** No answer from the server: the login says so and keeps the form. */
    @Test
    public void loginWithoutServerReportsNetworkError() throws Exception {
        // With the backend stopped, the login request cannot connect, so the test reaches the
        // network-error toast rather than a rejected-password reply.
        server.stop();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ((EditText) welcome.findViewById(R.id.welcome_userName)).setText("demo01");
        ((EditText) welcome.findViewById(R.id.welcome_passWord)).setText("123456");
        welcome.findViewById(R.id.welcome_login).performClick();
        waitForToast("网络异常");
        // The login form stays visible after the error, so the user can try again.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_login_layout).getVisibility());
        // Starts a new backend on a free port (0); the new instance reads its data from seed.json
        // again, so state left by earlier requests is gone.
        server = backend.BackendServer.start(0);
    }

    /** A version newer than the app's offers the update, whose button opens its address. */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers only /app/version.do, with
        // versionName 4.1.0, which is newer than the app's own 4.0.0 checked in
        // SettingsJobsTest.about.
        HttpServer newer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        newer.createContext("/app/version.do", ex -> {
            byte[] b = "{\"c\":200,\"m\":\"\",\"data\":{\"versionCode\":11,\"versionName\":\"4.1.0\",\"url\":\"http://localhost/a.apk\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is the byte length of the UTF-8 body, not the string length.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        newer.start();
        try {
            // SERVER_URL is a static field, so the SettingsActivity started next sends its version
            // check to this server.
            GlobalProperty.SERVER_URL = "http://localhost:" + newer.getAddress().getPort() + "/";
            SettingsActivity settings = start(SettingsActivity.class);
            settings.findViewById(R.id.settings_update).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The title is the reply's versionName with a V prefix.
            assertEquals("发现新版本 V4.1.0", dialog.getTitleView().getText().toString());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            // The positive button starts an activity whose data is the reply's url; the shadow
            // records that intent, and no real screen opens.
            Intent open = shadowOf(settings).getNextStartedActivity();
            assertEquals("http://localhost/a.apk", open.getDataString());
        } finally {
            // Stops the extra server even when an assertion fails, which frees its port.
            newer.stop(0);
        }
    }
}
