/*
 * Scores the finished mock test and shows it as a radar chart with a pass or fail verdict. For
 * each order index in MainActivity.allGenre it counts all questions and provisional corrects from
 * DBAdapter for day "0". It plots each genre's percentage against a fixed 80 line and adds up a
 * weighted score that is compared with 160. 対義語 and the 類義語 at the next index share one axis. The
 * test tables are reset once everything is read, and the return button only works after a 2 second
 * delay.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.ArrayList;

public class TestResultActivity extends Activity {

    private static long startTime;
    /**
     * Same length as the 2000 ms chart animation started in onCreate.
     */
    private final static long CLICK_DELAY = 2000;
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    private RadarChart radarChart;
    private DBAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testresult);
        saveProgram = getSharedPreferences("SaveKankenPre1st_trial", MODE_PRIVATE);
        editor = saveProgram.edit();
        double inch = DisplaySizeCheck.getDisplayInch(this);
        dbAdapter = new DBAdapter(this, "test");
        dbAdapter.open();
        //レーダーチャートを作成
        ArrayList<Entry> resultEntries = new ArrayList<>();
        ArrayList<Entry> averageEntries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int totalScore = 0;
        //各科目の得点を検出
        for (int i = 0; i < MainActivity.allGenre.length; i++) {
            // Each correct answer is worth 2 points, except in 読み, 表外読み and 文章題, where it is worth
            // 1.
            int score = 2;
            String genre = MainActivity.allGenre[i];
            if (genre.equals("読み") || genre.equals("表外読み") || genre.equals("文章題")) {
                score = 1;
            }
            //分母(科目ごとの問題数)を取得
            Cursor all_question = dbAdapter.getTestData("0", Integer.toString(i), genre);

            //分子(正答数)を取得
            Cursor correct = dbAdapter.getProvisionalCorrect("0", Integer.toString(i), genre);

            int all_question_count = all_question.getCount();
            int correct_count = correct.getCount();
            all_question.close();
            correct.close();

            //対義語＋類義語の場合
            if (genre.equals("対義語")) {
                // 類義語 counts are read at the next order index, i + 1, and added to the 対義語 totals
                // under one combined label.
                Cursor synonym_question = dbAdapter.getTestData("0", Integer.toString(i + 1), "類義語");
                Cursor synonym_correct = dbAdapter.getProvisionalCorrect("0", Integer.toString(i + 1), "類義語");
                all_question_count += synonym_question.getCount();
                correct_count += synonym_correct.getCount();
                synonym_question.close();
                synonym_correct.close();
                genre = "対義語･類義語";
            }

            //類義語単独の場合はなにもしない
            if (!genre.equals("類義語")) {
                // Integer percentage, e.g. 7 correct of 10 gives 70.
                int correct_rate = correct_count * 100 / all_question_count;
                // The x index is labels.size() taken before the label is added, which keeps each
                // entry in line with its label.
                resultEntries.add(new Entry(correct_rate, labels.size()));
                averageEntries.add(new Entry(80, labels.size()));
                // E.g. 12 correct of 15 at weight 2 gives the label "四字熟語 (24/30)" and adds 24 to
                // the total.
                int resultScore = correct_count * score;
                labels.add(genre + " (" + resultScore + "/" + all_question_count * score + ")");
                totalScore = totalScore + resultScore;
            }
        }

        radarChart = findViewById(R.id.testresult_radarchart);
        RadarDataSet result = new RadarDataSet(resultEntries, getString(R.string.test_radar_result));
        RadarDataSet expectation = new RadarDataSet(averageEntries, getString(R.string.test_radar_average));

        result.setColor(Color.RED);
        result.setDrawFilled(true);
        result.setDrawValues(false);
        expectation.setColor(Color.BLUE);
        expectation.setDrawValues(false);

        ArrayList<RadarDataSet> datasets = new ArrayList<>();
        datasets.add(result);
        datasets.add(expectation);

        RadarData data = new RadarData(labels, datasets);
        radarChart.setData(data);
        radarChart.setRotationEnabled(false);
        // A skip count of 0 draws every web line of the chart; rotation and highlighting are
        // turned off so taps do not change the chart.
        radarChart.setSkipWebLineCount(0);
        radarChart.setDescription("");
        radarChart.setHighlightEnabled(false);

        // A fixed 0–100 axis puts the percentages and the 80 reference on the same scale.
        YAxis yAxis = radarChart.getYAxis();
        yAxis.setAxisMaxValue(100);
        yAxis.setAxisMinValue(0);

        radarChart.invalidate();
        radarChart.animateXY(2000, 2000, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        //取得点数から合否を決定
        TextView resultScoreLabel = findViewById(R.id.testresult_resultscore_label);
        resultScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.8));
        resultScoreLabel.setTextColor(Color.BLACK);
        TextView resultScore = findViewById(R.id.testresult_resultscore);
        resultScore.setText(totalScore + "点 / 200点");
        resultScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.8));
        resultScore.setTextColor(Color.BLACK);
        TextView passmarkLabel = findViewById(R.id.testresult_resultpassscore_label);
        passmarkLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.8));
        passmarkLabel.setTextColor(Color.BLACK);
        TextView passmark = findViewById(R.id.testresult_resultpassscore);
        passmark.setText("160点 / 200点");
        passmark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.8));
        passmark.setTextColor(Color.BLACK);
        String testResult;
        // A total of 160 or more is a pass.
        if (totalScore>=160){
            testResult="合格";
        }else {
            testResult="不合格";
        }
        TextView result_testResult = findViewById(R.id.testresult_resultjedge);
        result_testResult.setText(testResult);
        result_testResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 7));
        result_testResult.setTextColor(Color.BLACK);

        //一時テーブル削除
        dbAdapter.resetTest();
        dbAdapter.close();
        // Starts the return-button delay once the screen is fully built.
        startTime = System.currentTimeMillis();
    }

    /**
     * finish only runs if more than 2 seconds have passed since onCreate ended.
     */
    public void onClickReturnButton(View v) {
        if ((System.currentTimeMillis() - startTime) > CLICK_DELAY) {
            finish();
        }
    }

    /**
     * Consumes the back key's ACTION_DOWN, so the result screen can only be left with the return
     * button.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
