/*
 * Robolectric tests for answering questions: chapter practice, the saved position in a paid past
 * paper, the wrong, favourite and history lists, and learning analysis. The helpers pick an option
 * by its index in the options RadioGroup, wait for the index label, and toggle the favourite flag
 * and wait for its label. Another helper opens chapter 11 of subject 1 at question 1 of 3. Answers
 * and favourites made on one screen show up on later screens within the same test.
 */
package com.sylera.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvovex.categoryId_1.R;
import com.sylera.global.CustomerInfo;
import com.sylera.method.HistogramView;
import com.sylera.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.sylera.activity.ContentJobsTest.*;
import static org.junit.Assert.*;

public class PracticeJobsTest extends AppTestBase {

    @Before
    public void before() {
        fresh();
    }

    /**
     * Indexes start at 0, so 0 is option A and 1 is option B, as the result text for chapter 21
     * confirms.
     */
    static void choose(Activity q, int option) {
        ((RadioGroup) q.findViewById(R.id.questions_options)).getChildAt(option).performClick();
    }

    static void index(Activity q, String s) throws Exception {
        waitFor(() -> s.equals(text(q, R.id.questions_index)));
    }

    /**
     * Each click toggles the favourite; the test waits for the label to change instead of assuming
     * it changes at once.
     */
    static void flag(Activity q, String s) throws Exception {
        q.findViewById(R.id.questions_flag).performClick();
        waitFor(() -> s.equals(text(q, R.id.questions_flag)));
    }

    /**
     * The leaf is cleared so the whole chapter is loaded rather than one section; the chapter has
     * 3 questions.
     */
    static QuestionsActivity chapter11() throws Exception {
        CustomerInfo.setQuestionsType(1);
        CustomerInfo.setChapterId("11");
        CustomerInfo.setLeafId(null);
        QuestionsActivity q = start(QuestionsActivity.class);
        index(q, "1/3");
        return q;
    }

    @Test // practise from the chapter screen: wrong/right marked, favourite toggled, done count recorded
    public void practiseChapter() throws Exception {
        CustomerInfo.setSubjectId("2");
        // Subject 2 has its chapter open without payment, with a single question.
        SectionActivity s = section();
        row(s, 0).findViewById(R.id.access_layout).performClick();
        Activity q = next(s);
        index(q, "1/1");
        assertEquals("《会计法》由哪个机关制定？", text(q, R.id.questions_stem));
        assertEquals("收藏", text(q, R.id.questions_flag));
        // Answering A and then B shows that a second answer replaces the first result.
        choose(q, 0);
        assertEquals("回答错误，正确答案：B", text(q, R.id.questions_result));
        choose(q, 1);
        assertEquals("回答正确", text(q, R.id.questions_result));
        flag(q, "已收藏");
        flag(q, "收藏");
        // A fresh chapter screen then counts the one answered question as 1/1 done.
        assertEquals("1/1", text(row(section(), 0), R.id.textView_question_bank_number));
    }

    @Test // with the save setting on the position is kept, off it starts at 1; a paid past paper opens from its list
    public void positionKept() throws Exception {
        // Buys goods e2 through the order endpoints so the first past paper is owned and shows no
        // pay tag.
        own("e2");
        CommonUtils.setStorage(RuntimeEnvironment.getApplication(), "TestPaperSave", "1");
        TopicActivity t = start(TopicActivity.class);
        RecyclerView rv = t.findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter() != null);
        View p = item(rv, 0);
        assertEquals(View.GONE, p.findViewById(R.id.textView_question_bank_topic_pay_tag).getVisibility());
        p.performClick();
        Activity q = next(t);
        assertEquals("101", CustomerInfo.getPaperId());
        index(q, "1/3");
        q.findViewById(R.id.questions_next).performClick();
        index(q, "2/3");
        // A new question screen for the same paper resumes at 2/3 while saving is on; with saving
        // off it starts at 1/3.
        index(start(QuestionsActivity.class), "2/3");
        CommonUtils.setStorage(q, "TestPaperSave", "0");
        index(start(QuestionsActivity.class), "1/3");
    }

    @Test // wrong, favourite and history lists after a wrong answer, a right one and a favourite; empty list notice
    public void myLists() throws Exception {
        QuestionsActivity q = chapter11();
        // Only question 1 ends up in the wrong list, so answer A is wrong for question 1 but right
        // for question 2.
        choose(q, 0);
        q.findViewById(R.id.questions_next).performClick();
        choose(q, 0);
        flag(q, "已收藏");
        Activity e = start(ErrorRecognitionActivity.class);
        index(e, "1/1");
        assertEquals("我的错题", text(e, R.id.questions_title));
        assertEquals("会计的基本职能是？", text(e, R.id.questions_stem));
        Activity f = start(FlagRecognitionActivity.class);
        index(f, "1/1");
        assertEquals("会计核算职能包括？", text(f, R.id.questions_stem));
        assertEquals("已收藏", text(f, R.id.questions_flag));
        // The history list holds both answered questions.
        index(start(ExerciseActivity.class), "1/2");
        CustomerInfo.setSubjectId("2");
        // Subject 2 has no wrong answers, so the content area shows the empty notice as its first
        // child.
        ViewGroup c = start(ErrorRecognitionActivity.class).findViewById(R.id.questions_content);
        waitFor(() -> "暂没有试题，试试别的吧".equals(((TextView) c.getChildAt(0)).getText().toString()));
    }

    @Test // learning analysis from user info: done count, accuracy and bars; a subject without papers keeps the bars at 0
    public void learnAnalyze() throws Exception {
        // Both questions are answered with B and the second one is favourited before the analysis
        // opens.
        QuestionsActivity q = chapter11();
        choose(q, 1);
        q.findViewById(R.id.questions_next).performClick();
        choose(q, 1);
        flag(q, "已收藏");
        UserInfosActivity u = start(UserInfosActivity.class);
        u.findViewById(R.id.userinfos_analyze).performClick();
        Activity l = next(u);
        // 10% accuracy and bars of 40, 0 and 0 are the fixed results for this data; progress is
        // read straight from the HistogramView field.
        waitFor(() -> "2".equals(text(l, R.id.learn_do_problems)));
        assertEquals("10%", text(l, R.id.learn_accuracy));
        assertArrayEquals(new int[]{40, 0, 0}, ((HistogramView) l.findViewById(R.id.learn_degree)).progress);
        // One right answer on subject 2 gives 100% accuracy, but all three bars stay 0.
        CustomerInfo.setSubjectId("2");
        CustomerInfo.setChapterId("21");
        Activity r = start(QuestionsActivity.class);
        index(r, "1/1");
        choose(r, 1);
        flag(r, "已收藏");
        Activity m = start(LearnAnalyzeActivity.class);
        waitFor(() -> "100%".equals(text(m, R.id.learn_accuracy)));
        assertArrayEquals(new int[3], ((HistogramView) m.findViewById(R.id.learn_degree)).progress);
    }
}
