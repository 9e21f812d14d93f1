/*
 * Walks the day-by-day program through its screens in Robolectric. Each test starts from a freshly
 * built top menu, taps through AppStart, and reads the program table back through DBAdapter to
 * check judges and rounds. The helpers open the description, open the first round with overlay
 * permission granted, read which image a calendar flag shows, and judge a whole round. The
 * calendar and the round's return button are separate windows, found with AppStart.overlay.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** The day-by-day program: its description and calendar, the question round and the result. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    private static Activity description(MainActivity main) {
        AppStart.click(main, R.id.top_startProgram, 0);
        return AppStart.next(main);
    }

    private static Activity startRound() throws Exception {
        // Without overlay permission neither the calendar nor the round's return-button overlay
        // appears.
        ShadowSettings.setCanDrawOverlays(true);
        Activity description = description(AppStart.topMenu());
        AppStart.click(description, R.id.programDiscription_next, 0);
        return AppStart.next(description);
    }

    private static int flag(View calendar, int id) {
        ImageView flag = calendar.findViewById(id);
        // The resource id that the flag's drawable was loaded from, or 0 when the flag shows
        // nothing.
        return flag.getDrawable() == null ? 0 : shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    /** Judges each question of the round in turn and returns the result screen. */
    private static Activity answer(Activity round, boolean... correct) {
        // Each value judges one question after a 101 ms wait; the last judge must finish the round
        // and open the result.
        for (boolean right : correct) {
            AppStart.click(round, right ? R.id.program_correct : R.id.program_incorrect, 101);
        }
        assertTrue(round.isFinishing());
        return AppStart.next(round);
    }

    @Test
    public void descriptionShowsTodayWithCalendarThenOpensRound() throws Exception {
        MainActivity main = AppStart.topMenu();
        Activity denied = description(main);
        // No permission has been granted yet, so neither overlay may appear.
        assertNull(AppStart.overlay(denied, R.id.cal_1));
        AppStart.click(denied, R.id.programDiscription_next, 0);
        assertNull(AppStart.overlay(AppStart.next(denied), R.id.return_btn));
        ShadowSettings.setCanDrawOverlays(true);
        Activity description = description(main);
        assertEquals(description.getString(R.string.day_1), AppStart.text(description, R.id.programDiscription_discription));
        assertEquals("読み", AppStart.text(description, R.id.programDiscription_nextprogram));
        View calendar = AppStart.overlay(description, R.id.cal_1);
        // Day 1 is today: its flag shows cal_today and is animated, while day 2 has no flag yet.
        assertEquals(R.mipmap.cal_today, flag(calendar, R.id.cal_1_flag));
        assertNotNull(calendar.findViewById(R.id.cal_1_flag).getAnimation());
        assertEquals(0, flag(calendar, R.id.cal_2_flag));

        AppStart.pass(1001);
        // A tap on a calendar cell after 1001 ms closes the calendar window.
        calendar.findViewById(R.id.cal_7).performClick();
        assertNull(AppStart.overlay(description, R.id.cal_1));
        assertFalse(AppStart.back(description));

        AppStart.click(description, R.id.programDiscription_next, 0);
        assertTrue(description.isFinishing());
        Intent round = shadowOf(description).getNextStartedActivity();
        assertEquals(QuestionDisplayActivity.class.getName(), round.getComponent().getClassName());
        // The round is the shared question display, told by the FROM extra that it serves the
        // program.
        assertEquals("program", round.getStringExtra("FROM"));

        Activity again = description(AppStart.topMenu());
        AppStart.click(again, R.id.programDiscription_return, 0);
        assertTrue(again.isFinishing());
    }

    @Test
    public void roundShowsJudgesGoesBackAndResumes() throws Exception {
        Activity round = startRound();
        View first = AppStart.overlay(round, R.id.return_btn);
        // Pressing the first overlay's return button closes that overlay.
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
        // One step back returns to question 1; a second step stays there because no earlier
        // question exists.
        AppStart.click(round, R.id.program_backone, 0);
        assertEquals("1 / 5", AppStart.text(round, R.id.program_progress));
        AppStart.click(round, R.id.program_backone, 0);
        assertEquals("1 / 5", AppStart.text(round, R.id.program_progress));
        // Re-judging question 1 and then judging question 2 gives 3 / 5. The table then holds
        // exactly one correct and one incorrect judge, because saveJudge overwrites question 1's
        // earlier judge.
        AppStart.click(round, R.id.program_correct, 101);
        AppStart.click(round, R.id.program_incorrect, 101);
        assertEquals("3 / 5", AppStart.text(round, R.id.program_progress));
        DBAdapter program = new DBAdapter(round, "program").open();
        assertEquals(1, program.getProvisionalCorrect("0", "0", "読み").getCount());
        assertEquals(1, program.getIncorrect("0", "0", "読み").getCount());
        program.close();

        AppStart.click(round, R.id.program_interruption, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the round open; only the positive one finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.pass(0);
        assertFalse(round.isFinishing());
        AppStart.click(round, R.id.program_interruption, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.pass(0);
        assertTrue(round.isFinishing());

        Intent again = new Intent(round, QuestionDisplayActivity.class).putExtra("FROM", "program");
        // A new program display resumes at the first unjudged question, 3 / 5, without the first
        // overlay.
        Activity resumed = Robolectric.buildActivity(QuestionDisplayActivity.class, again).setup().get();
        assertEquals("3 / 5", AppStart.text(resumed, R.id.program_progress));
        assertEquals("先人の【叡智】に学ぶ。", AppStart.text(resumed, R.id.program_questionText));
        assertNull(AppStart.overlay(resumed, R.id.return_btn));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawingNoteTogglesOverFieldAndClears() throws Exception {
        Activity round = startRound();
        FrameLayout view = round.findViewById(R.id.program_view);
        int children = view.getChildCount();
        AppStart.click(round, R.id.program_startDraw, 0);
        assertEquals(children + 1, view.getChildCount());
        View note = view.getChildAt(children);
        // The note reuses the draw field's layout params, so it covers exactly that field.
        assertSame(round.findViewById(R.id.program_drawField).getLayoutParams(), note.getLayoutParams());
        // The baseline counts what the note shows with no strokes; its alpha-48 background stays
        // under the threshold of 128.
        int blank = inked(note);
        // A down at (20, 20) and segments to (200, 150) and (250, 30) must ink more than 100 extra
        // pixels.
        note.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        note.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
        note.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 30, 0));
        assertTrue(inked(note) > blank + 100);
        // tap sends a real touch through the window, so the button must still receive it with the
        // note open. Clearing brings the count back to the baseline.
        AppStart.tap(round, R.id.program_clearDraw, 0);
        assertEquals(blank, inked(note));
        AppStart.tap(round, R.id.program_startDraw, 0);
        assertEquals(children, view.getChildCount());
        AppStart.click(round, R.id.program_startDraw, 0);
        // Judging a question while the note is open also removes the note and moves on to question
        // 2.
        AppStart.tap(round, R.id.program_correct, 101);
        assertEquals(children, view.getChildCount());
        assertEquals("2 / 5", AppStart.text(round, R.id.program_progress));
    }

    /** The number of dark pixels that the view draws. */
    private static int inked(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A pixel counts as inked when its alpha is above 128 of 255.
                count += Color.alpha(bitmap.getPixel(x, y)) > 128 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void resultRetriesPassesAndStartsOverAfterLastDay() throws Exception {
        Activity round = startRound();
        // 3 of 5 right is 60%; next and return-to-top are hidden, so only retry leads on.
        Activity result = answer(round, true, false, true, false, true);
        assertEquals("3 / 5 問", AppStart.text(result, R.id.result_score));
        assertEquals("60%", AppStart.text(result, R.id.result_percentage));
        assertEquals(View.GONE, result.findViewById(R.id.result_next).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.result_returntop).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_scoreBarLine).getVisibility());
        assertFalse(AppStart.back(result));
        // An immediate tap is ignored; retry works after 2001 ms.
        AppStart.click(result, R.id.result_retry, 0);
        assertFalse(result.isFinishing());
        AppStart.click(result, R.id.result_retry, 2001);

        round = AppStart.next(result);
        // The retry round holds only the 2 questions judged incorrect, as replaceJudge leaves
        // them. Answering both right reports 5 / 5 because the 3 earlier correct judges still
        // count.
        assertEquals("1 / 2", AppStart.text(round, R.id.program_progress));
        result = answer(round, true, true);
        assertEquals("5 / 5 問", AppStart.text(result, R.id.result_score));
        assertEquals(View.GONE, result.findViewById(R.id.result_retry).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.result_returntop).getVisibility());
        // A passed round hides retry and offers next, which leads to the day's second program,
        // 四字熟語.
        AppStart.click(result, R.id.result_next, 2001);

        Activity description = AppStart.next(result);
        assertEquals("四字熟語", AppStart.text(description, R.id.programDiscription_nextprogram));
        AppStart.click(description, R.id.programDiscription_next, 0);
        result = answer(AppStart.next(description), true, true, true, true, true);
        // The day's last program hides next and offers the return to the top menu instead.
        assertEquals(View.GONE, result.findViewById(R.id.result_next).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_returntop).getVisibility());
        AppStart.click(result, R.id.result_returntop, 2001);

        // The next description is day 2: day 1's flag becomes cal_check and day 2's becomes
        // cal_today.
        description = description((MainActivity) AppStart.next(result));
        assertEquals(description.getString(R.string.day_2), AppStart.text(description, R.id.programDiscription_discription));
        View calendar = AppStart.overlay(description, R.id.cal_1);
        assertEquals(R.mipmap.cal_check, flag(calendar, R.id.cal_1_flag));
        assertEquals(R.mipmap.cal_today, flag(calendar, R.id.cal_2_flag));
        AppStart.click(description, R.id.programDiscription_next, 0);
        result = answer(AppStart.next(description), true, true, true, true, true);
        AppStart.click(result, R.id.result_next, 2001);
        description = AppStart.next(result);
        assertEquals("対義語", AppStart.text(description, R.id.programDiscription_nextprogram));
        AppStart.click(description, R.id.programDiscription_next, 0);
        round = AppStart.next(description);
        assertEquals("かんまん・けんきょ・せつやく・ちんぷ・ひぼん・ぼうちょう", AppStart.text(round, R.id.program_wordgroup));
        result = answer(round, true, true, true, true, true);

        // After the last day the comment reports that every trial program is done, the score bar
        // is hidden and KEY_DAYS is back to 0.
        assertTrue(AppStart.text(result, R.id.result_comment).contains("すべての体験版プログラムが終了しました"));
        assertEquals(View.INVISIBLE, result.findViewById(R.id.result_scoreBarLine).getVisibility());
        assertEquals(0, AppStart.prefs().getInt(MainActivity.KEY_DAYS, -1));
        DBAdapter program = new DBAdapter(result, "program").open();
        // No correct judge is left in the finished 対義語 set, and day "0" order "0" 読み is again a
        // full 5-question round, so the program starts over.
        assertEquals(0, program.getProvisionalCorrect("1", "1", "対義語").getCount());
        assertEquals(5, program.getRound("0", "0", "読み").getCount());
        program.close();
    }
}
