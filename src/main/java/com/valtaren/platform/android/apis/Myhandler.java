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
	private Context mActivity=null;

	public Myhandler(Context activity) {
		this.mActivity = activity;
	}

	public void handleMessage(Message msg) {

		if (mActivity == null) {
			return;
		}
		switch (msg.what) {

		case 0:
			AppLog.v(TAG, "///-"+ResourceUtils.getString("loginsuccessed", mActivity));
			RkUtil.showToast(mActivity, ResourceUtils.getString("loginsuccessed", mActivity));
			break;
		case 1:
			RkUtil.showToast(mActivity, ResourceUtils.getString("usernameorpwdinvalid", mActivity));
			break;
		case 2:
			RkUtil.showToast(mActivity, String.valueOf(msg.obj));
			break;
		case 3:
			RkUtil.showToast(mActivity,  ResourceUtils.getString("regandloginsuccessed", mActivity));
			break;
		case 10:
			RkUtil.showToast(mActivity,ResourceUtils.getString("paychangesuccessed", mActivity));
			break;
		case 11:
			String payMsg = Result.getResult();
			RkUtil.showToast(mActivity, payMsg);
			break;
		case 12:
			RkUtil.showToast(mActivity,
					ResourceUtils.getString("paymentopenlater", mActivity));
			break;
		case -1:
			RkUtil.showToast(mActivity,
					ResourceUtils.getString("reqserverror", mActivity));
			break;
		case 31:
			RkUtil.showToast(mActivity, ResourceUtils.getString("logoutsuccessed", mActivity));
			break;
		case 32:
			RkUtil.showToast(mActivity, ResourceUtils.getString("logoutfailed", mActivity));
			break;
		}
	}
	}
