/*
 * Binds a phone number to the current user in two steps: SmsCodeTask requests a code, then
 * SubmitTask submits the phone number and code. Each step shows a blocking progress dialog that
 * the task closes. A successful code request makes mHandler start a 60-second Timer. The timer's
 * ticks go to handler, which keeps the get-code button disabled while isChecking is true. When the
 * activity is opened from a login with a "result" extra, leaving by the back arrow, the Back key
 * or a successful bind passes that result to AppConfig.loginCallback.
 */
package com.valtaren.platform.android.apis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.analytics.MobclickAgent;
import com.valtaren.net.NetUtils;
import com.valtaren.net.ValtarenNetLib;
import com.valtaren.net.StringUtils;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.utils.AppConfig;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;
import com.valtaren.platform.android.utils.ShowProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RKUserBandPhoneNumActivity extends AbsBaseActivity {
	private View view;
	private TextView valtaren_comback_iv;
	private EditText valtaren_bindphone_username_et;
	private EditText valtaren_bindphone_msg_check_num_et;
	private TextView valtaren_bindphone_get_checknum_btn;
	private Button valtaren_bindphone_btn;
	/**
	 * This holds the "result" extra. When it is non-null, the screen was opened from a login.
	 */
	private String returnResult;
	private String valtaren_check_num; // 验证码
	private String valtaren_write_phonenum; // 填写的手机号
	private int fromLogin;
	/**
	 * Countdown handler built in initView. It receives the Timer's ticks.
	 */
	private Handler handler;
	private ProgressDialog progressDialog;
	Timer timer;
	/**
	 * True while a SubmitTask is pending. A second tap then only shows a "too short" toast. It is
	 * cleared in SubmitTask.onPostExecute.
	 */
	private boolean isgetBand = false;

	/**
	 * These are the message codes handled by mHandler.
	 */
	private final int NETWORK_FAILED = -1;
	private final int LOGIN_SUCCESS = -2;
	private final int SEND_SMS_CODE_SUCCESS = -3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(ResourceUtils.getLayout("valtaren_user_bind_phonenum",this), null);
		setContentView(view);
		// initView has to run first, because initData attaches listeners to the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		valtaren_comback_iv = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_comback_iv"));
		valtaren_bindphone_username_et = (EditText) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_bindphone_username_et"));
		valtaren_bindphone_msg_check_num_et = (EditText) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_bindphone_msg_check_num_et"));
		valtaren_bindphone_get_checknum_btn = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_bindphone_get_checknum_btn"));
		valtaren_bindphone_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_bindphone_btn"));
		returnResult = getIntent().getStringExtra("result");
		fromLogin = returnResult != null ? 1 : 0; // a login brought it here: Back completes that login

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// msg.what is ignored here; only isChecking decides whether the button is enabled.
				if (isChecking) {
					valtaren_bindphone_get_checknum_btn.setEnabled(false);
				} else {
					valtaren_bindphone_get_checknum_btn.setEnabled(true);
					if (null != timer) {
						timer.cancel();
						timer = null;

					}
				}

			}
		};
	}

	private void initData() {
		valtaren_comback_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
				Date d = new Date();
				String str = df.format(d);
				// Leaving without binding still saves the current user, stamped with today's
				// yyyy-MM-dd date, and completes the login callback when a login brought it here.
				String rkuid =UriHelper.currentUser.mid;
				String account =UriHelper.currentUser.getUserName();
				String password = UriHelper.currentUser.getPassword();
				String phone = UriHelper.currentUser.getPhone();
				boolean isfast = UriHelper.currentUser.isFast();
				String usertype =UriHelper.currentUser.getUserType();
				String token = UriHelper.currentUser.getToken();
				// The user is stored with the yyyy-MM-dd date formatted just above.
				LoginUtil.saveUser(rkuid, account, password, phone, isfast, usertype, str, token, RKUserBandPhoneNumActivity.this);
                Log.v("当前日期", str);
				if (returnResult != null) AppConfig.loginCallback.onFinished(returnResult);
				if(UriHelper.isMobAgent){
				HashMap<String, String> hmp =new HashMap<String, String>();
				hmp.put("login_visitorblindcancelnum", "1");
				MobclickAgent.onEvent(RKUserBandPhoneNumActivity.this,"login_visitorblindcancelnum",hmp);
				}
				finish();
			}
		});

		/**
		 * 获取验证码
		 */
		valtaren_bindphone_get_checknum_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取所填手机号
				valtaren_write_phonenum = valtaren_bindphone_username_et.getText().toString();
				// An invalid number gets a toast and no request is sent.
				if (!StringUtils.judgeMobileNum(valtaren_write_phonenum)) {
					RkUtil.showToast(RKUserBandPhoneNumActivity.this,ResourceUtils.getString("inputerrortips",RKUserBandPhoneNumActivity.this));
				} else if (NetUtils.checkConnected(RKUserBandPhoneNumActivity.this)) {
					// The dialog is shown before the task starts, and the task cancels it in
					// onPostExecute.
					showRegisterDialog();
					new SmsCodeTask().execute();
				} else {
					RkUtil.showToast(RKUserBandPhoneNumActivity.this,ResourceUtils.getString("net_work_no_connected",RKUserBandPhoneNumActivity.this));
				}
			}
		});

		/**
		 * 提交手机号和验证码
		 */
		valtaren_bindphone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UriHelper.isMobAgent){
					HashMap<String, String> hmp = new HashMap<String,String>();
					hmp.put("login_visitorbindnum", "1");
					MobclickAgent.onEvent(RKUserBandPhoneNumActivity.this,"login_visitorbindnum", hmp);
				}
				// The analytics event above is logged on every tap. Only taps that pass the
				// double-click filter go on to validation.
				if (!RkUtil.isFastDoubleClick()) {
					// 获取验证码
					valtaren_check_num = valtaren_bindphone_msg_check_num_et.getText().toString();
					// 获取所填手机号
					valtaren_write_phonenum = valtaren_bindphone_username_et.getText().toString();
					if (!StringUtils.judgeMobileNum(valtaren_write_phonenum)) {
						RkUtil.showToast(RKUserBandPhoneNumActivity.this,ResourceUtils.getString("inputerrortips",RKUserBandPhoneNumActivity.this));
					} else if (StringUtils.isEmptyString(valtaren_check_num)) {

						RkUtil.showToast(RKUserBandPhoneNumActivity.this,ResourceUtils.getString("inputerrortips",RKUserBandPhoneNumActivity.this));
					} else if (isgetBand) {
						RkUtil.showToast(RKUserBandPhoneNumActivity.this,ResourceUtils.getString("rk_user_login_click_time_short",RKUserBandPhoneNumActivity.this));
					} else if (NetUtils.checkConnected(RKUserBandPhoneNumActivity.this)) {
						isgetBand = true;
						showRegisterDialog();
						new SubmitTask().execute();
					} else {
						isgetBand = false;
						RkUtil.showToast(RKUserBandPhoneNumActivity.this,ResourceUtils.getString("net_work_no_connected",RKUserBandPhoneNumActivity.this));
					}
				}
			}
		});

	}

	/**
	 * 注册对话框
	 */
	private void showRegisterDialog() {
		// A new dialog is made on each call, and the field keeps only the latest one for the tasks
		// to cancel.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(ResourceUtils.getString("bandwait", RKUserBandPhoneNumActivity.this));
		// The dialog cannot be cancelled, so the user waits until the task's onPostExecute closes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * 手机功能键监听 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When a login brought it here (fromLogin is 1), Back hands that login's result to the
			// login callback; else it falls through to the default handling.
			if (fromLogin == 1 && event.getRepeatCount() == 0) {
				System.gc();
				finish();
				AppConfig.loginCallback.onFinished(returnResult);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	class SmsCodeTask extends AsyncTask<Void, Void, String> {

		ValtarenNetLib service = null;

		@Override
		protected void onPreExecute() {
			// The service is obtained on the main thread before the background work begins.
			service = ValtarenNetLib.getService(RKUserBandPhoneNumActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String phoneNum = valtaren_bindphone_username_et.getText().toString();
			BaseBean bean = service.getSmsCode(phoneNum);
			// The result is "0" on success, otherwise the server's message, which mHandler shows
			// as a toast.
			return "0".equals(bean.getCode()) ? "0"	: bean.getMsg();
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			Message message = new Message();
			if ("0".equals(result)) {
				message.what = SEND_SMS_CODE_SUCCESS;
				// The button is disabled at once, because the countdown's first tick only arrives
				// one second later.
				valtaren_bindphone_get_checknum_btn.setEnabled(false);
			} else {
				message.what = NETWORK_FAILED;
				message.obj = result;
			}
			if(UriHelper.isMobAgent){
				HashMap<String, String> hmp = new HashMap<String,String>();
				hmp.put("signup_phonecodenum", "1");
				MobclickAgent.onEvent(RKUserBandPhoneNumActivity.this,"signup_phonecodenum", hmp);
			}

			mHandler.sendMessage(message);
		}

	}
	class SubmitTask extends AsyncTask<Void, Void, String> {

		ValtarenNetLib service = null;

		@Override
		protected void onPreExecute() {
			service = ValtarenNetLib.getService(RKUserBandPhoneNumActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String msg;
			String phoneNum = valtaren_bindphone_username_et.getText().toString();
			String smsCode = valtaren_bindphone_msg_check_num_et.getText().toString();
			// The inputs are checked again for emptiness. The local tips text is not "0", so
			// onPostExecute shows it as the error toast.
			if (StringUtils.isEmptyString(phoneNum)|| StringUtils.isEmptyString(smsCode)) {
				msg =ResourceUtils.getString("inputerrortips", RKUserBandPhoneNumActivity.this);
			} else {
				BaseBean bean = service.getSubmitBindPhone(phoneNum, smsCode);
				msg = "0".equals(bean.getCode()) ? "0" : bean.getMsg();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			// The flag is cleared on both success and failure, so a failed bind can be submitted
			// again.
			isgetBand = false;
			if ("0".equals(result)) {
				RkUtil.showToast(RKUserBandPhoneNumActivity.this,ResourceUtils.getString("bind_succed", RKUserBandPhoneNumActivity.this));
				if (returnResult != null) AppConfig.loginCallback.onFinished(returnResult);
				sendBroadcast(new Intent("userInfoBandPhone")); // account info shows the new phone
				if(UriHelper.isMobAgent){
					HashMap<String, String> hmp = new HashMap<String,String>();
					hmp.put("Login_vistorblindingnum", "1");
					MobclickAgent.onEvent(RKUserBandPhoneNumActivity.this,"Login_vistorblindingnum", hmp);
				}
				finish();
			} else {
				// A failure result is shown as given: either the server's message or the local
				// tips text.
				RkUtil.showToast(RKUserBandPhoneNumActivity.this,result.toString());
			}
		}

	}

	/**
	 * isChecking is true while the resend countdown runs. It is read by handler on the main thread
	 * and cleared on the Timer thread.
	 */
	public boolean isChecking = false;
	/**
	 * times holds the seconds left in the countdown, starting at allTimes.
	 */
	int times = 0;
	final int allTimes = 60;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ShowProgress.ShowProgressOff();
			switch (msg.what) {
			case NETWORK_FAILED:
				RkUtil.showToast(RKUserBandPhoneNumActivity.this, (String) msg.obj);
				break;
			case SEND_SMS_CODE_SUCCESS:
				RkUtil.showToast(RKUserBandPhoneNumActivity.this, ResourceUtils.getString("getcodesuccessed", RKUserBandPhoneNumActivity.this));
				isChecking = true;
				times = allTimes;
				timer = new Timer();
				// Trace: the first tick comes after 1 s and sends 60, leaving times at 59. The
				// 60th tick sends 1, leaves times at 0 and clears isChecking. The first message
				// handled after that re-enables the button and cancels the timer.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = times--;
						handler.sendMessage(message);
						if (times == 0) {
							isChecking = false;
						}
					}
				}, 1000, 1000);
				break;
			case LOGIN_SUCCESS:
				RkUtil.showToast(RKUserBandPhoneNumActivity.this, ResourceUtils.getString("bind_succed", RKUserBandPhoneNumActivity.this));
				finish();
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops the Timer thread from sending ticks after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
