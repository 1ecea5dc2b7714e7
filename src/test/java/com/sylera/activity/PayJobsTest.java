/*
 * Robolectric tests for WeChat payment and WeChat sign-in. The static answer fields on
 * WXAPIFactory choose what the WeChat entry activities report. pay clicks a buy view, checks the
 * price on the pay info screen, chooses WeChat and returns the started pay entry activity. Each
 * test puts the answer fields back to cancel and denied in finally, and the base class resets
 * SERVER_URL before every test.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvovex.categoryId_1.R;
import com.melvovex.categoryId_1.wxapi.WXEntryActivity;
import com.melvovex.categoryId_1.wxapi.WXPayEntryActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.sylera.activity.ContentJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayJobsTest extends AppTestBase {

    @Before
    public void before() {
        fresh();
    }

    /**
     * The pay info screen starts the entry activity only after an asynchronous step, so the intent
     * is waited for with peek before next() consumes it.
     */
    static Activity pay(Activity s, View v, String money) throws Exception {
        v.performClick();
        Activity p = next(s);
        assertEquals(money, text(p, R.id.payinfo_money));
        p.findViewById(R.id.payinfo_wx).performClick();
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Activity w = next(p);
        assertTrue(w instanceof WXPayEntryActivity);
        return w;
    }

    @Test // WeChat pay cancelled, failed, or paid with no server answer to the report: toast, nothing unlocked
    public void payNotDone() throws Exception {
        // ERR_USER_CANCEL is also the value restored in finally, so other tests start from a
        // cancelled answer.
        WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        try {
            SectionActivity s = section();
            View v = s.findViewById(R.id.layout_payment);
            // A cancelled answer finishes the entry screen at once and shows the cancel toast.
            assertTrue(pay(s, v, "¥68").isFinishing());
            waitForToast("支付取消");
            WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_COMM;
            pay(s, v, "¥68");
            waitForToast("支付失败");
            // With SERVER_URL on port 1, where nothing is expected to listen, reporting an OK
            // payment fails, so the network-error path runs.
            GlobalProperty.SERVER_URL = "http://localhost:1/";
            // Built directly from an intent that carries wx_type and wx_errCode, with no WeChat
            // call involved.
            Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                    .putExtra("wx_type", "pay").putExtra("wx_errCode", BaseResp.ErrCode.ERR_OK)).setup().get();
            waitForToast("网络异常");
            assertTrue(w.isFinishing());
            GlobalProperty.SERVER_URL = "http://localhost:" + server.getPort() + "/";
            // None of the three outcomes sets the reload flags, and a fresh chapter screen still
            // shows the pay bar.
            assertFalse(PayInfoActivity.isPayInfo() || SectionActivity.isLoadSection());
            assertEquals(View.VISIBLE, section().findViewById(R.id.layout_payment).getVisibility());
        } finally {
            WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        }
    }

    @Test // WeChat pay succeeds: toast, flags set, resumed chapter screen reloads unlocked and a section opens its questions
    public void payUnlocks() throws Exception {
        WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_OK;
        try {
            // A controller is used so the same chapter screen can be paused and resumed after
            // paying.
            ActivityController<SectionActivity> c = Robolectric.buildActivity(SectionActivity.class).setup();
            SectionActivity s = c.get();
            waitFor(() -> list(s).getAdapter() != null);
            pay(s, s.findViewById(R.id.layout_payment), "¥68");
            waitForToast("购买成功");
            // A successful payment sets both flags; resuming then reloads the chapters and clears
            // the pay info flag, which ends the wait.
            assertTrue(SectionActivity.isLoadSection());
            assertTrue(PayInfoActivity.isPayInfo());
            c.pause().resume();
            waitFor(() -> !PayInfoActivity.isPayInfo());
            assertFalse(SectionActivity.isLoadSection());
            // After the reload the pay bar is removed from the layout, not just hidden.
            assertNull(s.findViewById(R.id.layout_payment));
            // Expanding chapter 11 and tapping row 2, its second section, opens questions for
            // chapter 11 with leaf 112.
            list(s).performItemClick(row(s, 0), 0, 0);
            row(s, 2).findViewById(R.id.access_layout).performClick();
            started(s, QuestionsActivity.class);
            assertEquals("11", CustomerInfo.getChapterId());
            assertEquals("112", CustomerInfo.getLeafId());
        } finally {
            WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        }
    }

    @Test // paying from the past-paper list reloads that list, not the chapters
    public void payPapers() throws Exception {
        WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_OK;
        try {
            ActivityController<TopicActivity> c = Robolectric.buildActivity(TopicActivity.class).setup();
            RecyclerView rv = c.get().findViewById(R.id.rv_list);
            waitFor(() -> rv.getAdapter() != null);
            // Item 0 of the past-paper list is the header, priced at 48 where the chapters cost
            // 68.
            pay(c.get(), item(rv, 0), "¥48");
            waitForToast("购买成功");
            // Only the topic flag is set, not the section one, so only the list that was paid for
            // reloads.
            assertTrue(TopicActivity.isLoadTopic() && !SectionActivity.isLoadSection());
            c.pause().resume();
            // After the reload the list holds one item instead of two.
            waitFor(() -> rv.getAdapter().getItemCount() == 1 && !PayInfoActivity.isPayInfo());
        } finally {
            WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        }
    }

    @Test // WeChat sign-in: denied closes at once; a failed token exchange or no server answer keeps the login; a known openId signs in, opens home and saves the openId
    public void wxSignIn() throws Exception {
        // A denied answer finishes the entry activity immediately, with no toast to wait for.
        WXAPIFactory.authAnswer = BaseResp.ErrCode.ERR_AUTH_DENIED;
        CustomerInfo.setCustomerId(null);
        WelcomeActivity w = start(WelcomeActivity.class);
        w.findViewById(R.id.welcome_wx).performClick();
        Activity d = next(w);
        assertTrue(d instanceof WXEntryActivity && d.isFinishing());
        // The token exchange goes through a proxy on a closed local port, so it fails here and reaches no outside host.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", "1");
        WXAPIFactory.authAnswer = BaseResp.ErrCode.ERR_OK;
        try {
            // An OK answer starts the token exchange, which fails through the proxy. The entry
            // screen closes while the welcome screen stays open.
            w.findViewById(R.id.welcome_wx).performClick();
            Activity e = next(w);
            waitForToast("网络异常");
            assertTrue(e.isFinishing() && !w.isFinishing());
        } finally {
            // Clearing the proxy settings keeps later HTTPS connections in this JVM away from the
            // closed port.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            WXAPIFactory.authAnswer = BaseResp.ErrCode.ERR_AUTH_DENIED;
        }
        // WXLoginTask runs directly with an openId and no token exchange: first against an
        // unreachable server, then against the real backend.
        GlobalProperty.SERVER_URL = "http://localhost:1/";
        WXEntryActivity x = start(WXEntryActivity.class);
        // The x.new form is needed because WXLoginTask is an inner class of the entry activity.
        x.new WXLoginTask(x, "wx_demo01", null).execute();
        waitForToast("网络异常");
        assertTrue(x.isFinishing() && !w.isFinishing());
        GlobalProperty.SERVER_URL = "http://localhost:" + server.getPort() + "/";
        x = start(WXEntryActivity.class);
        x.new WXLoginTask(x, "wx_demo01", null).execute();
        waitFor(w::isFinishing);
        started(w, MainActivity.class);
        assertTrue(x.isFinishing());
        assertEquals("1", CustomerInfo.getCustomerId());
        // A successful WeChat sign-in also persists the openId under WXInfo.
        assertEquals("wx_demo01", AccountSave.getLoginInfo(w, "WXInfo").getProperty("openId"));
    }
}
