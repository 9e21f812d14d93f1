package jp.gr.java_conf.recorrect.kanken1_5_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The day-by-day program: its description and calendar, the question round and the result. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    private static Activity description(MainActivity main) {
        AppStart.click(main, R.id.top_startProgram, 0);
        return AppStart.next(main);
    }

    private static Activity startRound() throws Exception {
        Activity description = description(AppStart.topMenu());
        AppStart.click(description, R.id.programDiscription_next, 0);
        return AppStart.next(description);
    }

    private static int flag(View calendar, int id) {
        ImageView flag = calendar.findViewById(id);
        return flag.getDrawable() == null ? 0 : shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    /** Judges each question of the round in turn and returns the result screen. */
    private static Activity answer(Activity round, boolean... correct) {
        for (boolean right : correct) {
            AppStart.click(round, right ? R.id.program_correct : R.id.program_incorrect, 101);
        }
        assertTrue(round.isFinishing());
        return AppStart.next(round);
    }

    @Test
    public void descriptionShowsTodayWithCalendarThenOpensRound() throws Exception {
        Activity description = description(AppStart.topMenu());
        assertEquals(description.getString(R.string.day_1), AppStart.text(description, R.id.programDiscription_discription));
        assertEquals("読み", AppStart.text(description, R.id.programDiscription_nextprogram));
        View calendar = AppStart.overlay(description, R.id.cal_1);
        assertEquals(R.mipmap.cal_today, flag(calendar, R.id.cal_1_flag));
        assertNotNull(calendar.findViewById(R.id.cal_1_flag).getAnimation());
        assertEquals(0, flag(calendar, R.id.cal_2_flag));

        AppStart.pass(1001);
        calendar.findViewById(R.id.cal_7).performClick();
        assertNull(AppStart.overlay(description, R.id.cal_1));
        assertFalse(AppStart.back(description));

        AppStart.click(description, R.id.programDiscription_next, 0);
        assertTrue(description.isFinishing());
        Intent round = shadowOf(description).getNextStartedActivity();
        assertEquals(QuestionDisplayActivity.class.getName(), round.getComponent().getClassName());
        assertEquals("program", round.getStringExtra("FROM"));

        Activity again = description(AppStart.topMenu());
        AppStart.click(again, R.id.programDiscription_return, 0);
        assertTrue(again.isFinishing());
    }

    @Test
    public void roundShowsJudgesGoesBackAndResumes() throws Exception {
        Activity round = startRound();
        View first = AppStart.overlay(round, R.id.return_btn);
        first.findViewById(R.id.return_btn).performClick();
        assertNull(AppStart.overlay(round, R.id.return_btn));

        assertEquals("読み", AppStart.text(round, R.id.program_title));
        assertEquals("以下の【】内の漢字の読みをひらがなで記せ。", AppStart.text(round, R.id.program_statement));
        assertEquals("朝の【靄】が晴れて山並みが見えてきた。", AppStart.text(round, R.id.program_questionText));
        assertEquals("1 / 5", AppStart.text(round, R.id.program_progress));
        AppStart.click(round, R.id.program_showAnswer, 0);
        assertEquals("もや", AppStart.text(round, R.id.program_answerText));
        assertTrue(AppStart.text(round, R.id.program_commentaryText).contains("水蒸気"));
        assertFalse(AppStart.back(round));

        AppStart.click(round, R.id.program_correct, 101);
        assertEquals("2 / 5", AppStart.text(round, R.id.program_progress));
        assertEquals("", AppStart.text(round, R.id.program_answerText));
        AppStart.click(round, R.id.program_backone, 0);
        assertEquals("1 / 5", AppStart.text(round, R.id.program_progress));
        AppStart.click(round, R.id.program_backone, 0);
        assertEquals("1 / 5", AppStart.text(round, R.id.program_progress));
        AppStart.click(round, R.id.program_correct, 101);
        AppStart.click(round, R.id.program_incorrect, 101);
        assertEquals("3 / 5", AppStart.text(round, R.id.program_progress));
        DBAdapter program = new DBAdapter(round, "program").open();
        assertEquals(1, program.getProvisionalCorrect("0", "0", "読み").getCount());
        assertEquals(1, program.getIncorrect("0", "0", "読み").getCount());
        program.close();

        AppStart.click(round, R.id.program_interruption, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.pass(0);
        assertFalse(round.isFinishing());
        AppStart.click(round, R.id.program_interruption, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.pass(0);
        assertTrue(round.isFinishing());

        Intent again = new Intent(round, QuestionDisplayActivity.class).putExtra("FROM", "program");
        Activity resumed = Robolectric.buildActivity(QuestionDisplayActivity.class, again).setup().get();
        assertEquals("3 / 5", AppStart.text(resumed, R.id.program_progress));
        assertEquals("先人の【叡智】に学ぶ。", AppStart.text(resumed, R.id.program_questionText));
        assertNull(AppStart.overlay(resumed, R.id.return_btn));
    }
}
