/*
 * Serves as the app's start screen: it sizes the description text from the display, asks for the
 * draw-over-other-apps permission, prepares the question database on first start or when the
 * update flag is missing, and sends each button to its activity. The private preferences file
 * named by PREF_KEY and the key constants below are shared with the other screens. Overlay
 * permission moves from a dialog to the system settings screen and back through onActivityResult,
 * which reopens settings until permission is granted. The hardware back key is swallowed, so this
 * screen is not left that way.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {

    /**
     * Name of the private preferences file read by the other screens too; the KEY_ constants are
     * the entries stored in it.
     */
    public static final String PREF_KEY = "SaveKankenPre1st_trial";
    private SharedPreferences.Editor editor;
    public static final String KEY_CREATEDB = "CreateDB";
    public static final String KEY_DAYCOUNT = "DayCount";
    public static final String KEY_DAYS = "Days";
    public static final String KEY_ORDERNUM = "ProgramOrderNum";
    public static final String KEY_ORDERCOUNT = "ProgramOrderCount";
    public static final String KEY_PROGRAM_GENRE = "ProgramGenre";
    public static final String KEY_TEST_GENRE = "TestGenre";
    public static final String KEY_TEST_ORDERNUM = "TestOrderNum";
    public static final String KEY_FIRSTDESCRIPTION = "FirstDescription";
    public static final String KEY_UPDATE1_0_3 = "KEY_UPDATE1_0_3";
    public static final String KEY_GENRE_GENRE = "GenreGenre";
    /**
     * Every question genre label in a fixed order; these are the same strings QuestionData
     * switches on.
     */
    public static final String allGenre[] = {QuestionData.YOMI, QuestionData.HYOUGAI, QuestionData.ONKUNDOKU, QuestionData.KYOUTSUU, QuestionData.KAKITORI, QuestionData.GOJITEISEI, QuestionData.YOJIJYUKUGO, QuestionData.TAIGIGO, QuestionData.RUIGIGO, QuestionData.KOJISEIGO, QuestionData.BUNSYOUDAI};

    /**
     * Request code for the overlay settings screen, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //端末のDisplayInch取得
        double inch = DisplaySizeCheck.getDisplayInch(this);

        //SharedPreferences宣言
        SharedPreferences pref = this.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = pref.edit();

        //無効化
        findViewById(R.id.top_startGenre).setEnabled(false);

        //文字のサイズ設定
        TextView discript = findViewById(R.id.top_discriptionText);
        // Text size scales with the value from DisplaySizeCheck: a value of 5.0 gives (int) 14.0 =
        // 14 dip, the cast dropping any fraction.
        discript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.8));
        discript.setTextColor(Color.BLACK);

        //オーバーレイ許可のダイアログ表示
        startOverrayDialog();

        // On first start the database is built with argument 0 and both flags are set; apply
        // updates the in-memory values at once, so the update check below already reads true and
        // CreateDB does not run a second time.
        if (!pref.getBoolean(KEY_CREATEDB, false)) {
            //DB作成または更新
            new CreateDB(this, 0, true).execute();
            editor.putBoolean(KEY_FIRSTDESCRIPTION, true);
            editor.putBoolean(KEY_UPDATE1_0_3, true);
            editor.apply();
        }

        // When the first-start block has not run but the update flag is missing, CreateDB runs
        // with argument 100 and the flag is recorded so this happens once.
        if (!pref.getBoolean(KEY_UPDATE1_0_3, false)) {
            new CreateDB(this, 100, true).execute();
            editor.putBoolean(KEY_UPDATE1_0_3, true);
            editor.apply();
        }
    }

    private void startOverrayDialog() {
        // The dialog appears only while permission is missing; its single button leads to the
        // settings screen.
        if(!canDrawOverlays()){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_overray_title)
                    .setMessage(R.string.alert_overray_message)
                    .setPositiveButton(R.string.alert_overray_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startOverrayCheck();
                        }
                    })
                    .show();
        }
    }

    private void startOverrayCheck() {
        Intent intent = null;
        // intent stays null once permission is granted, which ends the loop between the settings
        // screen and onActivityResult.
        if(!canDrawOverlays()) {
            Uri uri = Uri.parse("package:" + getPackageName());
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        }
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE);
            Toast.makeText(getApplicationContext(), "Please turn ON", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings re-checks permission and reopens the screen if it is still
        // off.
        if (requestCode == REQUEST_CODE) {
            startOverrayCheck();
        }
    }

    private boolean canDrawOverlays() {
        return Settings.canDrawOverlays(this);
    }


    //Marketボタンクリック時
    public void onClickProductButton(View view) {
        // Opens the store page of the non-trial package through the market URI scheme.
        String url = "market://details?id=jp.gr.java_conf.recorrect.kanken1_5";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    //成功読本ボタンクリック時
    public void onClickSuccessRoadButton(View view) {
        Intent intent = new Intent(this, SuccessMenuActivity.class);
        startActivity(intent);
    }

    //プログラム学習ボタンクリック時
    public void onClickStartProgramButton(View view) {
        Intent intent = new Intent(this, ProgramDescriptionActivity.class);
        // CALENDAR = true lets ProgramDescriptionActivity draw its calendar overlay; without this
        // extra it is not shown.
        intent.putExtra("CALENDAR", true);
        startActivity(intent);
    }

    //確認テストボタンクリック時
    public void onClickStartTestButton(View view) {
        Intent intent = new Intent(this, TestDescriptionActivity.class);
        startActivity(intent);
    }

    //ハードウェアの戻るボタンクリック時
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed; its up event and every other key go to the
        // default dispatch.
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

}
