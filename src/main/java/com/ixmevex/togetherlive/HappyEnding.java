/*
 * Shows the happy ending screen and clears the saved game state by setting PROGRESS, COMMENTSTEP,
 * SAVE_CHUN, SAVE_YAN and SAVE_BG to 0 in mConfig. The reset runs on creation, on the main button,
 * on pause and on destroy, so the next game starts from the beginning however this screen is left.
 * Both the button and the back key open MainActivity with CLEAR_TOP and SINGLE_TOP, which reuses a
 * MainActivity already in the task and closes the screens above it.
 */
package com.ixmevex.togetherlive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HappyEnding extends GameActivity 
{

	private Button btnGotoMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.happy_ending);

		
		btnGotoMain = (Button) findViewById(R.id.btn_gotomain);
		btnGotoMain.setOnClickListener(mClickButton);
		// Called after setContentView so findViewById can find the button, which is then scaled by
		// _unit.
		setButtonSize(R.id.btn_gotomain);

		setSharedPreferences(mConfig, PROGRESS, 0);
		setSharedPreferences(mConfig, COMMENTSTEP, 0);
		setSharedPreferences(mConfig, SAVE_CHUN, 0);
		setSharedPreferences(mConfig, SAVE_YAN, 0);
		setSharedPreferences(mConfig, SAVE_BG, 0);
	}

	View.OnClickListener mClickButton = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.btn_gotomain:
					
					setSharedPreferences(mConfig, PROGRESS, 0);
					setSharedPreferences(mConfig, COMMENTSTEP, 0);
					setSharedPreferences(mConfig, SAVE_CHUN, 0);
					setSharedPreferences(mConfig, SAVE_YAN, 0);
					setSharedPreferences(mConfig, SAVE_BG, 0);
					
					Intent title = new Intent(getApplicationContext(), MainActivity.class);
					title.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(title);
	
					break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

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

	@Override
	public void onBackPressed() 
	{
		Intent title = new Intent(getApplicationContext(), MainActivity.class);
		title.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(title);
	}

}
