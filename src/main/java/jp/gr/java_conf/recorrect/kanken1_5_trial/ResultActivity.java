/*
 * Shows the score of a finished question round and, when reached from the program flow, moves the
 * learner's saved position forward. onCreate reads the day, order and genre from shared
 * preferences and counts all rows and provisionally correct rows through DBAdapter. It compares
 * the percentage with the pass line from getWall, then updates the database and preferences before
 * closing the adapter. Which of the next, retry and top buttons stays visible depends on that
 * outcome. The retry, next and top handlers ignore taps in the first two seconds after onCreate.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ResultActivity extends Activity{
    /**
     * Minimum gap in milliseconds between the end of onCreate and a button press that the handlers
     * accept.
     */
    private static final long CLICK_DELAY = 2000;
    /**
     * Static, so it holds the time set by the most recently created ResultActivity.
     */
    private static long startTime;
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    private String genre, day, order, from;
    private DBAdapter dbAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_result);
    	
    	LinearLayout layout = findViewById(R.id.result_view);

		// Preference file holding the program position read below and rewritten on a pass.
		saveProgram = getSharedPreferences("SaveKankenPre1st_trial", MODE_PRIVATE);
		editor = saveProgram.edit();

    	double inch = DisplaySizeCheck.getDisplayInch(this);
    	String comment = "";
    	
    	Intent intent = getIntent();
    	// FROM is both handed to DBAdapter and checked to decide whether the program branches
    	// below run.
    	from = intent.getStringExtra("FROM");
    	
    	
    	dbAdapter = new DBAdapter(this, from);
    	dbAdapter.open();

    	// Day and order are stored as ints but turned into strings, because every DBAdapter query
    	// here takes them as strings.
    	if(from.equals(SuccessMenuActivity.PROGRAM)){
			genre = saveProgram.getString("ProgramGenre", "");
			day = Integer.toString(saveProgram.getInt("Days",0));
    		order =  Integer.toString(saveProgram.getInt("ProgramOrderNum",0));
    		
    		layout.setBackgroundResource(R.mipmap.program_background);
    	}
    	
    	Cursor cursor = dbAdapter.getData(day, order, genre);
    	Cursor correct = dbAdapter.getProvisionalCorrect(day, order, genre); 
    	// Integer division truncates: 7 correct of 9 gives 700/9 = 77, so the percentage is never
    	// rounded up.
    	int result = correct.getCount()*100/cursor.getCount();
    	
		
		TextView score = findViewById(R.id.result_resultscore_label);
		// Text size scales with screen inches and is truncated to whole dp, e.g. 5.0 inches gives
		// (int)22.5 = 22.
		score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*4.5));
		score.setTextColor(Color.BLACK);
		
		TextView sc = findViewById(R.id.result_score);
		sc.setText(correct.getCount() + " / " + cursor.getCount() +" 問");
		sc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*4.5));
		sc.setTextColor(Color.BLACK);
		// Both counts have already been used for the score and the percentage, so the cursors can
		// be closed here.
		cursor.close();
		correct.close();

		TextView per = findViewById(R.id.result_resultpercentage_label);
		per.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*4.5));
		per.setTextColor(Color.BLACK);
		
		TextView per2 = findViewById(R.id.result_percentage);
		per2.setText(result + "%");
		per2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*4.5));
		per2.setTextColor(Color.BLACK);
		
		ImageButton nextButton = findViewById(R.id.result_next);
		ImageButton retryButton = findViewById(R.id.result_retry);
		ImageButton returnTopButton = findViewById(R.id.result_returntop);
		ImageButton returnButton = findViewById(R.id.result_return);
		
		dbAdapter.getIncorrect(day, order, genre).close();
		
		// Pass line as a whole percentage compared with result; a value that is not an integer
		// string throws NumberFormatException.
		int wall = Integer.parseInt(dbAdapter.getWall(day, order, genre));

    	if(from.equals(SuccessMenuActivity.PROGRAM)){
    		returnButton.setVisibility(View.GONE);
            
            // Meeting the line exactly counts as a pass, e.g. 80 against a wall of 80.
            if(result >= wall){
            	dbAdapter.replaceJudge(day, order, genre);
            	// replaceJudge runs on a pass and on a fail alike; on a pass unsetRound is called
            	// for the finished position, and setRound is called later for the new one.
            	dbAdapter.unsetRound(day, order, genre);
            	
            	int orderCount = saveProgram.getInt("ProgramOrderCount", 0);
            	int dayCount = saveProgram.getInt("DayCount", 0);
            	int intDay = Integer.parseInt(day);
            	int intOrder = Integer.parseInt(order);
            	
            	// With ProgramOrderCount 3, order 1 becomes 2 and stays in the same day; order 2
            	// becomes 3, fails the check and moves on to the next day.
            	intOrder++;
            	if(intOrder < orderCount){
            		// Only next stays visible here.
            		retryButton.setVisibility(View.GONE);
            		returnTopButton.setVisibility(View.GONE);
            		
            		editor.putInt("ProgramOrderNum", intOrder);
            		order = Integer.toString(intOrder);
            		
            		comment = "正解割合が" + wall + "%に達しました。\n次のプログラムに進みます。";
            	}
            	else{
            		// With DayCount 5, day 3 becomes 4 and the order resets to 0; day 4 becomes 5
            		// and falls to the last branch.
            		intDay++;
            		if(intDay < dayCount){
            			nextButton.setVisibility(View.GONE);
            			retryButton.setVisibility(View.GONE);
            			
            			editor.putInt("Days", intDay);
            			editor.putInt("ProgramOrderNum", 0);
            			
            			day = Integer.toString(intDay);
            			order = "0";

            			comment = "正解割合が" + wall + "%に達しました。\n本日のプログラムが終了しましたので、トップ画面に戻ります。";
            		}
            		else{
            			nextButton.setVisibility(View.GONE);
            			retryButton.setVisibility(View.GONE);

            			// Past the last day the position wraps back to day 0, order 0, and
            			// deleteAllJudge is called.
            			editor.putInt("Days", 0);
            			editor.putInt("ProgramOrderNum", 0);

            			day = "0";
            			order = "0";
            			
            			dbAdapter.deleteAllJudge();
            			
            			comment = "正解割合が" + wall + "%に達しました。\nすべての体験版プログラムが終了しました。"
            					+ "続きは製品版で学習いただけます。 \n製品版の購入をご検討いただけますと幸いです。";
            		}
            	}
            	// Genre is looked up again for the new day and order, since the old genre belongs
            	// to the finished program; setRound then marks that new position.
            	genre = dbAdapter.getGenre(day, order);
            	dbAdapter.setRound(day, order, genre);
            }
            else{
            	// On a fail only retry remains, and the position in preferences is left as it was.
            	nextButton.setVisibility(View.GONE);
            	returnTopButton.setVisibility(View.GONE);
            	
            	dbAdapter.replaceJudge(day, order, genre);
            	
            	comment = "ここでは正解割合が" + wall + "%になるまで復習を行ってください。";
            }
		}
		// A single apply covers whichever puts ran above; on a fail, or outside the program flow,
		// nothing was put.
		editor.apply();
		// DB切断
		dbAdapter.close();
		
    	TextView com = findViewById(R.id.result_comment);
		com.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*3.3));
		com.setTextColor(Color.BLACK);
		com.setText(comment);

		
		
	  // プログレスバーをアニメーションさせる
	  ProgressBar scorebar = findViewById(R.id.result_scoreBar);
	  // The bar fills from 0 to the truncated percentage over 800 ms, after a 1 s delay.
	  ObjectAnimator progressAnimator = ObjectAnimator.ofInt(scorebar, "progress", 0, result);
	  progressAnimator.setDuration(800);
	  progressAnimator.setStartDelay(1000);
	  progressAnimator.start();
	  
	  
	  Point p = DisplaySizeCheck.getDisplayPixel(this);
	  double winWidth = p.x;

	  ImageView line = findViewById(R.id.result_scoreBarLine);
	  line.setImageResource(R.mipmap.result_scorebar_line);
	  // Pass-line marker x in pixels, e.g. a width of 1080 and a wall of 80 gives 1080*0.78*80/100
	  // = 673.92.
	  line.setX((float)(winWidth*0.78*wall/100));
	  
	  // 合格ラインが100%のときは線を表示しない
	  if(wall == 100) line.setVisibility(View.INVISIBLE);

	  // Set last, so the two-second guard counts from the end of this setup.
	  startTime = System.currentTimeMillis();
    }
    
    public void onClickRetryButton(View v){
      if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
		Intent intent = new Intent(ResultActivity.this, QuestionDisplayActivity.class);
		// Retry is left visible only after a fail, when preferences still hold the same day and
		// order; FROM is passed back with it.
		intent.putExtra("FROM", from);
		startActivity(intent);
        finish();
      }
    }
    
    public void onClickNextButton(View v){
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
    		// No extras are sent; the advanced day and order were already saved to preferences in
    		// onCreate.
    		Intent intent = new Intent(ResultActivity.this, ProgramDescriptionActivity.class);
    		startActivity(intent);
    		finish();
        }
    }
    
    public void onClickReturnTopButton(View v){
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
    		Intent intent = new Intent(ResultActivity.this, MainActivity.class);
    		startActivity(intent);
    		finish();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Back key-down is consumed before it reaches onKeyDown, so the back key cannot leave the
    	// result screen; other keys pass through.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:
    			return true;
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
}
