/*
 * Runs a self-marked mock test one genre at a time, then hands off to the result screen. The genre
 * name and its order index are read from shared preferences, and DBAdapter supplies that genre's
 * round as a QuestionData. displayQuestion shows each question, and the user can reveal the
 * answer, scribble on a DrawNoteView overlay, and mark the question correct or incorrect. Each
 * mark is saved through DBAdapter before the next question. When QuestionData.setQuestion reports
 * the genre is used up, showResult loads the next genre by order index, or opens
 * TestResultActivity after the last one. A static startTime, reset on each shown question and each
 * accepted mark, debounces the mark buttons.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class TestDisplayActivity extends Activity {

    public static final String FROM_GENRE = "genre";
    public static final String FROM_PROGRAM = "program";
    private final String CORRECT = "correct";
    private final String INCORRECT = "incorrect";
    /**
     * Time of the last question display or accepted mark; the mark handlers ignore taps that come
     * within CLICK_DELAY milliseconds of it.
     */
    private static long startTime;
    //クリック判定ディレイ時間
    private final static long CLICK_DELAY = 100;
    /**
     * True while drawNoteView is attached to programView; the draw button toggles it and
     * nextQuestion resets it.
     */
    private boolean displayDrawNote = false;
    /**
     * True once answer and commentary are shown; answerText and commentaryText are only bound by
     * the answer button, so displayQuestion clears them only when this is set.
     */
    private boolean displayAnswer = false;
    private boolean transitionResult = false;
    private ArrayList<String> question;
    private QuestionData questionData;
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    private DrawNoteView drawNoteView;
    private TextView answerText;
    private TextView commentaryText;
    private FrameLayout programView;
    /**
     * Pixel size of the display, used for the drawing overlay, and a scale factor used for every
     * text size, e.g. inch 5 gives a 40 dip genre title.
     */
    private double width, height, inch;
    private DBAdapter dbAdapter;
    /**
     * Fixed progress denominator; it equals the sum of all roundSize values in
     * preparationNextGenre (30+10+15+5+5+5+5+5+10+20+20 = 130).
     */
    private String testAllQuestionCount = "130";
    /**
     * First key of every DB call here; TestResultActivity reads its data with the same "0".
     */
    private String day = "0";
    private String order, genre;
    private Cursor cursor;
    /**
     * Running count of shown questions across all genres; it is not reset when the genre changes,
     * so progress reads like "31 / 130" at the start of the second genre.
     */
    private int testQuestionNum = 0;

    /**
     * Preferences are read before preparationNextGenre because that method needs genre and order,
     * and editor must exist before showResult can store the next genre.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Point p = DisplaySizeCheck.getDisplayPixel(this);
        width = p.x;
        height = p.y;
        inch = DisplaySizeCheck.getDisplayInch(this);

        saveProgram = getSharedPreferences("SaveKankenPre1st_trial", MODE_PRIVATE);
        genre = saveProgram.getString("TestGenre", "");
        // The order index is stored as an int but kept as a string, because every DBAdapter call
        // here takes string keys.
        order = Integer.toString(saveProgram.getInt("TestOrderNum", 0));

        editor = saveProgram.edit();
        preparationNextGenre();
        displayQuestion();
    }

    /**
     * Builds the round for the current genre and inflates a fresh layout for it, so every view
     * field is rebound to the new layout each time the genre changes.
     */
    private void preparationNextGenre() {
        // A genre missing from the switch keeps a round size of "0".
        String roundSize = "0";
        switch (genre) {
            case "読み":
                roundSize = "30";
                break;
            case "表外読み":
                roundSize = "10";
                break;
            case "四字熟語":
                roundSize = "15";
                break;
            case "対義語":
                roundSize = "5";
                break;
            case "類義語":
                roundSize = "5";
                break;
            case "熟語音訓読":
                roundSize = "5";
                break;
            case "共通の漢字":
                roundSize = "5";
                break;
            case "誤字訂正":
                roundSize = "5";
                break;
            case "故事成語":
                roundSize = "10";
                break;
            case "文章題":
                roundSize = "20";
                break;
            case "書き取り":
                roundSize = "20";
                break;
        }
        dbAdapter = new DBAdapter(this, "test");
        dbAdapter.open();
        // The round is set in the DB first, then read back as a cursor that QuestionData is built
        // from.
        dbAdapter.setTestRound(day, order, genre, roundSize);
        cursor = dbAdapter.getRound(day, order, genre);
        questionData = new QuestionData(cursor, genre);
        Cursor unansweredCursor = dbAdapter.getUnanswered(day, order, genre);
        // Passes the number already judged, e.g. a 30-question round with 12 unanswered gives 18.
        questionData.setQuestionNum(questionData.getQuestionCount() - unansweredCursor.getCount());
        unansweredCursor.close();
        // Both cursors and the adapter are closed before any layout work.
        cursor.close();
        dbAdapter.close();

        // The layout must be set before the findViewById calls below; genres flagged as word-group
        // use a layout that has the extra program_wordgroup view.
        if (questionData.getWordgroupFlag()) {
            setContentView(R.layout.activity_questiondisplay_wordgroup);
        } else {
            setContentView(R.layout.activity_questiondisplay);
        }

        programView = findViewById(R.id.program_view);
        programView.setBackgroundResource(R.mipmap.test_question_background);

        // The back and interruption buttons are hidden, so the test screen offers no way back or
        // out.
        ImageButton returnButton = findViewById(R.id.program_backone);
        returnButton.setVisibility(View.INVISIBLE);
        ImageButton terminationButton = findViewById(R.id.program_interruption);
        terminationButton.setVisibility(View.INVISIBLE);

        // A new overlay is made per genre, sized from the display pixels; it is only attached when
        // the draw button is pressed.
        drawNoteView = new DrawNoteView(this, width, height);
    }

    /**
     * Header and instruction text are set before setQuestion, so they are filled in even when the
     * genre turns out to be finished.
     */
    private void displayQuestion() {
        TextView genreTitle = findViewById(R.id.program_title);
        genreTitle.setText(questionData.getGenre());
        genreTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 8));
        genreTitle.setTypeface(Typeface.DEFAULT_BOLD);
        genreTitle.setTextColor(Color.BLACK);

        TextView statement = findViewById(R.id.program_statement);
        statement.setText(questionData.getStatement());
        statement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.3));
        statement.setTextColor(Color.BLACK);

        // A true result means the genre has no question left; showResult then prepares the next
        // genre and calls this method again, and the counter below is not advanced for the empty
        // call.
        if ((transitionResult = questionData.setQuestion())) {
            showResult();
        } else {
            testQuestionNum++;
            TextView questionNum = findViewById(R.id.program_progress);
            questionNum.setText(testQuestionNum + " / " + testAllQuestionCount);
            questionNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.3));
            questionNum.setTextColor(Color.BLACK);

            // Row layout used here: index 0 is the question, 1 the answer, 2 the commentary and 3
            // the word group.
            question = questionData.getQuestion();
            if (questionData.getWordgroupFlag()) {
                TextView wordgroup = findViewById(R.id.program_wordgroup);
                wordgroup.setText(question.get(3));
                wordgroup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.5));
                wordgroup.setTextColor(Color.BLACK);
            }

            TextView questionText = findViewById(R.id.program_questionText);
            questionText.setText(question.get(0));
            // With inch 5, antonym and synonym questions get 27 dip centred text, reading
            // questions 20 dip, and the rest 14 dip left-aligned.
            if (genre.equals("対義語") || genre.equals("類義語")) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5.5));
                questionText.setGravity(Gravity.CENTER);
            } else if (genre.equals("熟語音訓読")) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 4));
                questionText.setGravity(Gravity.CENTER);
            } else {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.9));
                questionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            questionText.setTextColor(Color.BLACK);

            // Hides the previous question's answer so the new question starts unanswered.
            if (displayAnswer) {
                displayAnswer = false;
                answerText.setText("");
                commentaryText.setText("");
            }
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * The overlay is detached and its strokes cleared before the next question, so every question
     * starts with a blank, hidden note.
     */
    private void nextQuestion() {
        displayDrawNote = false;
        programView.removeView(drawNoteView);
        drawNoteView.clearDraw();
        displayQuestion();
    }

    /**
     * If allGenre has 11 entries, order "10" is the last genre: the mark buttons are disabled so
     * no further judgment is saved during the hand-off, and the result screen replaces this one.
     */
    private void showResult() {
        if (Integer.parseInt(order) + 1 == MainActivity.allGenre.length) {
            findViewById(R.id.program_correct).setEnabled(false);
            findViewById(R.id.program_incorrect).setEnabled(false);
            Intent nextActivity = new Intent(this, TestResultActivity.class);
            startActivity(nextActivity);
            finish();
        } else {
            // Otherwise the order is advanced, its genre name is looked up for day "0", both are
            // put in the editor, and the next genre is built and shown.
            order = Integer.toString(Integer.parseInt(order) + 1);
            dbAdapter = new DBAdapter(this, "test");
            dbAdapter.open();
            genre = dbAdapter.getGenre("0", order);
            dbAdapter.close();
            editor.putInt("TestOrderNum", Integer.parseInt(order));
            editor.putString("TestGenre", genre);
            preparationNextGenre();
            displayQuestion();
        }
    }

    /**
     * Shows the answer and commentary on the first tap only; a shorter answer gets larger text,
     * e.g. 8 characters at inch 5 gives 30 dip, 9 or more gives 20 dip.
     */
    public void onClickshowAnswerButton(View v) {
        if (!displayAnswer) {
            answerText = findViewById(R.id.program_answerText);
            answerText.setText(question.get(1));
            answerText.setTextColor(Color.BLACK);
            if (question.get(1).length() < 9) {
                answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 6));
            } else {
                answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 4));
            }

            commentaryText = findViewById(R.id.program_commentaryText);
            commentaryText.setText(question.get(2));
            commentaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.4));
            commentaryText.setTextColor(Color.BLACK);
            displayAnswer = true;
        }
    }

    /**
     * Toggles the drawing overlay, giving it the layout params of the program_drawField
     * placeholder so it covers that area.
     */
    public void onClickStartDrawButton(View v) {
        if (!displayDrawNote) {
            ViewGroup.LayoutParams layoutParams = this.findViewById(R.id.program_drawField).getLayoutParams();
            drawNoteView.setLayoutParams(layoutParams);
            programView.addView(drawNoteView);
            displayDrawNote = true;
        } else {
            programView.removeView(drawNoteView);
            displayDrawNote = false;
        }
    }

    public void onClickClearDrawButton(View v) {
        drawNoteView.clearDraw();
    }

    /**
     * Accepted only if more than 100 ms have passed since the last display or mark; the judgment
     * is stored by day, order, genre and question line, then the next question is shown.
     */
    public void onClickCorrectButton(View v) {
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
            startTime = System.currentTimeMillis();
            dbAdapter = new DBAdapter(this, "test");
            dbAdapter.open();
            dbAdapter.saveJudge(day, order, genre, questionData.getQuestionLine(), CORRECT);
            dbAdapter.close();
            nextQuestion();
        }
    }

    /**
     * Same flow as the correct button, but stores the incorrect judgment.
     */
    public void onClickIncorrectButton(View v) {
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
            startTime = System.currentTimeMillis();
            dbAdapter = new DBAdapter(this, "test");
            dbAdapter.open();
            dbAdapter.saveJudge(day, order, genre, questionData.getQuestionLine(), INCORRECT);
            dbAdapter.close();
            nextQuestion();
        }
    }

    /**
     * Only the back key's ACTION_DOWN is consumed; its ACTION_UP and every other key go to the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //戻るキー無効化
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
