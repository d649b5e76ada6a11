package com.ixmevex.togetherlive;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Sad ending screen. However it is left, the saved game keys are reset, so the next game starts
 * from zero.
 */
public class SadEnding extends GameActivity {
	private Button btnGotoMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sad_ending);

		btnGotoMain = (Button) findViewById(R.id.btn_gotomain);
		btnGotoMain.setOnClickListener(mClickButton);

		setButtonSize(R.id.btn_gotomain);
		Log.i("togetherlive", "progress = " + mConfig.getInt("progress", 0));
		Log.i("togetherlive", "commentstep = " + mConfig.getInt("comment_step", 0));
		Log.i("togetherlive", "save_chun = " + mConfig.getInt("save_chun", 0));
		

	}
	@Override
	protected void onPause() {
		super.onPause(); 
		// The same five keys are reset in onPause, onDestroy and the button handler. Keep the
		// three lists identical when adding saved keys.
		setSharedPreferences(mConfig, "progress", 0); 
		setSharedPreferences(mConfig, "comment_step", 0); 
		setSharedPreferences(mConfig, "save_chun", 0); 
		setSharedPreferences(mConfig, "save_yan", 0); 
		setSharedPreferences(mConfig, "save_bg", 0); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		setSharedPreferences(mConfig, "progress", 0); 
		setSharedPreferences(mConfig, "comment_step", 0); 
		setSharedPreferences(mConfig, "save_chun", 0); 
		setSharedPreferences(mConfig, "save_yan", 0);
		setSharedPreferences(mConfig, "save_bg", 0); 
	}

	View.OnClickListener mClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_gotomain:
				setSharedPreferences(mConfig, "progress", 0); 
				setSharedPreferences(mConfig, "comment_step", 0); 
				setSharedPreferences(mConfig, "save_chun", 0); 
				setSharedPreferences(mConfig, "save_yan", 0);
				setSharedPreferences(mConfig, "save_bg", 0);
				Intent title = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity and closes the
				// game screens above it, instead of stacking a new title.
				title.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(title);
				break;
			
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back goes to the title rather than to the previous game screen.
		Intent title = new Intent(getApplicationContext(), MainActivity.class);
		title.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(title);
	}
}
