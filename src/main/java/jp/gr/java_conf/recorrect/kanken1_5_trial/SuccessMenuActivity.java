/*
 * Menu screen whose four description buttons each open SuccessRoadActivity with a different MENU
 * extra, which picks the layout shown there; the return button just finishes.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class SuccessMenuActivity extends Activity{
	/**
	 * The four values are the MENU extras read by SuccessRoadActivity's switch; PROGRAM is also
	 * compared with the FROM extra in ResultActivity.
	 */
	public static final String GENRE = "genre";
	public static final String PROGRAM = "program";
	public static final String ABOUT = "about";
	public static final String APP = "app";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successmenu);
        
    	double inch = DisplaySizeCheck.getDisplayInch(this);
    	
    	TextView text = this.findViewById(R.id.successmenu_descriptionText);
    	text.setText(this.getString(R.string.successmenu_description));
    	text.setTextColor(Color.BLACK);
    	// Text size is screen inches times 3, truncated to whole dp, e.g. 5.5 inches gives 16.
    	text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch*3));
    }

	public void onClickAboutDesButton(View v){
    	Intent intent = new Intent(this, SuccessRoadActivity.class);
    	intent.putExtra("MENU", ABOUT);
    	// The menu is not finished, so returning from the description lands back here.
    	this.startActivity(intent);
    }
	
	public void onClickGenreDesButton(View v){
    	Intent intent = new Intent(this, SuccessRoadActivity.class);
    	intent.putExtra("MENU", GENRE);
    	this.startActivity(intent);
    }
    
    public void onClickProgramDesButton(View v){
    	Intent intent = new Intent(this, SuccessRoadActivity.class);
    	intent.putExtra("MENU", PROGRAM);
    	this.startActivity(intent);
    }
    
	public void onClickAppDesButton(View v){
    	Intent intent = new Intent(this, SuccessRoadActivity.class);
    	intent.putExtra("MENU", APP);

    	this.startActivity(intent);
    }
    
	public void onClickReturnButton(View v){
    	finish();
    }
	
}
