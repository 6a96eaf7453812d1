/*
 * Singleton entry point that forwards init, user-listener, login, pay, logout and exit calls to
 * the AccessImpl instance, keeping one flag so that login is refused until rkInit has been called.
 * Callers obtain it through getInstance and must call rkInit before rkLogin, while the other
 * forwarded calls carry no such check.
 */
package com.valtaren.tsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.valtaren.callbackinterface.QuitCallback;
import com.valtaren.callbackinterface.RkBindPhoneCallback;
import com.valtaren.callbackinterface.RkInitCallback;
import com.valtaren.callbackinterface.RkLogoutNotifyCallback;
import com.valtaren.callbackinterface.RkPayCallback;
import com.valtaren.callbackinterface.RkUserListener;
import com.valtaren.factory.AccessImpl;
import com.valtaren.tsdk.entity.RkPayInfos;
import com.valtaren.utils.ToastShow;

import java.util.Map;

public class RKPlatformManager {
	
	/**
	 * Set as soon as the forwarded rkInit call returns, without waiting for its callback, and
	 * nothing shown here clears it again.
	 */
	private boolean isInit = false;
	
	private RKPlatformManager(){
	}
	
	/**
	 * Holder class: the instance is built when getInstance first touches it, and class
	 * initialization runs once, so every caller shares one object.
	 */
	private static class Singleton {
		private static RKPlatformManager instance = new RKPlatformManager();
	}
	
	public static RKPlatformManager getInstance() {
		return Singleton.instance;
	}

	public void rkInit(Activity act,RkInitCallback callback){
		AccessImpl.getinstance().rkInit(act,callback);
		isInit = true;
	}
	
	public void rkUserListener(Activity act,RkUserListener userListener) {
		AccessImpl.getinstance().rkUserListener(act, userListener);
	}
	
	/**
	 * Before rkInit has run, this shows a toast asking for initialization and does not forward the
	 * login.
	 */
	public void rkLogin(Activity context, Object object) {
		if(isInit){
			AccessImpl.getinstance().rkLogin(context, object);
		}else{
			ToastShow.showToast(context, "请先初始化");
		}
    }

	public void rkPay(Activity context, RkPayInfos rkPayInfo, RkPayCallback callback)
    {
		AccessImpl.getinstance().rkPay(context, rkPayInfo, callback);
    }

	public void rkExtendBi(Context context, final String event_id, final Map<String, String> map) {
	}
	
	public void rkonResume(final Context context) {
	}
	
	public void rkonPause(final Context context) {

	}

	public void rkSetLogoutNotify(final RkLogoutNotifyCallback callback) {

	}

	public void rkLogout(final Activity act, final Object logout) {
		AccessImpl.getinstance().rkLogout(act, logout);
	}

	public void rkOnDestory(Activity context) {
		
	}
	
	public void rkBindPhoneNum(final Context context, final RkBindPhoneCallback callback) {
	}

	public void rkExit(Activity context, final QuitCallback callback) {
		AccessImpl.getinstance().rkExit(context, callback);
	}

}
