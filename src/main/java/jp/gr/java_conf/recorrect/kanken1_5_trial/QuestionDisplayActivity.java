/*
 * Shows one question of a stored round at a time. The user can reveal its answer and commentary,
 * sketch on a DrawNoteView, and mark it correct or incorrect, until QuestionData reports the round
 * is over and ResultActivity takes over. onCreate reads the round key (genre, day, order) from
 * SharedPreferences when launched with FROM_PROGRAM, builds a QuestionData from DBAdapter cursors
 * and sets its question number from the unanswered count. displayQuestion is the central render
 * step, reached from onCreate and, through nextQuestion, from the judge and back buttons. Each
 * database write opens a fresh DBAdapter and closes it around one call, and a static startTime
 * shared by these paths ignores rapid repeated taps.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class QuestionDisplayActivity extends Activity {
    private String from;
    private WindowManager windowManager;
    private View firstDescription_view;
    private boolean disp_firstDescription;
    private String interruptionMessage;
    /**
     * Screen size from DisplaySizeCheck.getDisplayInch; every text size below is this value times
     * a fixed factor, cast to int, in dip, so with inch 5.0 the title gets 40 dip and the
     * statement 11 dip.
     */
    private double inch;
    /**
     * Static, so it is shared by every instance of this activity; it holds the last time a
     * question was rendered or a judge, back or leave action happened.
     */
    private static long startTime;
    /**
     * Milliseconds; a correct or incorrect tap is ignored unless more than this has passed since
     * startTime.
     */
    private static final long CLICK_DELAY = 100;
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    /**
     * Round key passed to every DBAdapter query and saveJudge call; day and order hold integers as
     * strings, and all three stay null unless the launch came from FROM_PROGRAM.
     */
    private String genre, day, order;
    private FrameLayout programView;
    private DrawNoteView drawNoteView;
    private DBAdapter dbAdapter;
    private Cursor cursor;
    private QuestionData questionData;
    private TextView answerText, commentaryText;
    private ArrayList<String> question;
    private final String CORRECT = "correct";
    private final String INCORRECT = "incorrect";
    public static final String FROM_GENRE = "genre";
    public static final String FROM_PROGRAM = "program";
    /**
     * displayDrawNote tracks whether drawNoteView is attached to programView, displayAnswer
     * whether answerText and commentaryText currently show text, and transitionResult the last
     * return of setQuestion.
     */
    private boolean displayDrawNote = false, displayAnswer = false, transitionResult = false;


    @SuppressLint("RtlHardcoded")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Point point = DisplaySizeCheck.getDisplayPixel(this);
        double displayWidth = point.x;
        double displayHeight = point.y;
        inch = DisplaySizeCheck.getDisplayInch(this);
        disp_firstDescription = false;

        saveProgram = getSharedPreferences("SaveKankenPre1st_trial", MODE_PRIVATE);
        editor = saveProgram.edit();
        Intent intent = getIntent();
        // This extra is compared with FROM_PROGRAM here and in the background choice, and is
        // passed on to every DBAdapter and to ResultActivity.
        from = intent.getStringExtra("FROM");
        if (from.equals(FROM_PROGRAM)) {
            genre = saveProgram.getString("ProgramGenre", "");
            // Missing preferences fall back to genre "" and day and order "0".
            day = Integer.toString(saveProgram.getInt("Days", 0));
            order = Integer.toString(saveProgram.getInt("ProgramOrderNum", 0));
            interruptionMessage = getString(R.string.alert_program_message);

            boolean fst_descript = saveProgram.getBoolean("FirstDescription", false);
            // Adding a window of an overlay type needs the draw-over-other-apps permission, so
            // without it the description is skipped and the flag stays set for a later launch.
            if (fst_descript && Settings.canDrawOverlays(this)) {
                // The flag is cleared before the overlay is shown, so the description appears only
                // on the first program launch that may draw overlays.
                editor.putBoolean("FirstDescription", false);
                editor.apply();
                disp_firstDescription = true;

                LayoutInflater inflater = LayoutInflater.from(QuestionDisplayActivity.this);
                int layoutFlag;
                // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O onward;
                // older versions use TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //バージョンがオレオ以上ならば
                    layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
                }
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,//ウィンドウの横幅(MATCH_PARENTで親サイズに一致させる)
                        WindowManager.LayoutParams.MATCH_PARENT,//ウィンドウの縦幅
                        layoutFlag,//ウィンドウの種類
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,//ウィンドウの性質
                        PixelFormat.TRANSLUCENT//ウィンドウの透過色
                );
                layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;  //レイアウトを全画面に広げる
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                firstDescription_view = inflater.inflate(R.layout.firstprogramdescription, null);
                ImageButton button = firstDescription_view.findViewById(R.id.return_btn);
                button.setOnClickListener(new View.OnClickListener() {  //戻るボタン
                    @Override
                    public void onClick(View v) {
                        // The flag guards removeView because onUserLeaveHint and onStop also
                        // remove this window, and removing it twice would fail.
                        if (disp_firstDescription) {
                            windowManager.removeView(firstDescription_view);
                            disp_firstDescription = false;
                        }
                    }
                });
                windowManager.addView(firstDescription_view, layoutParams);  //viewを追加
            }
        }

        editor = saveProgram.edit();
        dbAdapter = new DBAdapter(this, from);
        dbAdapter.open();
        cursor = dbAdapter.getRound(day, order, genre);
        questionData = new QuestionData(cursor, genre);
        Cursor unansweredCursor = dbAdapter.getUnanswered(day, order, genre);
        // Sets the question number to the total minus the unanswered rows, e.g. 20 questions with
        // 5 unanswered gives 15.
        questionData.setQuestionNum(questionData.getQuestionCount() - unansweredCursor.getCount());
        unansweredCursor.close();
        cursor.close();
        dbAdapter.close();

        // The word-group layout is the one holding program_wordgroup, which displayQuestion fills
        // only when this same flag is set.
        if (questionData.getWordgroupFlag()) {
            setContentView(R.layout.activity_questiondisplay_wordgroup);
        } else {
            setContentView(R.layout.activity_questiondisplay);
        }

        programView = findViewById(R.id.program_view);
        if (from.equals(FROM_PROGRAM)) {
            programView.setBackgroundResource(R.mipmap.program_question_background);
        }
        // Created once and sized to the full display; it is only attached to programView while the
        // note is toggled on.
        drawNoteView = new DrawNoteView(this, displayWidth, displayHeight);
        displayQuestion();
    }


    public void onClickBackoneButton(View view) {
        // The number is never moved below 1; startTime is reset so a judge tap right after going
        // back is ignored.
        if (questionData.getQuestionNum() > 1) {
            startTime = System.currentTimeMillis();
            questionData.backQuestionNum();
            nextQuestion();
        }
    }


    /**
     * The positive button finishes the activity, and the negative one only closes the dialog; this
     * is the way out, since dispatchKeyEvent swallows the back key.
     */
    public void onClickInterruptionButton(View view) {
        AlertDialog.Builder createDialog = new AlertDialog.Builder(this);
        createDialog.setIcon(R.mipmap.alert_icon);  //setIcon...アイコン設定
        createDialog.setTitle(R.string.alert_title);  //setTitle...リソース内のresvaluesのstringsで確認
        createDialog.setMessage(interruptionMessage);  //setMessage...インスタンスフィールドで確認
        createDialog.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        createDialog.setNegativeButton(R.string.alert_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        createDialog.show();
    }


    @SuppressLint({"RtlHardcoded", "SetTextI18n"})
    private void displayQuestion() {
        TextView genreView = findViewById(R.id.program_title);
        genreView.setText(questionData.getGenre());
        genreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 8.0));
        genreView.setTypeface(Typeface.DEFAULT_BOLD);
        genreView.setTextColor(Color.BLACK);

        TextView statementView = findViewById(R.id.program_statement);
        statementView.setText(questionData.getStatement());
        statementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.3));
        statementView.setTextColor(Color.BLACK);

        // A true return sends control to showResult instead of rendering; the progress line is
        // still updated first, e.g. "15 / 20".
        transitionResult = questionData.setQuestion();

        TextView progressView = findViewById(R.id.program_progress);
        progressView.setText(questionData.getQuestionNum() + " / " + questionData.getQuestionCount());
        progressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.3));
        progressView.setTextColor(Color.BLACK);

        if (transitionResult) {
            showResult();
        } else {
            dbAdapter = new DBAdapter(this, from);
            dbAdapter.open();
            // Records the shown line as "unanswered" before any judgement; the judge buttons later
            // pass the same line to saveJudge with CORRECT or INCORRECT.
            dbAdapter.saveJudge(day, order, genre, questionData.getQuestionLine(), "unanswered");
            dbAdapter.close();
            // Index 0 is the question text, 1 the answer, 2 the commentary and 3 the word group,
            // which is read only when the word-group flag is set.
            question = questionData.getQuestion();

            if (questionData.getWordgroupFlag()) {
                TextView wordgroupView = findViewById(R.id.program_wordgroup);
                wordgroupView.setText(question.get(3));
                wordgroupView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.5));
                wordgroupView.setTextColor(Color.BLACK);
            }

            TextView questionView = findViewById(R.id.program_questionText);
            questionView.setText(question.get(0));
            // Two genre strings get the largest centered text, one more gets medium centered text,
            // and all others get smaller left-aligned text.
            if (genre.equals("\u5bfe\u7fa9\u8a9e") || genre.equals("\u985e\u7fa9\u8a9e")) {
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5.5));
                questionView.setGravity(Gravity.CENTER);
            } else if (genre.equals("\u719f\u8a9e\u97f3\u8a13\u8aad")) {
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 4.0));
                questionView.setGravity(Gravity.CENTER);
            } else {
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.9));
                questionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            questionView.setTextColor(Color.BLACK);

            // answerText and commentaryText are first assigned in onClickshowAnswerButton, so the
            // flag check also keeps them from being used before that.
            if (displayAnswer) {
                displayAnswer = false;
                answerText.setText("");
                commentaryText.setText("");
            }
        }
        startTime = System.currentTimeMillis();  //計測開始 正解・不正解ボタンが連打されるのを防ぐ
    }


    /**
     * Detaching and clearing the note means every question starts with the note hidden and empty.
     */
    private void nextQuestion() {
        displayDrawNote = false;
        programView.removeView(this.drawNoteView);
        drawNoteView.clearDraw();
        displayQuestion();
    }


    @SuppressLint({"RtlHardcoded", "SetTextI18n"})
    private void showResult() {
        // Disabling both judge buttons stops further taps from saving judgements while the
        // activity hands off to ResultActivity and finishes.
        findViewById(R.id.program_correct).setEnabled(false);
        findViewById(R.id.program_incorrect).setEnabled(false);
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("FROM", from);
        startActivity(intent);
        finish();
    }


    @SuppressLint("RtlHardcoded")
    public void onClickshowAnswerButton(View view) {
        if (!displayAnswer) {
            answerText = findViewById(R.id.program_answerText);
            answerText.setText(question.get(1));
            answerText.setTextColor(Color.BLACK);
            // Answers shorter than 9 characters get the 6.0 factor and longer ones 4.0, e.g. 30
            // dip against 20 dip at inch 5.0.
            if (question.get(1).length() < 9) {
                answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 6.0));
            } else {
                answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 4.0));
            }
            commentaryText = findViewById(R.id.program_commentaryText);
            commentaryText.setText(question.get(2));
            commentaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.4));
            commentaryText.setTextColor(Color.BLACK);
            displayAnswer = true;
        }
    }


    public void onClickStartDrawButton(View view) {
        if (!displayDrawNote) {
            // The note copies the layout params of the program_drawField placeholder so it covers
            // that area; a second press removes it again.
            View drawView = findViewById(R.id.program_drawField);
            ViewGroup.LayoutParams params = drawView.getLayoutParams();
            drawNoteView.setLayoutParams(params);
            programView.addView(drawNoteView);
            displayDrawNote = true;
        } else {
            programView.removeView(drawNoteView);
            displayDrawNote = false;
        }
    }


    public void onClickClearDrawButton(View view) {
        drawNoteView.clearDraw();
    }


    public void onClickCorrectButton(View view) {
        // With startTime at 1000 ms, a tap at 1050 is ignored and one at 1150 saves the judgement
        // and advances.
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
            startTime = System.currentTimeMillis();  //計測開始 正解ボタンが連打されるのを防ぐ
            dbAdapter = new DBAdapter(QuestionDisplayActivity.this, from);
            dbAdapter.open();
            dbAdapter.saveJudge(day, order, genre, questionData.getQuestionLine(), CORRECT);
            dbAdapter.close();
            nextQuestion();
        }
    }


    public void onClickIncorrectButton(View view) {
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
            startTime = System.currentTimeMillis();  //計測開始 不正解ボタンが連打されるのを防ぐ
            dbAdapter = new DBAdapter(QuestionDisplayActivity.this, from);
            dbAdapter.open();
            dbAdapter.saveJudge(day, order, genre, questionData.getQuestionLine(), INCORRECT);
            dbAdapter.close();
            nextQuestion();
        }
    }


    @Override
    public void onUserLeaveHint() {  //ホームボタン
        // The description is a separate window added through WindowManager, so it is removed here
        // and in onStop to keep it from staying on screen after the activity leaves.
        startTime = System.currentTimeMillis();
        if (disp_firstDescription) {
            windowManager.removeView(firstDescription_view);
            disp_firstDescription = false;
        }
    }


    @Override
    public void onStop() {
        if (disp_firstDescription) {
            windowManager.removeView(firstDescription_view);
            disp_firstDescription = false;
        }
        super.onStop();
    }


    @Override  //戻るボタンの無効化
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is consumed; every other key and action goes to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


}
