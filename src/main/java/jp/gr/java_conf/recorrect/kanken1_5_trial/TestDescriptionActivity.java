/*
 * Explains the test sections before a test starts. onCreate sizes each heading and section text
 * view by screen inches, then calls resetTest on a DBAdapter opened with "test". Next replaces
 * this screen with TestDisplayActivity, return just finishes it, and the back key is swallowed so
 * only these buttons leave.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class TestDescriptionActivity extends Activity{
	private double inch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testdescription);
        
        inch = DisplaySizeCheck.getDisplayInch(this);
        
    	TextView top = findViewById(R.id.testDiscription_top);
    	// The two headings use inches times 2.8, and the section labels and texts use times 2.5,
    	// each truncated to whole dp, e.g. 6.0 inches gives 16 and 15.
    	top.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.8));
    	
    	TextView bottom = findViewById(R.id.testDiscription_bottom);
    	bottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.8));
    	
    	// Ten section labels follow, all at the same size, each with a matching text view of the
    	// same name further down.
    	TextView yomi_label = findViewById(R.id.testDiscription_yomi_label);
    	yomi_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView hyougai_label = findViewById(R.id.testDiscription_hyougai_label);
    	hyougai_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView onkundoku_label = findViewById(R.id.testDiscription_onkundoku_label);
    	onkundoku_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView kyoutsuu_label = findViewById(R.id.testDiscription_kyoutsuu_label);
    	kyoutsuu_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView kakitori_label = findViewById(R.id.testDiscription_kakitori_label);
    	kakitori_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView gojiteisei_label = findViewById(R.id.testDiscription_gojiteisei_label);
    	gojiteisei_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView yojijyukugo_label = findViewById(R.id.testDiscription_yojijyukugo_label);
    	yojijyukugo_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView tairui_label = findViewById(R.id.testDiscription_tairui_label);
    	tairui_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView kojiseigo_label = findViewById(R.id.testDiscription_kojiseigo_label);
    	kojiseigo_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView bunsyoudai_label = findViewById(R.id.testDiscription_bunsyoudai_label);
    	bunsyoudai_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	

    	// The same ten sections again, this time the text beside each label, at the label size.
    	TextView yomi = findViewById(R.id.testDiscription_yomi);
    	yomi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView hyougai = findViewById(R.id.testDiscription_hyougai);
    	hyougai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView onkundoku = findViewById(R.id.testDiscription_onkundoku);
    	onkundoku.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView kyoutsuu = findViewById(R.id.testDiscription_kyoutsuu);
    	kyoutsuu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView kakitori = findViewById(R.id.testDiscription_kakitori);
    	kakitori.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView gojiteisei = findViewById(R.id.testDiscription_gojiteisei);
    	gojiteisei.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView yojijyukugo = findViewById(R.id.testDiscription_yojijyukugo);
    	yojijyukugo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView tairui = findViewById(R.id.testDiscription_tairui);
    	tairui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));

    	TextView kojiseigo = findViewById(R.id.testDiscription_kojiseigo);
    	kojiseigo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));
    	
    	TextView bunsyoudai = findViewById(R.id.testDiscription_bunsyoudai);
    	bunsyoudai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*2.5));

    	// resetTest runs on every entry to this screen, before TestDisplayActivity can start, and
    	// the adapter is closed right after.
    	DBAdapter dbAdapter = new DBAdapter(this, "test");
    	dbAdapter.open();
    	dbAdapter.resetTest();
    	dbAdapter.close();

	}
	
	public void onClickNextButton(View v){
		// Finishing here means that leaving the test display does not return to this description.
		Intent intent = new Intent(this, TestDisplayActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void onClickReturnButton(View v){
		finish();
	}
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Back key-down is consumed, so the back key never leaves this screen; the return button
    	// finishes it instead.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:
    			return true;
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
}
