/*
 * Implements SDKInterface as a singleton adapter that passes init, login, user listener, logout,
 * pay and exit straight to the RKPlatformManager singleton, so the manager's init-before-login
 * check applies here too. rkGetErrorCode and rkGetPayMsgInfo return fixed values instead of
 * querying anything.
 */
package com.valtaren.tsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valtaren.callbackinterface.QuitCallback;
import com.valtaren.callbackinterface.RkInitCallback;
import com.valtaren.callbackinterface.RkLogoutNotifyCallback;
import com.valtaren.callbackinterface.RkPayCallback;
import com.valtaren.callbackinterface.RkUserListener;
import com.valtaren.factory.PayMsgInfo;
import com.valtaren.factory.SDKInterface;
import com.valtaren.tsdk.entity.RkPayInfos;
import com.valtaren.tsdk.manager.RKPlatformManager;

import java.util.Map;

public class RkCommplatform implements SDKInterface{
	/**
	 * Assigned once in the private constructor, but as a public field it can be replaced, and
	 * every forwarding method then calls the replacement.
	 */
	public RKPlatformManager Channel;

	private RkCommplatform() {
		Channel = RKPlatformManager.getInstance();
	}

	/**
	 * Holder class for lazy creation; its constructor fetches the manager singleton, so both
	 * singletons exist after the first getInstance call here.
	 */
	private static class Singleton {
		private static RkCommplatform instance = new RkCommplatform();
	}

	public static RkCommplatform getInstance() {
		return Singleton.instance;
	}
	
    @Override
	public void rkInit(Activity act,RkInitCallback callback) {
        Channel.rkInit(act,callback);
	}

	/**
	 * If rkInit has not run yet, the manager shows a toast and this login goes no further.
	 */
	@Override
	public void rkLogin(Activity act, Object login) {
		Channel.rkLogin(act, login);
	}

	@Override
	public void rkExtendBi(Context context, final String event_id, final Map<String, String> map) {
	}

	/**
	 * The name differs from the manager's: this interface method maps onto rkUserListener.
	 */
	@Override
	public void setUserListener(Activity act, RkUserListener userListener) {
		Channel.rkUserListener(act, userListener);
	}

	@Override
	public void rkLogout(Activity act, Object logout) {
		Channel.rkLogout(act, logout);
	}

	public void rkSetLogoutNotify(final RkLogoutNotifyCallback callback) {
	}

	@Override
	public void rkPay(Activity context, RkPayInfos rkPayInfo, RkPayCallback callback) {
		Channel.rkPay(context, rkPayInfo, callback);
	}

	/**
	 * 生命周期的onDestroy执行(SDK要使用)
	 */
	@Override
	public void rkOnDestory(Activity context) {
	}

	/**
	 * 生命周期的onPause执行(SDK要使用)
	 */
	@Override
	public void rkOnPause(Activity ctx) {
	}
	
	/**
	 * 生命周期的onResume执行(SDK要使用)
	 */
	@Override
	public void rkOnResume(Activity ctx) {
	}

	/**
	 * 生命周期的onActivityResult执行(SDK要使用)
	 */
	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void rkExit(Activity activity, final QuitCallback callback) {
		Channel.rkExit(activity, callback);
	}

     @Override
    public void rkOnStop(Activity context) {
       
        
    }

    /**
     * Returns 0 on every call, whatever earlier calls did.
     */
    @Override
    public int rkGetErrorCode() {
        return 0;
    }

    /**
     * rkGetPayMsgInfo()返回值为null
     */
    @Override
    public PayMsgInfo rkGetPayMsgInfo() {
        return null;
    }


    public void rkCreateRole(String serverName, String serverId,String roleId, String roleName) {
    }

    public void rkRoleLogin(String serverName, String serverId,String roleId, String roleName, String roleLevel) {
    }

}
