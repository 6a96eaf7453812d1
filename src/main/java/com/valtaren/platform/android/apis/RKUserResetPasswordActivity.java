/*
 * First step of a password reset: the user enters an account, asks for a verification code, then
 * enters the code and moves on to RKUserResetPDActivity. Both buttons apply the same account
 * checks before any network call: not empty, 5 to 70 characters, StringUtils.checkAccount, and a
 * live connection. A "0" result from getVeriCode starts a Timer whose thread sets isChecking and
 * posts messages to a main-thread Handler that enables or disables the get-code button. A receiver
 * for "CloseBroadcast" is registered in onCreate and unregistered in onDestroy, so this screen
 * finishes when the second step succeeds.
 */
package com.valtaren.platform.android.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.net.NetUtils;
import com.valtaren.net.ValtarenNetLib;
import com.valtaren.net.StringUtils;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.platform.android.utils.DoAsyncTask;
import com.valtaren.platform.android.utils.DoAsyncTask.DoTask;
import com.valtaren.platform.android.utils.DoAsyncTask.PostResult;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码界面
 */
public class RKUserResetPasswordActivity extends AbsBaseActivity{
	
	private final String TAG = RKUserResetPasswordActivity.class.getSimpleName();
	private Context instance;
	private View view;
	private EditText valtaren_reset_username_et;
	private EditText valtaren_reset_msg_check_num_et;
	private TextView valtaren_reset_get_checknum_btn;
	private Button valtaren_resetpassword_btn;
	private TextView valtaren_comback_iv;
	private String valtaren_reset_username;
	private String valtaren_getcheck_num;//校验码
	
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	/**
	 * Written by the timer thread and read by the Handler on the main thread; it stays true from
	 * the first tick until the tick that carries 0.
	 */
	public boolean isChecking = false;
	/**
	 * Remaining countdown ticks, set by setTimeTask and decremented only by the timer thread.
	 */
	private int times = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(FindViewByIdUtils.getLayout(this, "valtaren_user_reset_password"), null);
		setContentView(view);
		initView();
		initData();
		// This registration is paired with unregisterReceiver in onDestroy; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();//广播过滤器
		filter.addAction("CloseBroadcast");
		this.registerReceiver(closeBroadcastReceiver, filter);//注册该广播接收者
	}
	private void initView() {
		instance = this;
		valtaren_comback_iv = (TextView)view.findViewById(FindViewByIdUtils.getId(this, "valtaren_comback_iv"));//返回按钮
		valtaren_reset_username_et = (EditText)view.findViewById(FindViewByIdUtils.getId(this, "valtaren_reset_username_et"));//帐号
		valtaren_reset_msg_check_num_et = (EditText)view.findViewById(FindViewByIdUtils.getId(this, "valtaren_reset_msg_check_num_et"));//找回密码验证码
		valtaren_reset_get_checknum_btn = (TextView)view.findViewById(FindViewByIdUtils.getId(this, "valtaren_reset_get_checknum_btn"));//点击获取验证码
		valtaren_resetpassword_btn = (Button)view.findViewById(FindViewByIdUtils.getId(this, "valtaren_resetpassword_btn"));//下一步
		// The no-argument Handler binds to the Looper of the thread that creates it, here the main
		// thread, so handleMessage may change the button while the timer thread may not.
		// message.what is ignored, and only isChecking decides the button state.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isChecking) {
					valtaren_reset_get_checknum_btn.setEnabled(false);
				}else {
					valtaren_reset_get_checknum_btn.setEnabled(true);
					// Cancelling here stops further ticks once the countdown reaches 0; timer is
					// null if no code was ever requested.
					if (timer != null) {
						timer.cancel();
						task = null;
					}
				}
			}
		};
	}
	private void initData() {
		valtaren_comback_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RKUserResetPasswordActivity.this.finish();
			}
		});
		
		valtaren_reset_get_checknum_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				valtaren_reset_username = valtaren_reset_username_et.getText().toString();
				if (valtaren_reset_username !=null&&!"".equals(valtaren_reset_username)) {
					// The bounds are inclusive: a 4-character account fails here and gets the same
					// inputfour_sixth toast as an account rejected by checkAccount.
					if (valtaren_reset_username.length()>=5&&valtaren_reset_username.length()<=70) {
						boolean checkAccount = StringUtils.checkAccount(valtaren_reset_username);
						if (checkAccount) {
							if (NetUtils.checkConnected(instance)) {
								new DoAsyncTask(instance, ResourceUtils.getString("findpwd_dialog_title", RKUserResetPasswordActivity.this), new DoTask() {
									
									@Override
									public Object task() {
										return ValtarenNetLib.getService(RKUserResetPasswordActivity.this).getVeriCode(valtaren_reset_username);
									}
								}, new PostResult() {
									
									@Override
									public void result(Object result) {
										
										if (result !=null) {
											BaseBean b = (BaseBean) result;
											AppLog.e(TAG, b.getMsg());
											if (b.getCode().equals("0")) {
												AppLog.d("TAG", "获取验证码成功:"+ b.getMsg());
												RkUtil.showToast(instance, ResourceUtils.getString("findpwd_getvericode_send", RKUserResetPasswordActivity.this));
												// The countdown starts only on success, so after a
												// failed request the get-code button stays enabled
												// for an immediate retry.
												setTimeTask();
											}else {
												RkUtil.showToast(instance, b.getMsg());
												AppLog.d("TAG", "获取验证码失败:"+ b.getMsg());
											}
										}else {
											AppLog.d("TAG", "获取验证码失败:"+ result);
											RkUtil.showToast(instance, ResourceUtils.getString("resetpwd_net_success", instance));
										}
									}
								}, true, true);
							}else {
								RkUtil.showToast(instance, ResourceUtils.getString("net_work_no_connected", instance));
							}	
						}else {
							RkUtil.showToast(instance, FindViewByIdUtils.getString(instance, "inputfour_sixth"));
						}
					}else {
						RkUtil.showToast(instance, FindViewByIdUtils.getString(instance, "inputfour_sixth"));
					}
				}else {
					RkUtil.showToast(RKUserResetPasswordActivity.this, ResourceUtils.getString("rk_user_phone_num_nonull", RKUserResetPasswordActivity.this));
				}
			}
		});
		valtaren_resetpassword_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				valtaren_reset_username = valtaren_reset_username_et.getText().toString();
				valtaren_getcheck_num = valtaren_reset_msg_check_num_et.getText().toString();
				if (valtaren_reset_username != null&&!"".equals(valtaren_reset_username)) {
					if (valtaren_reset_username.length()>=5&&valtaren_reset_username.length()<=70) {
						boolean checkAccount = StringUtils.checkAccount(valtaren_reset_username);
						if (checkAccount) {
							// Only emptiness is checked here; whether the code is right is decided
							// by the checkVeriCode call.
							if(valtaren_getcheck_num !=null&&!valtaren_getcheck_num.equals("")){
								if (NetUtils.checkConnected(instance)) {
									new DoAsyncTask(instance, ResourceUtils.getString("findpwd_dialog_title", instance), new DoTask() {
										
										@Override
										public Object task() {
											return ValtarenNetLib.getService(instance).checkVeriCode(valtaren_reset_username, valtaren_reset_username, valtaren_getcheck_num);
										}
									}, new PostResult() {
										
										@Override
										public void result(Object result) {
											if (result !=null) {
												BaseBean b = (BaseBean) result;
												AppLog.e(TAG, b.getMsg());
												if (b.getCode().equals("0")) {
													AppLog.d("TAG", "检查验证码成功:"+ b.getMsg());
													// The extras use the keys "account" and "vericode"
													// that RKUserResetPDActivity.initData reads; this
													// screen stays underneath and is closed later by the
													// broadcast.
													Intent intent = new Intent();
													Bundle bundle = new Bundle();
													bundle.putString("account", valtaren_reset_username);
													bundle.putString("vericode", valtaren_getcheck_num);
													intent.setClass(RKUserResetPasswordActivity.this, RKUserResetPDActivity.class);
													intent.putExtras(bundle);
													startActivity(intent);
												}else {
													RkUtil.showToast(instance, b.getMsg()+"");
												}
											}
										}
									}, true, true);
								}else {
									RkUtil.showToast(instance, ResourceUtils.getString("net_work_no_connected", instance));
								}
							}else {
								RkUtil.showToast(instance, FindViewByIdUtils.getString(instance, "rk_user_check_num_nonull"));
							}
						}else {
							RkUtil.showToast(instance, FindViewByIdUtils.getString(instance, "inputfour_sixth"));
						}
					}else {
						RkUtil.showToast(instance, FindViewByIdUtils.getString(instance, "inputfour_sixth"));
					}
				}else {
					RkUtil.showToast(RKUserResetPasswordActivity.this, ResourceUtils.getString("rk_user_username_nonull", RKUserResetPasswordActivity.this));
				}
			}
		});
	}
	/**
	 * 设置timer定时倒计时
	 */
	private void setTimeTask() {
		// The countdown is 60 ticks, one second apart, with the first after one second. The
		// messages carry 60 down to 0, about 61 seconds in all. At 0, isChecking is set to false
		// before the message is sent, so that message re-enables the button and cancels the timer.
		times = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isChecking = true;
				Message message = new Message();
				// Post-decrement: the first tick takes num 60 and leaves times at 59, and the last
				// takes num 0 and leaves times at -1.
				int num = times--;
				message.what = num;
				if (num == 0) {
					isChecking = false;
				}
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}
	
	private BroadcastReceiver closeBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("CloseBroadcast")) {
				finish();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeBroadcastReceiver);//页面销毁时取消广播
		// Cancelling the timer stops ticks from posting to the Handler after the activity is gone;
		// timer is null if no code was requested.
		if (timer != null) {
			timer.cancel();
			task = null;
		}
	}
}
