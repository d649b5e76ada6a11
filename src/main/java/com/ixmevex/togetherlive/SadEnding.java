/*
 * Shows the sad ending screen and wipes saved game state so that the next game starts over.
 * PROGRESS, COMMENTSTEP, SAVE_CHUN, SAVE_YAN and SAVE_BG are set to 0 in onPause, onDestroy and
 * the go-to-main click. The button and Back both return to MainActivity with CLEAR_TOP and
 * SINGLE_TOP, which clears the activities above an existing MainActivity and reuses it.
 */
package com.ixmevex.togetherlive;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class SadEnding extends GameActivity {
	private Button btnGotoMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sad_ending);

		btnGotoMain = (Button) findViewById(R.id.btn_gotomain);
		btnGotoMain.setOnClickListener(mClickButton);

		setButtonSize(R.id.btn_gotomain);
		// These logs run before any reset, so they show the values saved at the moment the ending
		// was reached.
		Log.i(TAG, "progress = " + mConfig.getInt(PROGRESS, 0));
		Log.i(TAG, "commentstep = " + mConfig.getInt(COMMENTSTEP, 0));
		Log.i(TAG, "save_chun = " + mConfig.getInt(SAVE_CHUN, 0));
		

	}
	@Override
	protected void onPause() {
		super.onPause(); 
		// Resetting on pause means the state is gone even if the user leaves by Home and never
		// returns through the button.
		setSharedPreferences(mConfig, PROGRESS, 0); 
		setSharedPreferences(mConfig, COMMENTSTEP, 0); 
		setSharedPreferences(mConfig, SAVE_CHUN, 0); 
		setSharedPreferences(mConfig, SAVE_YAN, 0); 
		setSharedPreferences(mConfig, SAVE_BG, 0); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		setSharedPreferences(mConfig, PROGRESS, 0); 
		setSharedPreferences(mConfig, COMMENTSTEP, 0); 
		setSharedPreferences(mConfig, SAVE_CHUN, 0); 
		setSharedPreferences(mConfig, SAVE_YAN, 0);
		setSharedPreferences(mConfig, SAVE_BG, 0); 
	}

	View.OnClickListener mClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_gotomain:
				setSharedPreferences(mConfig, PROGRESS, 0); 
				setSharedPreferences(mConfig, COMMENTSTEP, 0); 
				setSharedPreferences(mConfig, SAVE_CHUN, 0); 
				setSharedPreferences(mConfig, SAVE_YAN, 0);
				setSharedPreferences(mConfig, SAVE_BG, 0);
				Intent title = new Intent(getApplicationContext(), MainActivity.class);
				// Only an existing MainActivity in the task is reused, so this screen and the game
				// screens stacked above it are finished.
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
		Intent title = new Intent(getApplicationContext(), MainActivity.class);
		title.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(title);
	}
}
