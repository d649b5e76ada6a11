/*
 * Turns a dialog into a one-app promotion that appears only after its data has arrived. show()
 * starts a background POST of the store code to the account's app list. The reply body goes as a
 * message to a main-thread handler, which parses it, leaves out the caller's own app and picks one
 * of the rest at random. showApp then builds the views and finally calls Dialog.show. If the
 * request or parsing fails, or no other app is listed, the dialog never appears.
 */
package com.ixmevex.togetherlive.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevex.togetherlive.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 교차 홍보 팝업.
 * 계정의 추천앱 목록을 받아서 자기 앱(app_id)이 아닌 앱 하나를 띄운다.
 * 다른 앱이 없거나 목록을 받지 못하면 아무것도 띄우지 않는다.
 */
public class CrossDialog extends Dialog {
	private static final Random rnd = new Random();
	/**
	 * Kept for the background request and for showApp, both of which run after the constructor has
	 * returned.
	 */
	private String maddr;
	private String mstore_cd;
	private String morientation;
	private String mapp_id;

	public CrossDialog(Context context, String lang_cd, String store_cd, String acc_id, String orientation, String app_id) {
		super(context);
		// Has to come before setContentView, which only happens later in showApp.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// BaseActivity.httpRecommendedApps와 같은 목록을 요청한다.
		maddr = "http://apps.example/apps/acc/" + lang_cd + "/" + store_cd + "/" + acc_id;
		mstore_cd = store_cd;
		morientation = orientation;
		mapp_id = app_id;
	}

	// 바로 띄우지 않고 목록을 받은 뒤 핸들러에서 띄운다.
	@Override
	public void show() {
		new Thread() {
			@Override
			public void run() {
				try {
					List<NameValuePair> postParams = new ArrayList<NameValuePair>();
					postParams.add(new BasicNameValuePair("store_cd", mstore_cd));

					HttpClient client = HttpClientBuilder.create()
							.setConnectionTimeToLive(5000L, TimeUnit.MILLISECONDS).build();
					HttpPost request = new HttpPost(maddr);
					request.setEntity(new UrlEncodedFormEntity(postParams));

					HttpResponse response = client.execute(request);
					// The body is passed to the main thread because views may only be touched
					// there; the handler does not look at what.
					mhandler.obtainMessage(0, EntityUtils.toString(response.getEntity())).sendToTarget();
				} catch (Exception e) {
					// A failed request is only logged and nothing is posted, so the dialog stays
					// hidden.
					CommonUtil.logPrintStackTrace(e);
				}
			}
		}.start();
	}

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts to
	 * it.
	 */
	private Handler mhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject js = new JSONObject((String) msg.obj);
				JSONArray rset = js.getJSONArray("rset");
				String img_url = js.getString("img_url");

				// 빈 주소면 기본 폴더를 쓴다. (MainActivity와 같다)
				if (img_url.length() == 0) {
					img_url = "http://apps.studio.example/img/app_icon/";
				}

				// 자기 앱을 뺀 나머지 중에서 하나를 고른다.
				ArrayList<JSONObject> others = new ArrayList<JSONObject>();
				for (int i = 0; i < rset.length(); i++) {
					// getJsonString gives "" for a record without app_id, so such a record counts
					// as another app unless mapp_id is itself empty.
					if (!mapp_id.equals(CommonUtil.getJsonString(rset.getJSONObject(i), "app_id"))) {
						others.add(rset.getJSONObject(i));
					}
				}

				if (others.size() > 0) {
					// The pick is uniform: with 3 other apps, nextInt(3) gives each one a
					// one-in-three chance.
					showApp(others.get(rnd.nextInt(others.size())), img_url);
				}
			} catch (Exception e) {
				// A missing rset or img_url, or any malformed JSON, ends here without anything
				// being shown.
				CommonUtil.logPrintStackTrace(e);
			}
		}
	};

	private void showApp(JSONObject record, String img_url) {
		final String store_link = CommonUtil.getJsonString(record, "store_link");

		setContentView(R.layout.cross_dialog);

		LinearLayout layApp = (LinearLayout) findViewById(R.id.lay_cross_app);
		// Any orientation other than "port" places icon and text side by side.
		layApp.setOrientation("port".equals(morientation) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		// The record holds only the icon's file name, which is appended to the folder address.
		ImageLoader.getInstance().displayImage(img_url + CommonUtil.getJsonString(record, "app_icon"), (ImageView) findViewById(R.id.img_cross_icon));
		((TextView) findViewById(R.id.txt_cross_title)).setText(CommonUtil.getJsonString(record, "title"));
		((TextView) findViewById(R.id.txt_cross_content)).setText(CommonUtil.getJsonString(record, "content"));

		// 앱을 누르면 스토어로 간다.
		layApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store page is opened through the dialog's own context, and then the dialog
				// closes.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_link)));
				dismiss();
			}
		});

		findViewById(R.id.btn_cross_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Dialog's show is called directly, because this.show would start another request instead
		// of showing the dialog.
		super.show();
	}
}
