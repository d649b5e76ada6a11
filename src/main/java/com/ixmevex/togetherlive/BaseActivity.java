/*
 * Shared base for the app's screens. onCreate opens two preference files and creates the MCrypt
 * used for decoding. It then measures the screen into the static Width, Height, _unit and
 * _density, which the resize, setPadding and setTextSize helpers use to enlarge views on screens
 * wider than the base image. Network requests run on BaseThread, which POSTs form parameters plus
 * device_id, ptype and store_cd, then sends its what code to mhandler; mhandler handles WHAT_ERROR
 * itself and passes every message on to elseHandleMessage, which subclasses override. AdTypeThread
 * fetches a JSON ad type and stores it with the time it was saved.
 */
package com.ixmevex.togetherlive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevex.togetherlive.util.CommonUtil;
import com.ixmevex.togetherlive.util.MCrypt;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 모든 화면파일의 기본화면 파일이다.
 * 기본 변수 설정 및 함수 설정
 */

public abstract class BaseActivity extends Activity {

	/**
	 * Used both as the log tag and as the name of the mConfig preferences file.
	 */
	public static final String TAG = "togetherlive";

	/**
	 * Message codes sent to mhandler; WHAT_ERROR is the only one mhandler acts on itself, the
	 * others only reach elseHandleMessage.
	 */
	public static final int WHAT_APPS = 1;	//추천앱의 다른앱JSON을 요청
	public static final int WHAT_CLICK_LINK = 23;	//어떤 앱에서 클릭하였는지를 전송
	public static final int WHAT_FACEBOOK = 27;

	public static final int WHAT_ERROR=-1;
	protected static final int PICK_FROM_CAMERA = 0;
	protected static final int PICK_FROM_ALBUM = 1;
	protected static final int CROP_FROM_CAMERA = 2;
	
	/**
	 * Default picture size in pixels, copied into picture_width and picture_height below, which a
	 * screen can change for its own instance.
	 */
	protected static final int PIC_WIDTH = 480;
	protected static final int PIC_HEIGHT = 270;

	protected int horror_pic_type ;
	protected Uri uriImageTemp;
	protected Uri uriImageCapture;

	protected int picture_width  = PIC_WIDTH;
	protected int picture_height = PIC_HEIGHT;
	public int BG_Type ;



	public static final String SAVE_BG = "save_bg";
	public static final String SAVE_BGM = "save_bgm";
	public static final String SAVE_CHUN = "save_chun";
	public static final String SAVE_YAN = "save_yan";
	public static final String SAVE_FACE_NUM = "save_face_num";
	public static final String FIRST_START = "first_start";
	public static final String FACE_SHARE = "face_share";
	public final static String PROGRESS = "progress";
	public final static String COMMENTSTEP = "comment_step";
	public static final String BGM_SOUND = "bgm_sound";
	public static final String BUTTON_SOUND = "button_sound";
	public static final String IS_GOD = "is_god";
	public static final String IS_ADVANCED = "is_advanced";
	public static final String IS_MIDDLE_CLASS = "is_middle_class";
	public static final String IS_NEW = "is_new";

	public static final String FILENAME = "filename";

	/**
	 * Preferences file "FaceValueCamera", kept apart from mConfig; onCreate opens it only while
	 * this is still null.
	 */
	public SharedPreferences spf = null;

	/**
	 * Created in onCreate; decodeForUtf8 depends on it, so calling that earlier ends in its catch
	 * and returns an empty string.
	 */
	protected MCrypt mcrypt = null;
	
	/**
	 * BaseThread.setCommonParam sends the literal "2" rather than reading this field.
	 */
	protected String ptype = "2";
	public String ERROR_NETWORK = "";

	//이미지를 디코딩할 때 사용하는 옵션
	public BitmapFactory.Options optionJpg = new BitmapFactory.Options();

	public static final int FRUSTUM_WIDTH = 480;
	public static final int FRUSTUM_HEIGHT = 800;

	public static int Width_F = FRUSTUM_WIDTH;
	public static int Height_F = FRUSTUM_HEIGHT;

	/**
	 * Static, so every activity shares the last measured values; Width holds the shorter screen
	 * side and Height the longer, both set in setScreenSize.
	 */
	public static int Width;
	public static int Height;

	/**
	 * _unit is screen width over base image width; it stays 1 until setScreenSize runs, and every
	 * resize helper does nothing while it is 1 or less.
	 */
	public static float _unit = 1;
	public static float _density = 1;

	/**
	 * Replaced in setScreenSize by the decoded width of R.drawable.base; 480 holds only before
	 * then.
	 */
	public static float BG_WIDTH = 480;

	public final static String SORUM_URL= "http://community.example";
	public static final String LOGINFLAG = "login_flag";
	
	public static final String EMAIL = "email";

	//광고를 정의한다.
	public String AD_TYPE = "prior";
	/**
	 * AD_TYPE ("prior") is both the JSON key AdTypeThread reads and the preference key it writes;
	 * AD_DATE is the key for the save time in milliseconds.
	 */
	public String AD_DATE = "ad_date";
	public int AD_TYPE_ADAM = 1;	//애드앰
	public int AD_TYPE_TAD = 2;		//Tad
	public int AD_TYPE_RANDOM = 0;	//Random

	protected SharedPreferences mConfig;

	/**
	 * Holds only the most recently started BaseThread; each httpLinkApp or httpRecommendedApps
	 * call replaces it, and its mresult is where a finished request's body is read from.
	 */
	protected BaseThread mhttp;

	public static final String LANG_CD = "lang_cd";
	/**
	 * Fixed values; setCommonParam sends store_cd with every BaseThread request, while isKorean
	 * reads a string resource instead of this lang_cd.
	 */
	public final static String lang_cd = "ko";
	public final static String store_cd = "am";
	public final static String acc_id = "example_account";

	public final static String CS_ID = "cs_id";
	public final static String RSET = "rset";
	public final static String DEVICE_ID="device_id";
	public final static String PTYPE = "ptype";
	public final static String STORE_CD = "store_cd";
	
	public final static String NEVER_AGAIN_APPS = "never_again_apps";
	
	public final static String LOGIN_TYPE = "login_type";
	public final static String USRNM = "usrnm";


	//난수 생성기
	public static final Random rnd = new Random();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any setContentView, so subclasses call
		// super.onCreate first, as HappyEnding does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//환경저장파일을 2개로 사용한다.
		if(spf ==null)
			spf = getSharedPreferences("FaceValueCamera", Context.MODE_PRIVATE);
		// The null checks let a subclass set spf or mcrypt before calling super.onCreate and keep
		// its own instance.
		if(mcrypt==null)
			mcrypt = new MCrypt();

		//환경 저장 파일을 읽어온다.
		mConfig = getSharedPreferences(TAG, Context.MODE_PRIVATE);


		// These options are set before setScreenSize decodes the base image with them, so
		// that decode already uses RGB_565.
		optionJpg.inSampleSize = 1;
		optionJpg.inPurgeable = true;
		optionJpg.inDither = true;
		optionJpg.inPreferredConfig = Bitmap.Config.RGB_565;

		// Runs last because the base image decode uses optionJpg as set just above; the size
		// helpers can then be used once the subclass has called setContentView.
		setScreenSize();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void setControl() {
	}

	/* BGM 음악 설정값을 리턴 */
	public float getBgmVolume() {
		// The setting defaults to on, so with nothing saved the background music plays at 0.3.
		if (mConfig.getBoolean(BGM_SOUND, true)) {
			return 0.3f;
		} else {
			return 0.0f;
		}
	}

	/* 버튼 음악 설정값을 리턴 */
	public float getButtonVolume() {
		// Same default-on rule: an absent BUTTON_SOUND key gives full volume 1.0.
		if (mConfig.getBoolean(BUTTON_SOUND, true)) {
			return 1.0f;
		} else {
			return 0.0f;
		}
	}

	/**
	 * 현재 스마트폰의 크기와 밀도를 읽어두다.
	 */
	private void setScreenSize() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Taking the smaller side as Width gives the same result in either orientation, e.g. a
		// 1920x1080 landscape display yields Width 1080 and Height 1920.
		if (display.getWidth() > display.getHeight()) {
			Width = display.getHeight();
			Height = display.getWidth();
		} else {
			Width = display.getWidth();
			Height = display.getHeight();
		}
		
		Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.base, optionJpg);
		BG_WIDTH = img.getWidth();
		// Float division since BG_WIDTH is float: Width 1080 over a 480-pixel image gives _unit
		// 2.25; a screen narrower than the image gives _unit below 1, which turns every resize
		// helper off.
		_unit = Width / BG_WIDTH;
		// The bitmap is needed only for its width, so it is recycled at once.
		img.recycle();
				
		_density = getResources().getDisplayMetrics().density;
		
	}
	
	/**
	 * Resizes both dimensions; the view must be in the current layout, so call this after
	 * setContentView.
	 */
	public void setButtonSize(int r_id) 
	{
		setButtonSize(r_id, true, true);
	}
	
	public void setButtonSize(int r_id, boolean resize_w, boolean resize_h) 
	{
		// Sizes from the button's background drawable, whereas setImageViewSize uses the image
		// drawable.
		Button view = (Button)findViewById(r_id);
		Drawable img = view.getBackground();
		
		setViewSize(view, img, resize_w, resize_h);
	}
	
	public void setImageViewSize(int r_id) 
	{
		setImageViewSize(r_id, true, true);
	}
	
	public void setImageViewSize(int r_id, boolean resize_w, boolean resize_h) 
	{
		ImageView view = (ImageView)findViewById(r_id);
		Drawable img = view.getDrawable();
		
		setViewSize(view, img, resize_w, resize_h);
	}

	protected void elseHandleMessage(Message msg) {
	}

	public void setBackgroundSize(int r_id) 
	{
		setBackgroundSize(r_id, true, true);
	}
	
	public void setBackgroundSize(int r_id, boolean resize_w, boolean resize_h) 
	{
		View view = findViewById(r_id);
		Drawable img = view.getBackground();
		
		setViewSize(view, img, resize_w, resize_h);
	}
	
	public void setViewSize(View view, Drawable img, boolean resize_w, boolean resize_h) 
	{
		// Only enlarges: when _unit is 1 or less, or the view has no drawable, the layout sizes
		// stay as inflated.
		if(_unit > 1)
		{
			if(img != null)
			{
				ViewGroup.LayoutParams params = view.getLayoutParams();
				
				// Logs the old width, drawable width, _unit and new width at error level on every
				// resize.
				Log.e(TAG, params.width+","+img.getIntrinsicWidth()+","+_unit+","+(int)(img.getIntrinsicWidth() * _unit));
				
				if(resize_w)
					params.width = (int)(img.getIntrinsicWidth() * _unit);
				
				if(resize_h)
					params.height = (int)(img.getIntrinsicHeight() * _unit);
				
				// Setting the params back makes the layout pick up the changed width and height.
				view.setLayoutParams(params);
			}
		}
	}
	
	public void setPadding(int r_id, int left, int top, int right, int bottom) 
	{
		View view = findViewById(r_id);
		
		if(_unit > 1)
		{
			// Unlike setViewSize, values are multiplied by both _unit and _density: left 10 at
			// _unit 2.25 and density 3 gives 67.5, truncated to 67 pixels.
			view.setPadding(
					(int)(left * _unit * _density), 
					(int)(top * _unit * _density), 
					(int)(right * _unit * _density), 
					(int)(bottom * _unit * _density));
		}
	}
	
	public void setTextSize(int r_id, int text_size) 
	{
		TextView view = (TextView)findViewById(r_id);
		
		if(_unit > 1)
		{
			// The size is in sp, which the system already scales by density. For example, text_size
			// 14 at _unit 2.25 passes 31.5.
			view.setTextSize(text_size * _unit);
		}
	}

	// 개발자가 지정한 상수값과 문자열을 저장하는 함수
	protected void setSharedPreferences(SharedPreferences sharedPreferences,
			String Key, String val) {
		// Each overload only forwards to the CommonUtil overload of the same value type.
		CommonUtil.setSharedPreferences(sharedPreferences, Key, val);
	}

	protected void setSharedPreferences(SharedPreferences sharedPreferences,
			String Key, int val) {
		CommonUtil.setSharedPreferences(sharedPreferences, Key, val);
	}

	protected void setSharedPreferences(SharedPreferences sharedPreferences,
			String Key, boolean val) {
		CommonUtil.setSharedPreferences(sharedPreferences, Key, val);
	}

	protected void setSharedPreferences(SharedPreferences sharedPreferences,
			String Key, long val) {
		CommonUtil.setSharedPreferences(sharedPreferences, Key, val);
	}

	protected void showErrorMessage(String val) {
		try
		{
			// Anything thrown while building or showing the dialog is logged rather than passed
			// on.
			new AlertDialog
			.Builder(this).setTitle(getString(R.string.error_title))
			.setMessage(val).setPositiveButton(getString(R.string.error_button), null).show();
		}
		catch(Exception ex)
		{
			CommonUtil.logPrintStackTrace(ex);
		}

	}

	/**
	 * Hidden views get INVISIBLE, so they still take up their space in the layout.
	 */
	public static int booleanToIntVisible(boolean bShow) {
		if (bShow)
			return View.VISIBLE;
		else {
			return View.INVISIBLE;
		}
	}

	protected void logPrintStackTrace(Exception ex) {
		CommonUtil.logPrintStackTrace(ex);
	}
	
	/**
	 * Returns an empty string and does not read mConfig; getDeviceid is the method that reads the
	 * stored id.
	 */
	protected String getDevice_id() {
		return "";
	}

	/**
	 * type이 "0"일때 서버에서 얻어온 device_id를 저장한다.
	 * @param type
	 * @param device_id
	 */
	protected void setDevice_id(String type, String device_id)
	{
		// Any other type leaves the stored id as it was.
		if ("0".equals(type)) {
			setSharedPreferences(mConfig, DEVICE_ID, device_id);
		}
	}
	
	/**
	 * True only for a non-null, non-empty id with at least one character other than '0': "000"
	 * gives false, "0a0" gives true.
	 */
	private boolean isDevice_id(String device_id)
	{
		boolean result= false;	//0으로 채워진다.
		if(device_id!=null && device_id.length()>0)
		{
			for(int i = 0;i<device_id.length();i++)
			{
				if(!"0".equals(device_id.substring(i,i+1)))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public boolean isKorean() {
		// Compares the lang_cd string resource, so the answer follows the resources chosen for the
		// device locale, not the lang_cd constant.
		return "ko".equals(getString(R.string.lang_cd));
	}

	/**
	 * 특수문자의 변환을 맞추기 위해 UTF-8로 변환해서 사용한다.
	 *
	 */
	protected String encodeForUtf8(String val)
	{
		String result = "";

		try {
			// Null input or an encoding failure is caught, so the method returns an empty string
			// instead of throwing.
			result = URLEncoder.encode(val, "UTF-8");
		} catch (Exception e) {

			logPrintStackTrace(e);
		}


		return result;
	}
	
	protected String decodeForUtf8(String val)
	{
		String result = "";

		try {
			// Decrypts with the mcrypt field, turns the bytes into a string with the platform
			// default charset, then URL-decodes it; any failure yields an empty string.
			byte[] bt =mcrypt.decrypt(val);
			
			result = URLDecoder.decode(new String(bt));
			
		} catch (Exception e) {

			logPrintStackTrace(e);
		}


		return result;
	}

	protected String getEncryptCs_id(String cs_id)
	{
		// URL-encoding happens first; an empty id skips encryption and comes back empty, and a
		// null id ends in the catch with the empty string from encodeForUtf8.
		String result = encodeForUtf8(cs_id);

		try
		{
			if(cs_id.length()>0)
			{
				// A fresh MCrypt is used rather than the mcrypt field, so this does not depend on
				// onCreate having run.
				MCrypt mcrypt = new MCrypt();
				result = MCrypt.bytesToHex( mcrypt.encrypt(result));
			}
		}
		catch (Exception e)
		{
			logPrintStackTrace(e);
		}

		return result;
	}

	protected void showActivityIndicatorView(boolean bShow) {
	}

	protected String getMessageFromJSON(JSONObject resultObj) throws JSONException {
        return CommonUtil.getMessageFromJSON(resultObj);
	}
	
	/**
	    * 이미지로더에 사용될 기본설정을 구성한다.
	    */
	   protected DisplayImageOptions getDisplayImageOptions() {
	      // Loading, empty-URI and failed images all show the same transparent drawable, so the
	      // view simply stays see-through.
	      return new DisplayImageOptions
	            .Builder()
	            .showImageOnLoading( R.drawable.bg_transparent ) // 로딩시
	            .showImageForEmptyUri( R.drawable.bg_transparent ) // 빈 문자열 URI 사용시
	            .showImageOnFail( R.drawable.bg_transparent ) // 로딩 실폐시
	            .cacheInMemory( true ) // 메모리 캐싱 설정
	            .cacheOnDisk( true ) // 디스크 캐싱 설정
	            .considerExifParams( true )
	            .build();
	   }	   

	   /**
	    * 이미지 로더에 필요한 컨피그를 설정한다.
	    */
	   protected void initImageLoader() {
	      // Initialises the shared ImageLoader singleton, which needs this before displaying
	      // images; LIFO loads the most recently requested images first, and only one size per
	      // image URI is kept in memory.
	      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	            .threadPriority(Thread.NORM_PRIORITY - 2)
	            .denyCacheImageMultipleSizesInMemory()
	            .discCacheFileNameGenerator(new Md5FileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .build();

	      // 설정을 적용한다.
	      ImageLoader.getInstance().init(config);
	   }
	   
	   protected void httpLinkApp(String app_id, String store_cd, String lang_cd)
	   {
		   // App id, language and store go in the path; BaseThread still POSTs, adding device_id,
		   // ptype and store_cd as form fields, and sends WHAT_CLICK_LINK to mhandler when done.
		   String addr = "http://apps.example/apps/click_link/"+app_id+"/"+lang_cd+"/"+store_cd;

		   mhttp = new BaseThread(WHAT_CLICK_LINK, addr);
		   mhttp.start();
	   }
	   
	   protected String getDeviceid()
	   {
		   // Empty string until setDevice_id has stored an id.
		   return mConfig.getString(DEVICE_ID, "");
	   }
	   
	   protected void httpRecommendedApps(String store_cd, String lang_cd, String acc_id)
	   {
		   // The result arrives as WHAT_APPS, with the response body then in mhttp.mresult.
		   String addr = "http://apps.example/apps/acc/"+lang_cd+"/"+store_cd+"/"+acc_id;
		   
		   mhttp = new BaseThread(WHAT_APPS, addr);
		   mhttp.start();
	   }
	   
	   /**
	    * One request per instance: run does a single POST of postParams to maddr and reports
	    * through mhandler, and a Java thread can be started only once.
	    */
	   protected class BaseThread extends Thread
	   {
		   int what;	  
		   String maddr;
		   /**
		    * Response body, set before the what code is sent, so the handler finds it filled in;
		    * stays null when the request fails.
		    */
		   String mresult;
		   List<NameValuePair> postParams;
		   
		   public BaseThread(int what, String addr)
		   {
			   this.what = what;
			   maddr = addr;
			   postParams = new ArrayList<NameValuePair>();
			   
				 setCommonParam();
		   }
		   
		   /**
		    * Appends the common parameters to the caller's own list, so that list grows by three
		    * entries.
		    */
		   public BaseThread(String addr, List<NameValuePair> postParams, int what)
		   {
			   maddr = addr;
			   this.postParams = postParams;
			   this.what = what;
			   
				 setCommonParam();
		   }

		   public void setCommonParam()
		   {
				// A null list gets no common parameters; each call adds the three entries again,
				// and store_cd here is the class constant, not a method parameter of the same
				// name.
				if(postParams!=null)
				{
				    postParams.add(new BasicNameValuePair(DEVICE_ID,getDeviceid()));
				    postParams.add(new BasicNameValuePair(PTYPE,"2"));
				    postParams.add(new BasicNameValuePair(STORE_CD,store_cd));
				}
		   }
	
		   @Override
		   public void run()
		   {
			   try
			   {
				   // Connect and socket timeouts both come from CommonUtil.TIMEOUT; a new client
				   // is built for each request and closed once the body is read.
				   CloseableHttpClient client = HttpClientBuilder.create()
						      .setConnectionTimeToLive(5000L, TimeUnit.MILLISECONDS)
						      .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(CommonUtil.TIMEOUT)
						    		  .setSocketTimeout(CommonUtil.TIMEOUT).build()).build();
				   HttpPost request = new HttpPost(maddr);
					request.setEntity(new UrlEncodedFormEntity(postParams));
				   
                   HttpResponse response = client.execute(request);
                   mresult = EntityUtils.toString(response.getEntity());
                   client.close();
                    
			       // Sent only after mresult is set, so the handler for this what code can read
			       // it.
			       mhandler.sendEmptyMessage(what);
			   }
			   catch(Exception ex)
			   {
			       
			       // Setting isEnded makes mhandler finish the activity when it handles the
			       // WHAT_ERROR sent next.
			       isExited = true;
			       isEnded = true;
			       
			       logPrintStackTrace(ex);
			       mhandler.sendEmptyMessage(WHAT_ERROR);
			   }
		   }
		   
	   }

	   /**
	    * isEnded starts false, so a WHAT_ERROR sent from elsewhere shows the dialog without
	    * closing the screen; a failing BaseThread sets it true first.
	    */
	   protected boolean isExited = true;
       protected boolean isEnded = false;
       
	   //핸들러를 정의한다.
	   Handler mhandler = new Handler() {
	       
	       @Override
	       public void handleMessage(Message msg) {
	        
	           switch(msg.what)
	           {
	               // When isEnded is set the activity is finished first, then the network error
	               // dialog is shown.
	               case WHAT_ERROR:
	                   if(isEnded)
	                       finish();
	                   showErrorMessage(getString(R.string.error_network));
	                   break;
	           }
	           
               // Runs for every message, WHAT_ERROR included, so an override sees errors as well
               // as results.
               elseHandleMessage(msg);
	       }
	   };

	/**
	 * Fetches with GET, reads an int under the key "prior" and saves it together with the current
	 * time in milliseconds; nothing is sent to mhandler, and a failure is only logged, leaving
	 * earlier saved values in place.
	 */
	class AdTypeThread extends Thread {
		String mResult;
		String mAddr;

		public AdTypeThread(String addr) {
			mAddr = addr;
		}

		@Override
		public void run() {
			try {
				HttpClient client = new DefaultHttpClient(
						CommonUtil.getTimeoutHttpParams());
				HttpGet request = new HttpGet(mAddr);

				HttpResponse response = client.execute(request);
				mResult = EntityUtils.toString(response.getEntity());

				JSONObject resultObj = new JSONObject(mResult);
				int ad_type = CommonUtil.getJsonInt(resultObj, AD_TYPE);

				//ad_type을 현재 시간과 같이 저장한다.
				setSharedPreferences(mConfig, AD_TYPE, ad_type);
				// Saved right after the type so the stored type and its time stay paired.
				setSharedPreferences(mConfig, AD_DATE, Calendar.getInstance().getTimeInMillis());
			} catch (Exception e) {
				CommonUtil.logPrintStackTrace(e);
			}

		}
	}
	
	protected AdTypeThread mAdType;
}
