/*
 * Robolectric tests for the home, settings, about, feedback and user-info screens. They drive
 * views by id and check text, toasts, stored values and which activity each button starts. Click,
 * text, set, toast and nextCls come from AccountJobsTest, and press and opens here build on them
 * for MaterialDialog buttons and for button-to-screen tables. Several tests call signIn first and
 * save login data through AccountSave, so that screens reading it have an account.
 */
package com.sylera.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvovex.categoryId_1.R;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.method.GradeEncourage;
import com.sylera.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.sylera.activity.AccountJobsTest.*;
import static org.junit.Assert.*;

public class SettingsJobsTest extends AppTestBase {
    /**
     * Acts on the most recent dialog Robolectric recorded, so it must come after the step that
     * shows that dialog; the cast throws ClassCastException if that dialog is not a
     * MaterialDialog.
     */
    static void press(DialogAction a) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(a).performClick();
    }

    /**
     * ids and cls are paired by index: clicking ids[i] must start exactly cls[i], so cls needs at
     * least as many entries as ids.
     */
    static void opens(Activity a, int[] ids, Class<?>... cls) {
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(cls[i].getName(), nextCls(a));
        }
    }

    // title, nine buttons, one update check with no dialog, rating prompt on return, back-key exit
    @Test
    public void homeScreen() throws Exception {
        signIn();
        // Setting the flag makes MainActivity run its update check on start; the assertion after
        // setup shows that the flag is cleared, so the check runs only once.
        WelcomeActivity.setUpdata(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        assertEquals("会计要素与核算", text(m, R.id.main_title));
        assertFalse(WelcomeActivity.isUpdata());
        // An AsyncTask started with execute runs after tasks queued before it on the default
        // serial executor. When this empty one finishes, earlier background work from the screen
        // has finished too, and the null dialog check after it means no update dialog was shown.
        AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) { return null; }
        }.execute();
        waitFor(() -> t.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(ShadowDialog.getLatestDialog());
        opens(m, new int[]{R.id.main_section, R.id.main_topic, R.id.main_scroll, R.id.main_pay, R.id.main_change,
                        R.id.main_menu, R.id.main_error, R.id.main_fav, R.id.main_history},
                SectionActivity.class, TopicActivity.class, ScrollActivitiy.class, PayActivity.class, SubjectActivity.class,
                SettingsActivity.class, ErrorRecognitionActivity.class, FlagRecognitionActivity.class, ExerciseActivity.class);
        // A saved grade count of 20 makes the screen show the rating prompt when it returns to the
        // foreground; declining that prompt resets the count to 0.
        GradeEncourage.saveGradeNumber(m, "20");
        // Drives the lifecycle as if the user left the screen and came back.
        c.pause().stop().restart().resume();
        press(DialogAction.NEGATIVE);
        assertEquals("0", GradeEncourage.getGradeNumber(m).getProperty("GradeNumber"));
        // The first back press only shows an exit dialog, and the screen finishes only after that
        // dialog's negative button.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(m.isFinishing());
        press(DialogAction.NEGATIVE);
        assertTrue(m.isFinishing());
    }

    // switches, rows, update, logout; night switch
    @Test
    public void settings() throws Exception {
        signIn();
        // With the flag false, starting MainActivity skips the version check that homeScreen
        // exercises.
        WelcomeActivity.setUpdata(false);
        AccountSave.saveLoginInfo(ctx(), "demo01", "123456");
        AccountSave.saveWXLoginInfo(ctx(), "wx_demo01");
        // MainActivity is started as well, so logging out can be seen finishing it along with the
        // settings screen.
        MainActivity m = start(MainActivity.class);
        Activity s = start(SettingsActivity.class);
        // Each click on the save switch flips the stored TestPaperSave value, first to 1 and then
        // to -1.
        click(s, R.id.settings_save);
        assertEquals("1", CommonUtils.getStorage(s, "TestPaperSave"));
        click(s, R.id.settings_save);
        assertEquals("-1", CommonUtils.getStorage(s, "TestPaperSave"));
        opens(s, new int[]{R.id.settings_info, R.id.settings_password, R.id.settings_city, R.id.settings_feedback, R.id.settings_about},
                UserInfosActivity.class, UserAlterActivity.class, CityActivity.class, FeedbackActivity.class, AboutUsActivity.class);
        // With the shared backend's version reply, the check only shows a toast and no dialog.
        toast(s, R.id.settings_update, "已是最新版本");
        click(s, R.id.settings_exit);
        // Confirming logout clears both saved logins, the password one and the WeChat one, and
        // returns to WelcomeActivity.
        press(DialogAction.POSITIVE);
        assertNull(AccountSave.getLoginInfo(s, "info"));
        assertNull(AccountSave.getLoginInfo(s, "WXInfo"));
        assertEquals(WelcomeActivity.class.getName(), nextCls(s));
        assertTrue(m.isFinishing() && s.isFinishing());
        // A fresh settings screen is used because the earlier one is finishing; its night toggle
        // sets the CustomerInfo mode to 1.
        click(start(SettingsActivity.class), R.id.settings_dayNightToggle);
        assertEquals(1, CustomerInfo.getMode());
    }

    // app name and version
    @Test
    public void about() {
        Activity a = start(AboutUsActivity.class);
        assertEquals(a.getString(R.string.app_name), text(a, R.id.abouts_name));
        // The expected text is the app's fixed version 4.0.0 with its label.
        assertEquals("当前版本 V4.0.0", text(a, R.id.abouts_versions));
    }

    // empty refused, text sent and screen closed
    @Test
    public void feedback() throws Exception {
        signIn();
        Activity f = start(FeedbackActivity.class);
        // Sending empty content shows a prompt toast and keeps the screen open.
        toast(f, R.id.feedback_send, "请输入反馈内容");
        assertFalse(f.isFinishing());
        set(f, R.id.feedback_content, "题目很好");
        toast(f, R.id.feedback_send, "反馈成功，谢谢！");
        assertTrue(f.isFinishing());
    }

    // name, category, subject; analysis opens
    @Test
    public void userInfos() {
        signIn();
        // The category shown comes from CustomerInfo, set here, and the name comes from the login
        // saved on the next line.
        CustomerInfo.setCategoryName("会计基础");
        AccountSave.saveLoginInfo(ctx(), "demo01", "123456");
        Activity u = start(UserInfosActivity.class);
        assertEquals("demo01", text(u, R.id.userinfos_name));
        assertEquals("会计基础", text(u, R.id.userinfos_category));
        assertEquals("会计要素与核算", text(u, R.id.userinfos_subject));
        click(u, R.id.userinfos_analyze);
        assertEquals(LearnAnalyzeActivity.class.getName(), nextCls(u));
    }
}
