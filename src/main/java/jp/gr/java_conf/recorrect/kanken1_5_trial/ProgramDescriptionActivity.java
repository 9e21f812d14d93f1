/*
 * Shows the description for the current study day and the genre of the next program item, and on
 * request draws a 30-day calendar over the screen. Day and order numbers come from the shared
 * preferences, the order count and genre come from the program table through DBAdapter, and both
 * results are written back to the preferences. The calendar is a separate full-screen window added
 * through WindowManager; disp_calendar records whether it is attached, so each removal path (tap,
 * day button, leaving, onStop) removes it at most once. The static startTime makes taps within one
 * second of the screen opening, or of a previous dismissal, do nothing.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgramDescriptionActivity extends Activity {
    private double inch;

    //モーションイベント
    private static final long CLICK_DELAY = 1000;
    /**
     * Static, so it is shared by every instance of this activity; it is reset at the end of
     * onCreate, on each dismissal and in onUserLeaveHint.
     */
    private static long startTime = 0;

    //当日表示用カレンダー
    private View calendar_view;
    private WindowManager windowManager;
    /**
     * True only while calendar_view is attached to windowManager.
     */
    private boolean disp_calendar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programdescription);

        //端末のDisplayInch取得
        inch = DisplaySizeCheck.getDisplayInch(this);

        //SharedPreferences宣言
        SharedPreferences pref = this.getSharedPreferences(MainActivity.PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        //日数、次のプログラムのキーワード取得
        DBAdapter adapter = new DBAdapter(this, "program");
        adapter.open();
        // Both values are stored as ints and turned into strings because the DBAdapter lookups
        // here take string arguments.
        String days = Integer.toString(pref.getInt(MainActivity.KEY_DAYS, 0));
        String keyword = Integer.toString(pref.getInt(MainActivity.KEY_ORDERNUM, 0));
        int count = adapter.getOrderCount(days);
        String program_genre = adapter.getGenre(days, keyword);
        adapter.close();

        Resources res = getResources();
        //当日の説明文をIDから取得
        int date_id = res.getIdentifier("day_" + (Integer.parseInt(days) + 1), "string", getPackageName());

        //当日の説明文を表示
        TextView disc = this.findViewById(R.id.programDiscription_discription);
        disc.setText(res.getString(date_id));
        disc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.5));
        disc.setTextColor(Color.BLACK);

        //次のプログラムを表示
        TextView nextprogram = findViewById(R.id.programDiscription_nextprogram);
        nextprogram.setText(program_genre);
        nextprogram.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 6));
        nextprogram.setTextColor(Color.BLACK);

        //プログラムカウントを保存
        editor.putInt(MainActivity.KEY_ORDERCOUNT, count);
        editor.putString(MainActivity.KEY_PROGRAM_GENRE, program_genre);
        editor.apply();

        //カレンダー表示
        if (getIntent().getBooleanExtra("CALENDAR", false) && Settings.canDrawOverlays(this)) {
            //カレンダー表示フラグON
            disp_calendar = true;

            //カレンダーのレイアウト作成
            LayoutInflater inflater = LayoutInflater.from(this);
            // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on; older
            // versions use TYPE_SYSTEM_ALERT.
            int windowType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Inflated with no parent because it is attached to the window manager, not to this
            // activity's layout.
            calendar_view = inflater.inflate(R.layout.calendar, null);
            calendar_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking drops the pointer index bits, so the release of any pointer counts;
                    // the listener returns true, so the overlay consumes every touch.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Only a release more than CLICK_DELAY after startTime closes the
                        // calendar, and startTime is then reset.
                        if ((System.currentTimeMillis() - startTime) > CLICK_DELAY) {
                            startTime = System.currentTimeMillis();
                            if (disp_calendar) {
                                windowManager.removeView(calendar_view);
                                disp_calendar = false;
                            }

                        }
                    }
                    return true;
                }
            });
            windowManager.addView(calendar_view, params);

            //経過日数からフラグを表示
            for (int i = 0; i < Integer.parseInt(days); i++) {
                int flag_id = res.getIdentifier("cal_" + (i + 1) + "_flag", "id", getPackageName());
                ImageView flag_view = calendar_view.findViewById(flag_id);
                flag_view.setImageResource(R.mipmap.cal_check);
            }

            //全ボタンへのリスナーの設定
            for (int i = 0; i < 30; i++) {
                int button_id = res.getIdentifier("cal_" + (i + 1), "id", getPackageName());
                ImageButton button = calendar_view.findViewById(button_id);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((System.currentTimeMillis() - startTime) > CLICK_DELAY) {
                            startTime = System.currentTimeMillis();
                            if (disp_calendar) {
                                windowManager.removeView(calendar_view);
                                disp_calendar = false;
                            }

                        }
                    }
                });
            }

            //今日のフラグを表示
            int flag_id = res.getIdentifier("cal_" + (Integer.parseInt(days) + 1) + "_flag", "id", getPackageName());
            ImageView flag = calendar_view.findViewById(flag_id);
            flag.setImageResource(R.mipmap.cal_today);

            //アニメーション設定
            Animation todayAnim = AnimationUtils.loadAnimation(this, R.anim.scalemotion);
            todayAnim.setInterpolator(new CycleInterpolator(-1));
            flag.startAnimation(todayAnim);
        }

        //リスナーの間隔調整のためにCurrentTimeを保存
        startTime = System.currentTimeMillis();
    }

    //次へボタンクリック時
    public void onClickNextButton(View view) {
        Intent intent = new Intent(this, QuestionDisplayActivity.class);
        // FROM = program identifies this caller to QuestionDisplayActivity; this screen then
        // finishes, so it is not returned to.
        intent.putExtra("FROM", "program");
        startActivity(intent);
        finish();
    }

    //戻るボタンクリック時
    public void onClickReturnButton(View view) {
        finish();
    }

    //ハードウェアの戻るボタンクリック時
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // As on the start screen, only the back key's down event is consumed, so the back key does
        // not leave this screen.
        switch (event.getAction()) {
            //ダウンイベント時
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    //戻るボタン
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    //ホームボタンクリック
    @Override
    public void onUserLeaveHint() {
        // Leaving through the home key removes the overlay so it does not stay drawn over other
        // apps.
        startTime = System.currentTimeMillis();
        if (disp_calendar) {
            windowManager.removeView(calendar_view);
            disp_calendar = false;
        }
    }

    //App、Activity終了(Stop中含む)
    @Override
    public void onStop() {
        // Covers leaving by other routes; the flag check keeps this from removing a view already
        // removed by a tap or onUserLeaveHint.
        if (disp_calendar) {
            windowManager.removeView(calendar_view);
            disp_calendar = false;
        }
        super.onStop();
    }

}
