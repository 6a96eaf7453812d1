/*
 * A singleton entry point for the SDK's init, login, pay and logout calls. rkInit checks its
 * arguments, clears the logout flag, stores the listener and configures UriHelper and orientation.
 * It then fetches the init config on an AsyncTask. The task stores the response in the shared
 * initdata field and, through onProgressUpdate on the main thread, posts to initHandler.
 * initHandler parses the JSON, switches on payment channel flags in HttpConstants, and reports to
 * the stored listener. Login and pay start their activities, passing only an id under which the
 * callback is registered with ActivityCallbackManager.
 */
package com.valtaren.platform.android.apis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valtaren.data.RkInitListener;
import com.valtaren.data.RkLogoutListener;
import com.valtaren.net.NetUtils;
import com.valtaren.platform.android.pay.RkPayInfo;
import com.valtaren.utils.AppConfig;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 核心接口
 * 
 */
public class RKPlatformManager {
	/**
	 * Raw init response text. It is written on the worker thread in doInBackground and read later
	 * by initHandler on the main thread.
	 */
	private String initdata;

	private RkInitListener rkInitListener;
	
	private String payType ;
	private String ipaykey ;
	private String ipayid ;
	 /**
	  * The no-argument Handler binds to the Looper of the thread that builds this instance, which
	  * is the first caller of getInstance. That first call therefore has to run on a looper thread
	  * such as the main thread.
	  */
	 @SuppressLint("HandlerLeak")
	private Handler initHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		try {
	    			// initdata is written by the background task before it posts the message. If
	    			// the request returned null, this constructor throws, and the catch below
	    			// reports the failure.
	    			JSONObject json = new JSONObject(initdata);
					// A non-"0" rc still goes to onInitSuccess, with "fail" as its argument.
					// onInitFail is reserved for exceptions and for having no network.
					if(json.getString("rc").equals("0")){
						// optJSONArray returns null when "paytype" is absent: no channel is switched on.
						JSONArray array =  json.optJSONArray("paytype");
						// Each known entry only switches its flag on; this loop never clears one.
						// For example, ["1","3"] sets alipay and ipay and leaves mo9pay as it was.
						// payType ends up holding the last entry.
						for(int i = 0 ; array != null && i < array.length() ; i ++){
							payType = array.getString(i);
							if(payType.equals("1")){
								HttpConstants.alipay = "1";
							}
							if(payType.equals("2")){
								HttpConstants.mo9pay = "2";
							}
							if(payType.equals("3")){
								HttpConstants.ipay = "3";
							}
						}
						rkInitListener.onInitSuccess("success");
					}else{
						rkInitListener.onInitSuccess("fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
					rkInitListener.onInitFail("fail");
				}
	    	}
	    };
	/**
	 * The holder class is initialised on the first getInstance call, so the instance is created
	 * lazily. JVM class initialisation guarantees it is created only once.
	 */
	static class RkManagerHolder {
		static RKPlatformManager instance = new RKPlatformManager();
	}

	public static RKPlatformManager getInstance() {
		return RkManagerHolder.instance;
	}

	/**
	 * 初始化
	 * @param act 
	 * @param gameId
	 * @param orientation 横屏1  竖屏2
	 * @param initListener 初始化回调
	 */
	public void rkInit(Activity act, String gameId, int orientation, RkInitListener initListener) {
		// Example: orientation 0 or an empty gameId shows a toast and returns without calling the
		// listener at all.
		if (gameId == null || "".equals(gameId) || (orientation != 1 && orientation != 2)) {
			RkUtil.showToast(act, ResourceUtils.getString("initparamerror", act));
			return;
		}
		/*
		 * 重置登出状态
		 */
		HttpConstants.islogout = 0;
		rkInitListener = initListener;
		UriHelper.init(act, gameId);
		 // isLandscape stores the raw 1 (landscape) or 2 (portrait), not a boolean.
		 AppConfig.isLandscape = orientation;
		 // When offline, the failure is reported straight away and no task is started.
		 if (NetUtils.checkConnected(act)) {
			 new InitNetAsync(act).execute();
		 }else{
			 Toast.makeText(act, "初始化失败！，请检查网络连接！", Toast.LENGTH_SHORT).show();
			 rkInitListener.onInitFail("fail");
		 }
	}

	/**
	 * 登陆接口
	 * 
	 * @param act
	 * @param callback
	 *            登录的回调函数
	 */
	public void rkLogin(final Activity act, IDispatcherCallback callback) {
		HttpConstants.login_finish="No";
		 Intent intent = new Intent(act, LoginActivity.class);  
	        // The callback object does not go in the Intent. Only the long id returned by
	        // addCallback is passed, under "callback_id".
	        long callId=ActivityCallbackManager.addCallback(callback);  
	        intent.putExtra("callback_id",callId);  
	        act.startActivity(intent);  
	}
	/**
	 * 支付接口
	 * @param act
	 * @param payinfo 支付参数
	 * @param callback 支付的回调函数
	 */
	public void rkPay(Activity act, RkPayInfo payinfo, IDispatcherCallback callback) {
		Intent intent=new Intent(act, PayActivity.class);
		long callId = ActivityCallbackManager.addCallback(callback);
        intent.putExtra("callback_id", callId);
        // The pay info is converted through getPayInfo here, so a null payinfo throws before the
        // activity starts.
        intent.putExtra("payinfo",payinfo.getPayInfo());
        act.startActivity(intent);
		 
	}


	/**
	 * 注销接口
	 * @param act
	 * @param logoutListener 注销的回调函数
	 */
	public void rkLogout(Activity act,RkLogoutListener logoutListener) {
		// islogout is set before the listener is told, so code inside the callback sees it.
		HttpConstants.islogout = 1;
		logoutListener.onLogout("success");
	}
	
	/**
	 * 用户是否登录
	 */
	public boolean rkIsLogin() {
		// The manager keeps no login state of its own; it reads the static flag in UriHelper.
		return UriHelper.isLogined;
	}


	/**
	 * The lifecycle hooks do nothing yet; callers can invoke them freely.
	 */
	public void rkOnDestory(Activity context) {
	}

	public void rkOnResume(Activity context) {

	}

	public void rkOnPause(Activity context) {

	}
	
	
	private class InitNetAsync extends AsyncTask<String, String, Boolean> {
		private Context context;

		public InitNetAsync(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			// This is a blocking network call, so it runs on the worker thread. It may leave
			// initdata null, which the handler's JSONObject constructor turns into onInitFail.
			initdata= HttpGetS.getUserNameAndEmail(UriHelper.getInitUrl());
			
			// publishProgress is what hands control to the main thread. onProgressUpdate ignores
			// the value and posts to initHandler, which reads the initdata field instead.
			publishProgress(initdata);

			// The result is always true, and onPostExecute does nothing with it.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// initHandler does not look at the what value, so 20001 only labels the message.
			initHandler.sendEmptyMessage(20001);
		}
	}
	
}
