/*
 * Turns RKErrorCode values into toasts on the Context it was built with, covering login,
 * registration, payment and logout outcomes. Each message is matched on what, and most toast text
 * comes from string resources through ResourceUtils; codes that are not listed are ignored.
 */
package com.valtaren.platform.android.apis;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valtaren.platform.android.pay.Result;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

public class Myhandler extends Handler{
	private static final String TAG = Myhandler.class.getSimpleName();
	/**
	 * When this is null, handleMessage drops every message.
	 */
	private Context mActivity=null;

	public Myhandler(Context activity) {
		this.mActivity = activity;
	}

	public void handleMessage(Message msg) {

		if (mActivity == null) {
			return;
		}
		switch (msg.what) {

		case RKErrorCode.ERROR_LOGIN_OK:
			AppLog.v(TAG, "///-"+ResourceUtils.getString("loginsuccessed", mActivity));
			RkUtil.showToast(mActivity, ResourceUtils.getString("loginsuccessed", mActivity));
			break;
		case RKErrorCode.ERROR_LOGIN_FAIL:
			RkUtil.showToast(mActivity, ResourceUtils.getString("usernameorpwdinvalid", mActivity));
			break;
		case RKErrorCode.ERROR_REGIST_FAIL:
			// Registration failure shows msg.obj as the text; String.valueOf renders a null obj as
			// the word null.
			RkUtil.showToast(mActivity, String.valueOf(msg.obj));
			break;
		case RKErrorCode.ERROR_REGISTER_OK:
			RkUtil.showToast(mActivity,  ResourceUtils.getString("regandloginsuccessed", mActivity));
			break;
		case RKErrorCode.ERROR_PAY_OK:
			RkUtil.showToast(mActivity,ResourceUtils.getString("paychangesuccessed", mActivity));
			break;
		case RKErrorCode.ERROR_PAY_DEFAULT:
			// Shows whatever text Result.getResult() holds at the moment the message is handled.
			String payMsg = Result.getResult();
			RkUtil.showToast(mActivity, payMsg);
			break;
		case RKErrorCode.ERROR_NOT_OPEN:
			RkUtil.showToast(mActivity,
					ResourceUtils.getString("paymentopenlater", mActivity));
			break;
		case RKErrorCode.ERROR_EXCEPT:
			RkUtil.showToast(mActivity,
					ResourceUtils.getString("reqserverror", mActivity));
			break;
		case RKErrorCode.ERROR_LOGOUT_OK:
			RkUtil.showToast(mActivity, ResourceUtils.getString("logoutsuccessed", mActivity));
			break;
		case RKErrorCode.ERROR_LOGOUT_FAIL:
			RkUtil.showToast(mActivity, ResourceUtils.getString("logoutfailed", mActivity));
			break;
		}
	}
	}
