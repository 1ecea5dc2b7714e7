/*
 * Robolectric tests drive the welcome, register, city, subject, terms and password-change screens
 * against the local backend started by the base class. They check toasts, stored account data, the
 * static CustomerInfo state, and which activity is launched next. The helpers set field text,
 * click a view and then idle the main looper, and clear old toasts before waiting for a new one.
 * CustomerInfo outlives each test, so tests set the customer id themselves before they rely on it.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_1.R;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTestBase {
    static Context ctx() { return RuntimeEnvironment.getApplication(); }
    /**
     * Idling the main looper runs work posted there by the click; results from background threads
     * still need waitFor.
     */
    static void click(Activity a, int id) { a.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    static void set(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }
    /**
     * getNextStartedActivity removes the intent from the queue, so a second call returns a later
     * intent or null.
     */
    static String nextCls(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }

    /**
     * Resetting before the click means an identical toast left over from an earlier step cannot
     * end the wait.
     */
    static void toast(Activity a, int id, String msg) throws Exception {
        ShadowToast.reset();
        click(a, id);
        waitForToast(msg);
    }

    /**
     * Fills the user name, new password and repeat password fields; the password-change screen
     * reuses the same two password ids.
     */
    static void form(Activity r, String name, String pw, String rep) {
        set(r, R.id.et_register_userName, name);
        set(r, R.id.et_register_passWord_news, pw);
        set(r, R.id.et_register_passWord_Repeat, rep);
    }

    // empty fields and wrong password keep the form; a saved account or WeChat openId signs in alone
    @Test
    public void loginRulesAndAutomaticLogin() throws Exception {
        WelcomeActivity w = start(WelcomeActivity.class);
        toast(w, R.id.welcome_login, "用户名或密码不能为空");
        set(w, R.id.welcome_userName, "demo01");
        set(w, R.id.welcome_passWord, "bad");
        toast(w, R.id.welcome_login, "用户名或密码错误");
        // A failed login keeps the login layout visible and the activity open, and it stores
        // nothing under info.
        assertEquals(View.VISIBLE, w.findViewById(R.id.welcome_login_layout).getVisibility());
        assertFalse(w.isFinishing());
        assertNull(AccountSave.getLoginInfo(w, "info"));
        // Pass 0 signs in from a saved user name and password. Pass 1 removes those and keeps only
        // a WeChat openId. Both passes must sign in as customer 1 without any click.
        for (int i = 0; i < 2; i++) {
            // Clearing the id shows the sign-in came from the stored data and not from a leftover
            // static value.
            CustomerInfo.setCustomerId(null);
            if (i == 0) AccountSave.saveLoginInfo(ctx(), "demo01", "123456");
            else { AccountSave.removeProperties(ctx(), "info"); AccountSave.saveWXLoginInfo(ctx(), "wx_demo01"); }
            WelcomeActivity a = start(WelcomeActivity.class);
            // The welcome screen finishes itself once the automatic sign-in completes, after
            // starting MainActivity.
            waitFor(a::isFinishing);
            assertEquals(MainActivity.class.getName(), nextCls(a));
            assertEquals("1", CustomerInfo.getCustomerId());
        }
    }

    // register from the welcome screen, pick a city (205), welcome loads subjects and opens home
    @Test
    public void registerChoosesCityThenOpensHome() throws Exception {
        // Customer 1 already exists in the backend data, so the new account is expected to get id
        // 2.
        CustomerInfo.setCustomerId(null);
        WelcomeActivity w = start(WelcomeActivity.class);
        click(w, R.id.welcome_register);
        Activity r = next(w);
        form(r, "newuser01", "abc123", "abc123");
        // Registration is refused unless the consent box is ticked, as registerRules shows.
        click(r, R.id.cb_register_consent);
        click(r, R.id.button_register);
        waitFor(r::isFinishing);
        assertEquals("2", CustomerInfo.getCustomerId());
        Activity c = next(r);
        assertTrue(c instanceof CityActivity);
        ListView lv = c.findViewById(R.id.city_list);
        // The city list loads asynchronously, so the test waits until the adapter holds all three
        // cities.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // Picking the city finishes the city screen; the welcome screen behind it then finishes
        // and opens home with the first subject.
        lv.performItemClick(null, 1, 1);
        waitFor(w::isFinishing);
        assertTrue(c.isFinishing());
        assertEquals(MainActivity.class.getName(), nextCls(w));
        assertEquals("会计要素与核算", CustomerInfo.getSubjectName());
    }

    // field rules in order, taken name
    @Test
    public void registerRules() throws Exception {
        // Each step fixes only the field the previous toast named. The sequence of toasts
        // therefore shows the order of the checks: digits as a phone number, name length, password
        // length, repeat match, consent, and finally the server's taken-name answer.
        Activity r = start(RegisterActivity.class);
        form(r, "12345", "abc123", "abc123");
        toast(r, R.id.button_register, "请输入正确的手机号");
        form(r, "abc", "abc123", "abc123");
        toast(r, R.id.button_register, "邮箱长度为6-16位数");
        form(r, "newuser01", "abc", "abc");
        toast(r, R.id.button_register, "密码长度为6-16位数");
        form(r, "newuser01", "abc123", "abc124");
        toast(r, R.id.button_register, "两次输入的密码不同");
        form(r, "newuser01", "abc123", "abc123");
        toast(r, R.id.button_register, "请先阅读使用條款并同意");
        click(r, R.id.cb_register_consent);
        // demo01 passes every local rule but already exists in the backend, so only the server
        // refuses it.
        form(r, "demo01", "abc123", "abc123");
        toast(r, R.id.button_register, "用户已存在");
        // None of the refusals closes the screen or starts another activity.
        assertFalse(r.isFinishing());
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    // the terms link opens the terms text
    @Test
    public void clauseShowsTerms() throws Exception {
        Activity r = start(RegisterActivity.class);
        click(r, R.id.tv_register_clause);
        Activity c = next(r);
        assertTrue(c instanceof ClauseActivity);
        assertEquals(c.getString(R.string.clause_text), text(c, R.id.clause_text));
        assertTrue(text(c, R.id.clause_text).length() > 20);
    }

    // pick the second subject: stored, saved, home title changed, screen closed
    @Test
    public void subjectSwitch() throws Exception {
        signIn();
        WelcomeActivity.setUpdata(false);
        // MainActivity is kept so its title can be checked after the subject screen changes it.
        MainActivity m = start(MainActivity.class);
        Activity s = start(SubjectActivity.class);
        ListView lv = s.findViewById(R.id.subject_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        // A built row view is passed for position 1 so the click listener gets a real view.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("2", CustomerInfo.getSubjectId());
        assertEquals("财经法规", CustomerInfo.getSubjectName());
        // The choice is also persisted, under sId, as the property subjectId.
        assertEquals("2", AccountSave.getLoginInfo(s, "sId").getProperty("subjectId"));
        assertEquals("财经法规", text(m, R.id.main_title));
        assertTrue(s.isFinishing());
    }

    // wrong old password and length rule refused; right one changes it and returns to login
    @Test
    public void changePassword() throws Exception {
        signIn();
        MainActivity.setInstance(false);
        // Stores demo01 with password 123456 as the saved login; this is the account whose
        // password the test changes.
        AccountSave.saveLoginInfo(ctx(), "demo01", "123456");
        Activity u = start(UserAlterActivity.class);
        set(u, R.id.editText_UserMain_passWord_original, "bad");
        set(u, R.id.et_register_passWord_news, "abc");
        set(u, R.id.et_register_passWord_Repeat, "abc");
        // With both the old and the new password wrong, the length message appears first, so the
        // length rule is checked before the old password.
        toast(u, R.id.button_personal_alter_submit, "密码长度为6-16位数");
        set(u, R.id.et_register_passWord_news, "abcdef");
        set(u, R.id.et_register_passWord_Repeat, "abcdef");
        toast(u, R.id.button_personal_alter_submit, "原密码错误");
        assertFalse(u.isFinishing());
        set(u, R.id.editText_UserMain_passWord_original, "123456");
        toast(u, R.id.button_personal_alter_submit, "修改成功");
        // Success finishes the screen, switches CustomerInfo to login mode and starts the welcome
        // screen with the user name as an extra.
        assertTrue(u.isFinishing() && CustomerInfo.isLoginMode());
        // peekNextStartedActivity leaves the intent queued so next(u) can still start it.
        Intent i = shadowOf(u).peekNextStartedActivity();
        assertEquals("demo01", i.getStringExtra("userName"));
        Activity w = next(u);
        assertTrue(w instanceof WelcomeActivity);
        assertEquals("demo01", text(w, R.id.welcome_userName));
        set(w, R.id.welcome_passWord, "abcdef");
        // Signing in with the new password must succeed, which shows the change reached the
        // backend.
        click(w, R.id.welcome_login);
        waitFor(w::isFinishing);
    }
}
