/*
 * Shows one of four description layouts, chosen by the MENU extra from SuccessMenuActivity.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SuccessRoadActivity extends Activity{
	private double inch;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Set first, so the about layout stays when MENU matches none of the four cases.
        setContentView(R.layout.activity_successroad_about);
        
        inch = DisplaySizeCheck.getDisplayInch(this);
        Intent intent = getIntent();
        String menu = intent.getStringExtra("MENU");
        	// A switch on a String needs a non-null MENU; each case compares by equals with the
        	// SuccessMenuActivity constants.
        	switch (menu) {
			case SuccessMenuActivity.ABOUT:
		        setContentView(R.layout.activity_successroad_about);
				break;
			case SuccessMenuActivity.GENRE:
		        setContentView(R.layout.activity_successroad_genre);
				break;
			case SuccessMenuActivity.PROGRAM:
		        setContentView(R.layout.activity_successroad_program);
				break;
			case SuccessMenuActivity.APP:
		        setContentView(R.layout.activity_successroad_app);
				break;

			default:
				break;
			}
    }
    
	public void onClickReturnButton(View v){
    	finish();
    }
}
