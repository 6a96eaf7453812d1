/*
 * Contract for one SDK implementation that the game drives for user listening, init, login, pay,
 * logout and exit, and to which it forwards Activity lifecycle events and activity results. Except
 * for the pay message info and error code getters, results come back through the listener and
 * callback objects passed in, not as return values. rkExtendBi takes a context, a string and an
 * event map for reporting.
 */
package com.valtaren.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valtaren.callbackinterface.QuitCallback;
import com.valtaren.callbackinterface.RkInitCallback;
import com.valtaren.callbackinterface.RkPayCallback;
import com.valtaren.callbackinterface.RkUserListener;
import com.valtaren.tsdk.entity.RkPayInfos;

import java.util.Map;

/**
 * SDK工厂接口，把所有功能封装在工厂类之内。
 */
public interface SDKInterface {

    public void setUserListener(Activity act, RkUserListener listener);

    public void rkInit(final Activity context, RkInitCallback callback);

    public void rkLogin(Activity loginActivity, Object login);

    public void rkPay(final Activity payAct, RkPayInfos rPayInfo, RkPayCallback callback);

    public PayMsgInfo rkGetPayMsgInfo();

    public void rkOnResume(Activity act);

    public void rkOnStop(Activity act);

    public void rkOnDestory(Activity act);

    public void rkOnPause(Activity act);

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent intent);

    public int rkGetErrorCode();

    public void rkLogout(Activity act, Object logout);

    public void rkExit(Activity act, QuitCallback callback);


    public void rkExtendBi(Context applicationContext, String ext, Map<String, String> eventMap);
}
