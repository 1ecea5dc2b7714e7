/*
 * Robolectric tests for the content screens, all loaded from the test backend: the chapter tree,
 * the past-paper and pre-exam paper lists, and the smart-paper options. The helpers read text from
 * an activity or a view, check and consume the next started intent, and fetch ListView rows. They
 * also lay out a RecyclerView so its item views exist, and buy a goods item directly through the
 * order endpoints. fresh signs in, clears the static reload flags and turns off the saved-position
 * setting. PayJobsTest and PracticeJobsTest reuse these helpers.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_1.R;
import com.sylera.global.CustomerInfo;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.ParseJsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ContentJobsTest extends AppTestBase {

    @Before
    public void before() {
        fresh();
    }

    /**
     * The screens keep static reload flags that a purchase sets and that outlive each test, so
     * they are cleared here to give every screen a normal first load.
     */
    static void fresh() {
        signIn();
        PayInfoActivity.setPayInfo(false);
        SectionActivity.setIsLoadSection(false);
        TopicActivity.setIsLoadTopic(false);
        PayActivity.setIsLoadPay(false);
        // TestPaperSave "0" turns off keeping the question position; positionKept switches it to
        // "1".
        CommonUtils.setStorage(RuntimeEnvironment.getApplication(), "TestPaperSave", "0");
    }

    /**
     * Accepts either an Activity or a View, so the same helper reads screen fields and list rows.
     */
    static String text(Object o, int id) {
        View v = o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Asserts the class of the next started activity and returns its intent; the intent is
     * consumed, so next() can no longer start it.
     */
    static Intent started(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static SectionActivity section() throws Exception {
        SectionActivity a = start(SectionActivity.class);
        waitFor(() -> list(a).getAdapter() != null);
        return a;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_pay);
    }

    static View row(Activity a, int i) {
        // getView with no convertView builds a fresh row, so the row does not need to be on
        // screen.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    static View item(RecyclerView rv, int i) {
        // findViewHolderForAdapterPosition only finds laid-out holders, so the list is first
        // measured and laid out at a fixed 480 by 1600 px; an item below that height would give
        // null.
        rv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Buys a goods item for customer 1 without the UI. It creates a WeChat order, pulls orderNo
     * out of the data text, reports the payment as successful, and expects code 200.
     */
    static void own(String goods) {
        Map<String, Object> m = new HashMap<>();
        m.put("customerId", "1");
        m.put("goodsId", goods);
        String d = ParseJsonUtils.parseJson(RequestUrl.sendData("order/payOrderWX.do", m, null)).getData();
        // The regex keeps only the captured order number; if the data has no orderNo, replaceAll
        // leaves the whole text unchanged and sends that instead.
        m.put("orderNo", d.replaceAll(".*\"orderNo\":\"([^\"]+)\".*", "$1"));
        assertEquals(200, ParseJsonUtils.parseJson(RequestUrl.sendData("order/payOrderWXSuccess.do", m, null)).getC());
    }

    @Test // chapter tree: counts, expand/collapse, unpaid rows lead to payment, owned chapter opens its questions
    public void chapterTree() throws Exception {
        SectionActivity a = section();
        ListView lv = list(a);
        // With every chapter collapsed, only the two top-level chapters are listed.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("第一章 总论", text(row(a, 0), R.id.textView_question_bank_title));
        // Counts read done over total: chapter one has 3 questions and chapter two has 2, with
        // none answered yet.
        assertEquals("0/3", text(row(a, 0), R.id.textView_question_bank_number));
        assertEquals("0/2", text(row(a, 1), R.id.textView_question_bank_number));
        // Clicking row 0 expands its two sections, taking the count from 2 to 4; a second click
        // collapses it back to 2.
        lv.performItemClick(row(a, 0), 0, 0);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("第一节 会计概念", text(row(a, 1), R.id.textView_question_bank_title));
        lv.performItemClick(row(a, 0), 0, 0);
        assertEquals(2, lv.getAdapter().getCount());
        // Subject 1 is unpaid, so the pay bar shows and a chapter's access view opens
        // PayInfoActivity with acctype 1.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_payment).getVisibility());
        row(a, 1).findViewById(R.id.access_layout).performClick();
        assertEquals(1, started(a, PayInfoActivity.class).getIntExtra("acctype", 0));
        // Subject 2 needs no payment: there is no pay bar, and access opens the questions for
        // chapter 21 with no leaf chosen.
        CustomerInfo.setSubjectId("2");
        SectionActivity b = section();
        assertNull(b.findViewById(R.id.layout_payment));
        row(b, 0).findViewById(R.id.access_layout).performClick();
        started(b, QuestionsActivity.class);
        assertEquals("21", CustomerInfo.getChapterId());
        assertNull(CustomerInfo.getLeafId());
    }

    /**
     * Shared check for both paper lists. Item 0 is the header and item 1 a tagged paper, and both
     * lead to payment with the given acctype. On subject 2 the list is replaced by the empty
     * notice.
     */
    private void papers(Class<? extends Activity> c, String title, String paper, int acc, String empty) throws Exception {
        Activity a = start(c);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(title, text(a, R.id.pay_title));
        assertEquals(2, rv.getAdapter().getItemCount());
        View p = item(rv, 1);
        assertEquals(paper, text(p, R.id.textView_question_bank_topic_pay_title));
        assertEquals(View.VISIBLE, p.findViewById(R.id.textView_question_bank_topic_pay_tag).getVisibility());
        p.performClick();
        assertEquals(acc, started(a, PayInfoActivity.class).getIntExtra("acctype", 0));
        item(rv, 0).performClick();
        assertEquals(acc, started(a, PayInfoActivity.class).getIntExtra("acctype", 0));
        CustomerInfo.setSubjectId("2");
        ViewGroup g = start(c).findViewById(R.id.pay_layout);
        // The empty notice is added as the last child of pay_layout instead of as a list item, so
        // the wait checks that child's text.
        waitFor(() -> g.getChildAt(g.getChildCount() - 1) instanceof TextView
                && empty.equals(((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString()));
    }

    @Test // past papers: unpaid header and tagged paper open payment (acctype 2); no papers shows the notice
    public void pastPapers() throws Exception {
        papers(TopicActivity.class, "历年真题", "2016年会计基础真题", 2, "历年真题暂没有试题，试试别的吧");
    }

    @Test // pre-exam papers: same for pay papers (acctype 4)
    public void preExamPapers() throws Exception {
        papers(PayActivity.class, "考前押题", "考前押题卷一", 4, "靠前押题暂没有试题，试试别的吧");
    }

    @Test // smart paper: a reload keeps one box a type; no type or no count gives the default terms; types 1+3, difficulty 2 (chosen first), 50 build the terms and open them
    public void smartPaper() throws Exception {
        // The controller is kept so the activity can be paused and resumed to trigger a reload.
        ActivityController<ScrollActivitiy> c = Robolectric.buildActivity(ScrollActivitiy.class).setup();
        ScrollActivitiy a = c.get();
        LinearLayout t = a.findViewById(R.id.linearLayout_type);
        // The three question-type boxes are loaded from the backend.
        waitFor(() -> t.getChildCount() == 3);
        View first = t.getChildAt(0);
        // With the reload flag set, resume rebuilds the type boxes. The wait ends on a new first
        // child or extra children, and the count check then shows the old boxes were replaced, not
        // appended.
        ScrollActivitiy.setIsLoadScroll(true);
        c.pause().resume();
        waitFor(() -> t.getChildAt(0) != first || t.getChildCount() > 3);
        assertEquals(3, t.getChildCount());
        assertEquals("判断题", ((TextView) t.getChildAt(2)).getText().toString());
        // Difficulty 2 is chosen with no type, and submit still gives the default terms, ignoring
        // that difficulty.
        a.findViewById(R.id.rb_scroll_difficulty2).performClick();
        a.findViewById(R.id.button_scroll_submit).performClick();
        assertEquals("0__0__0__30", CustomerInfo.getScrollTerms());
        started(a, QuestionsActivity.class);
        // Type box 0 alone, with no count chosen, still gives the defaults.
        t.getChildAt(0).performClick();
        a.findViewById(R.id.button_scroll_submit).performClick();
        assertEquals("0__0__0__30", CustomerInfo.getScrollTerms());
        started(a, QuestionsActivity.class);
        // Adding box 2 and count 50 gives types 1_3 joined by one underscore, then difficulty 2
        // kept from the first click, 0 and 50, with the fields split by double underscores.
        t.getChildAt(2).performClick();
        a.findViewById(R.id.rb_scroll_number50).performClick();
        a.findViewById(R.id.button_scroll_submit).performClick();
        assertEquals("1_3__2__0__50", CustomerInfo.getScrollTerms());
        assertEquals(3, CustomerInfo.getQuestionsType());
        // The question screen opened by submit loads the generated paper, which has two questions.
        Activity q = next(a);
        waitFor(() -> "1/2".equals(text(q, R.id.questions_index)));
    }
}
