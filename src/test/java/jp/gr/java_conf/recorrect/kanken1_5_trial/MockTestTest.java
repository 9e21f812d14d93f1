/*
 * Drives the mock test through its real screens in Robolectric against a freshly built database.
 * run judges all 130 questions from the top menu and returns the result screen, which the first
 * two tests check for score, pass mark and radar chart. The third test works on the test table
 * directly to check how a round is chosen and how a stopped test resumes.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The mock test: description, the 11 genres with their round sizes, and the result. */
@RunWith(RobolectricTestRunner.class)
public class MockTestTest {

    /** Runs the test from the top menu, judging the first `wrong` questions incorrect. */
    private static Activity run(int wrong) throws Exception {
        MainActivity main = AppStart.topMenu();
        DBAdapter test = new DBAdapter(main, "test").open();
        // A round is seeded before the test starts, so the empty count once the description is
        // open shows that starting a test clears it.
        test.setTestRound("0", "0", "読み", "30");
        AppStart.click(main, R.id.top_startTest, 0);
        Activity description = AppStart.next(main);
        assertEquals(0, test.getTestData("0", "0", "読み").getCount());
        test.close();
        assertFalse(AppStart.back(description));
        AppStart.click(description, R.id.testDiscription_next, 0);

        Activity display = AppStart.next(description);
        assertFalse(AppStart.back(display));
        assertEquals(View.INVISIBLE, display.findViewById(R.id.program_interruption).getVisibility());
        List<String> titles = new ArrayList<>();
        // 130 is the sum of the round sizes below: 30+10+5+5+20+5+15+5+5+10+20.
        for (int n = 1; n <= 130; n++) {
            assertEquals(n + " / 130", AppStart.text(display, R.id.program_progress));
            titles.add(AppStart.text(display, R.id.program_title));
            AppStart.click(display, n <= wrong ? R.id.program_incorrect : R.id.program_correct, 101);
        }
        String[] genres = {"読み", "表外読み", "熟語音訓読", "共通の漢字", "書き取り", "誤字訂正", "四字熟語", "対義語", "類義語", "故事成語", "文章題"};
        int[] sizes = {30, 10, 5, 5, 20, 5, 15, 5, 5, 10, 20};
        List<String> rounds = new ArrayList<>();
        for (int i = 0; i < genres.length; i++) {
            rounds.addAll(Collections.nCopies(sizes[i], genres[i]));
        }
        // Titles must come genre by genre, in exactly this order and number.
        assertEquals(rounds, titles);
        assertTrue(display.isFinishing());
        return AppStart.next(display);
    }

    @Test
    public void passesAt160WithRadarChartPerGenre() throws Exception {
        // Forty wrong answers miss exactly the 30 読み and 10 表外読み questions, and 160 of 200 points
        // is expected.
        Activity result = run(40);
        assertEquals("160点 / 200点", AppStart.text(result, R.id.testresult_resultscore));
        assertEquals("合格", AppStart.text(result, R.id.testresult_resultjedge));
        RadarChart chart = result.findViewById(R.id.testresult_radarchart);
        List<String> axes = chart.getData().getXVals();
        // Eleven genres give 10 axes because 対義語 and 類義語 share axis 7. Axis 1 (表外読み, all wrong)
        // must read 0 and axis 2 (熟語音訓読, all right) must read 100.
        assertEquals(10, axes.size());
        assertEquals("読み (0/30)", axes.get(0));
        assertEquals("対義語･類義語 (20/20)", axes.get(7));
        assertEquals(0f, chart.getData().getDataSets().get(0).getYVals().get(1).getVal(), 0f);
        assertEquals(100f, chart.getData().getDataSets().get(0).getYVals().get(2).getVal(), 0f);
        for (RadarDataSet set : chart.getData().getDataSets()) {
            for (int axis = 0; axis < axes.size(); axis++) {
                assertEquals(axis, set.getYVals().get(axis).getXIndex());
            }
        }

        DBAdapter test = new DBAdapter(result, "test").open();
        // Order 4 is 書き取り's index in the test table, and its round must be empty once the result
        // is shown.
        assertEquals(0, test.getTestData("0", "4", "書き取り").getCount());
        test.close();
        assertFalse(AppStart.back(result));
        // An immediate tap is ignored; the tap after 2001 ms closes the screen.
        AppStart.click(result, R.id.testresult_return, 0);
        assertFalse(result.isFinishing());
        AppStart.click(result, R.id.testresult_return, 2001);
        assertTrue(result.isFinishing());
    }

    @Test
    public void failsUnder160() throws Exception {
        // The 41st wrong answer is the first 熟語音訓読 question, and the expected score drops by 2,
        // from 160 to 158.
        Activity result = run(41);
        assertEquals("158点 / 200点", AppStart.text(result, R.id.testresult_resultscore));
        assertEquals("不合格", AppStart.text(result, R.id.testresult_resultjedge));
    }

    @Test
    public void testRoundIsChosenOnceAndAnInterruptedTestResumes() throws Exception {
        MainActivity main = AppStart.topMenu();
        DBAdapter test = new DBAdapter(main, "test").open();
        test.setTestRound("0", "0", "読み", "30");
        // The second call finds the 30-row round and changes nothing.
        test.setTestRound("0", "0", "読み", "5");
        Cursor round = test.getRound("0", "0", "読み");
        assertEquals(30, round.getCount());

        Activity display = Robolectric.buildActivity(TestDisplayActivity.class).setup().get();
        for (int n = 0; n < 3; n++) {
            AppStart.click(display, R.id.program_correct, 101);
        }
        // A fresh display after three judges must open on the fourth round question, position 3 in
        // _id order. Its text is the first tab field of its data, and 30 - 3 = 27 questions remain
        // unanswered.
        Activity resumed = Robolectric.buildActivity(TestDisplayActivity.class).setup().get();
        round.moveToPosition(3);
        assertEquals(round.getString(round.getColumnIndexOrThrow("data")).split("\t")[0],
                AppStart.text(resumed, R.id.program_questionText));
        assertEquals(27, test.getUnanswered("0", "0", "読み").getCount());
        test.close();
    }
}
