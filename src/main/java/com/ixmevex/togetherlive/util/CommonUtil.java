/*
 * Static helpers shared across the app: logging under one tag, one-line preference writes, lenient
 * JSON reads and an HTTP parameter set with timeouts.
 */
package com.ixmevex.togetherlive.util;

import android.content.SharedPreferences;
import android.util.Log;

import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그, 환경저장, JSON 읽기, HTTP 설정에 쓰는 공통 함수 모음.
 */
public class CommonUtil {

	public static final String TAG = "togetherlive";
	public static final String MESSAGE = "message";
	/**
	 * In milliseconds.
	 */
	public static final int TIMEOUT = 5000;

	public static void logMessage(String msg) {
		Log.i(TAG, msg);
	}

	public static void logPrintStackTrace(Exception ex) {
		Log.e(TAG, ex.toString(), ex);
	}

	public static void setSharedPreferences(SharedPreferences sharedPreferences, String Key, String val) {
		// commit writes synchronously before returning, and its success result is dropped; the
		// other overloads differ only in the put method they use.
		sharedPreferences.edit().putString(Key, val).commit();
	}

	public static void setSharedPreferences(SharedPreferences sharedPreferences, String Key, int val) {
		sharedPreferences.edit().putInt(Key, val).commit();
	}

	public static void setSharedPreferences(SharedPreferences sharedPreferences, String Key, boolean val) {
		sharedPreferences.edit().putBoolean(Key, val).commit();
	}

	public static void setSharedPreferences(SharedPreferences sharedPreferences, String Key, long val) {
		sharedPreferences.edit().putLong(Key, val).commit();
	}

	// 값이 없거나 null이면 ""을 돌려준다.
	public static String getJsonString(JSONObject obj, String key) {
		// isNull is checked first because optString turns a JSON null into the text "null".
		return obj.isNull(key) ? "" : obj.optString(key, "");
	}

	// 값이 없거나 숫자가 아니면 0을 돌려준다.
	public static int getJsonInt(JSONObject obj, String key) {
		// optInt also converts numeric strings, so "12" gives 12.
		return obj.optInt(key, 0);
	}

	public static String getMessageFromJSON(JSONObject resultObj) throws JSONException {
		// Unlike the lenient readers above, this throws JSONException when the message key is
		// absent.
		return resultObj.getString(MESSAGE);
	}

	public static HttpParams getTimeoutHttpParams() {
		HttpParams params = new BasicHttpParams();
		// The 5000 ms limit applies both to connecting and to waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return params;
	}
}
