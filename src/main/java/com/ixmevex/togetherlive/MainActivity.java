/*
 * Runs the title screen. It wires two buttons that open GameActivity, a background-music toggle
 * saved to preferences, a cross-promotion dialog, a restarted notice service and analytics setup.
 * It then fills a single-row grid of recommended apps when the WHAT_APPS reply reaches
 * elseHandleMessage. The list arrApps is shared by the grid adapter and the item click handler, so
 * a tapped position maps straight to the record parsed at that index. Back asks for confirmation
 * before leaving.
 */
package com.ixmevex.togetherlive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.ixmevex.togetherlive.model.AppsDTO;
import com.ixmevex.togetherlive.util.AppGridAdapter;
import com.ixmevex.togetherlive.util.CommonUtil;
import com.ixmevex.togetherlive.util.CrossDialog;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private static final String FIRST_INSTALL = "FIRST_INSTALL";
	private static final String ADPOP_USER_ID = "ADPOP_USER_ID";
	private ToggleButton bgmSwitch;
	private Button btnNewPlay;
	private Button btnPlay;
	private AlertDialog.Builder dlgSimpleFinish;

	private AppGridAdapter adtApps;
	private ArrayList<AppsDTO> arrApps = new ArrayList<AppsDTO>();
	private GridView grdApps;
	private DisplayImageOptions lstOptions;
	private static final long WEEK_MILLIS = 604800000;
	/**
	 * Handles both play buttons; any other view id leaves intent null, so nothing starts.
	 */
	View.OnClickListener mClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;

			switch (v.getId()) {
			case R.id.btn_new_play:
				intent = new Intent(MainActivity.this, GameActivity.class);
				// Both buttons open GameActivity; only this IS_NEW extra tells them apart.
				intent.putExtra(IS_NEW, true);
				break;
			case R.id.btn_play:
				intent = new Intent(MainActivity.this, GameActivity.class);
				intent.putExtra(IS_NEW, false);
				break;
			default:
				break;
			}

			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			try {
				// position indexes arrApps directly, which holds because the adapter was built on
				// this same list. Any failure, including no app able to open the store link, shows
				// the screen error instead of crashing.
				AppsDTO dto = arrApps.get(position);
				httpLinkApp(dto.getApp_id(), store_cd, lang_cd);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getStore_link()));
				startActivity(intent);
			} catch (Exception e) {
				showErrorMessage(getString(R.string.error_screen));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		grdApps = (GridView) findViewById(R.id.grd_apps);

		grdApps.setOnItemClickListener(mItemClickListener);

		initImageLoader();
		lstOptions = getDisplayImageOptions();

		httpRecommendedApps(store_cd, lang_cd, "ixmevex");

		btnNewPlay = (Button) findViewById(R.id.btn_new_play);
		btnPlay = (Button) findViewById(R.id.btn_play);
		bgmSwitch = (ToggleButton) findViewById(R.id.bgm_switch);

		// Music defaults to on when the setting was never saved, and each toggle is written back
		// at once.
		bgmSwitch.setChecked(mConfig.getBoolean(BGM_SOUND, true));
		bgmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setSharedPreferences(mConfig, BGM_SOUND, isChecked);
			}
		});

		btnNewPlay.setOnClickListener(mClickButton);
		btnPlay.setOnClickListener(mClickButton);

		// Passing true makes both play buttons visible; booleanToIntVisible maps false to GONE, so
		// hidden buttons take no space.
		showActivityIndicatorView(true);

		setButtonSize(R.id.btn_new_play);
		setButtonSize(R.id.btn_play);

		// Stopping first runs TakeNoticeService.onDestroy, which drops its pending callback and
		// alarm, so the start that follows schedules one fresh alarm.
		runNotificationService();

		CrossDialog dialog = new CrossDialog(this, lang_cd, store_cd, "ixmevex", "port", "togetherlive");
		dialog.show();

		// ADPOPCORN
		IgawCommon.startApplication(this);
		// The id must stay the same on every launch, so getAdpopcornId generates it once and
		// afterwards reads it back.
		IgawCommon.setUserId(getAdpopcornId());

		IgawLiveOps.initialize(this);

	}

	private void runNotificationService() {
		Intent service = new Intent(this, TakeNoticeService.class);

		stopService(service);
		startService(service);

	}

	public static int booleanToIntVisible(boolean bShow) {
		return bShow ? View.VISIBLE : View.GONE;
	}

	protected void showActivityIndicatorView(boolean bShow) {
		btnNewPlay.setVisibility(booleanToIntVisible(bShow));
		btnPlay.setVisibility(booleanToIntVisible(bShow));
	}

	@Override
	protected void onResume() {
		super.onResume();

		IgawLiveOps.resume(this);
		// startSession here pairs with endSession in onPause.
		IgawCommon.startSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		IgawCommon.endSession();
	}

	@Override
	public void onBackPressed() {
		appFinish();
	}

	private void appFinish() {
		appSimpleFinish();
	}

	private void appSimpleFinish() {
		// The builder is made once and reused; each back press shows a new dialog from it.
		if (dlgSimpleFinish == null) {
			dlgSimpleFinish = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.title_dialog_finish))
					.setPositiveButton(getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Calls the parent's onBackPressed, skipping this class's override,
							// which would only show the dialog again.
							MainActivity.super.onBackPressed();
						}
					}).setNegativeButton(getString(R.string.button_cancel), null);
		}

		dlgSimpleFinish.show();
	}

	// ADPOPCORN
	public String getAdpopcornId() {
		String adpopcornId = "";
		Random r = new Random();
		// FIRST_INSTALL defaults to true, so a new id is generated only until the first one is
		// saved.
		boolean first_install = spf.getBoolean(FIRST_INSTALL, true);

		if (first_install) {

			// Builds 10 characters. r.nextInt(2) picks, with even odds, either a lowercase letter
			// (97 plus 0 to 25 gives 'a' to 'z') or a digit from 0 to 9.
			for (int i = 0; i < 10; i++) {
				int n = r.nextInt(2);
				if (n % 2 == 0) {
					char ch = (char) ((Math.random() * 26) + 97);
					adpopcornId += String.valueOf(ch);
				} else {
					int ch = (int) (Math.random() * 10);
					adpopcornId += String.valueOf(ch);
				}
			}

			// Both keys are saved together, so every later launch takes the else branch and
			// returns the stored id.
			CommonUtil.setSharedPreferences(spf, FIRST_INSTALL, false);
			CommonUtil.setSharedPreferences(spf, ADPOP_USER_ID, adpopcornId);
		} else {
			adpopcornId = spf.getString(ADPOP_USER_ID, adpopcornId);
		}

		return adpopcornId;
	}

	@Override
	protected void elseHandleMessage(Message msg) {
		super.elseHandleMessage(msg);

		LinearLayout.LayoutParams params;
		JSONObject js;
		JSONObject record;
		JSONArray rset;
		AppsDTO dto;
		int size = 0;
		int singleItemWidth = 0;
		int totalWidth = 0;
		switch (msg.what) {
		// WHAT_APPS carries the recommended-apps reply in mhttp.mresult: an "rset" array of app
		// records plus an "img_url" icon base.
		case WHAT_APPS:
			try {

				js = new JSONObject(mhttp.mresult);
				rset = js.getJSONArray("rset");
				String img_url = js.getString("img_url");

				if (img_url.length() == 0) {
					img_url = "http://apps.studio.example/img/app_icon/";
				}

				// Removing the list from itself empties it, so a repeated reply replaces the apps
				// rather than appending to them.
				arrApps.removeAll(arrApps);
				for (int i = 0; i < rset.length(); i++) {
					record = rset.getJSONObject(i);
					dto = new AppsDTO();

					dto.setApp_id(CommonUtil.getJsonString(record, "app_id"));
					dto.setApp_icon(img_url + CommonUtil.getJsonString(record, "app_icon"));
					dto.setTitle(CommonUtil.getJsonString(record, "title"));
					dto.setContent(CommonUtil.getJsonString(record, "content"));
					dto.setStore_link(CommonUtil.getJsonString(record, "store_link"));
					dto.setDp_order(CommonUtil.getJsonString(record, "dp_order"));

					arrApps.add(dto);
				}

				// The adapter is kept across replies and holds arrApps itself, so refilling that
				// list and calling notifyDataSetChanged updates the grid.
				if (adtApps == null) {
					adtApps = new AppGridAdapter(this, R.layout.app_dialoglist, arrApps, lstOptions);
				}

				grdApps.setAdapter(adtApps);
				size = arrApps.size();
				// Each tile gets Width / 3.5, and the grid is made wide enough for every app in
				// one row. Example: Width 720 gives 205 px per tile, and 6 apps give 1230 px with
				// 6 columns.
				singleItemWidth = (int) (Width / 3.5);
				totalWidth = singleItemWidth * size;

				CommonUtil.logMessage("singleItemWidth : " + singleItemWidth + " totalWidth : " + totalWidth);

				params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.FILL_PARENT);
				grdApps.setLayoutParams(params);

				grdApps.setColumnWidth(singleItemWidth);
				grdApps.setHorizontalSpacing(2);
				grdApps.setStretchMode(GridView.STRETCH_SPACING);
				grdApps.setNumColumns(size);

				adtApps.notifyDataSetChanged();

			} catch (Exception e) {
				// Any parse error, such as a missing rset or img_url, logs the trace and shows the
				// network error.
				CommonUtil.logPrintStackTrace(e);
				showErrorMessage(getString(R.string.error_network));
			}
			break;
		default:
			break;
		}
	}
}
