/*
 * Shows the signed-in account's details and links to password change and phone binding. onCreate
 * inflates the layout, fetches user info from the network service and wires the buttons. The
 * fetched JSON fills the phone and last-login views. A broadcast with action "userInfoBandPhone"
 * is registered in onCreate and unregistered in onDestroy. It triggers a fresh fetch, so a newly
 * bound phone appears on this page. The preferences editor is created once in onCreate and reused
 * by the bind button.
 */
package com.valtaren.platform.android.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.net.NetUtils;
import com.valtaren.net.ValtarenNetLib;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.platform.android.utils.DoAsyncTask;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RKUserinfoActivity extends AbsBaseActivity {
	private ImageView valtaren_comback_iv;// 账号安全返回主界面图标
	private TextView valtaren_user_name_tv;// 账号安全用户名称
	private Button valtaren_changepb_btn;// 账号安全修改密码按钮
	private TextView valtaren_user_phonenum_tv;// 账号安全绑定手机号码
	private TextView valtaren_user_last_logintime_tv;// 上次登陆时间
	private TextView valtaren_user_bind_phone_btn;// 绑定手机按钮
	private String valtaren_user_name;// 用户账号
	private String valtaren_user_last_logintime;// 上次登陆时间
	private String valtaren_user_phonenum;// 绑定的手机号码
	private final String TAG = RKUserinfoActivity.class.getSimpleName();
	private SharedPreferences preferences;// 偏好设置
	SharedPreferences.Editor et;// 偏好设置编辑器
	/**
	 * Set only from the server reply: false when the phone field is "0", true otherwise.
	 */
	private boolean isphone = false;// 标记是否已经绑定了手机
	private View view;
	private Context instance;
	private boolean isband = false;

	/**
	 * Re-runs the whole user-info request on each matching broadcast, so the phone views and bind
	 * button are refreshed in place.
	 */
	private BroadcastReceiver bandPhoneBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("userInfoBandPhone")) {
				requestDataFromService();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(FindViewByIdUtils.getLayout(this, "valtaren_account_info"), null);
		setContentView(view);
		preferences = getSharedPreferences("rekoophone", Context.MODE_PRIVATE);// 模式是本程序私有
		et = preferences.edit();
		requestDataFromService();
		initView();
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("userInfoBandPhone");
		registerReceiver(bandPhoneBroadcastReceiver, filter);

	}

	private void requestDataFromService() {
		// The task and result callbacks read this field, so it is assigned here before either of
		// them runs.
		instance = this;
		// With no connection, no request is made and only a toast is shown.
		if (NetUtils.checkConnected(instance)) {
			new DoAsyncTask(instance, ResourceUtils.getString("findpwd_dialog_title", instance),

					new DoAsyncTask.DoTask() {
						@Override
						public Object task() {
							return ValtarenNetLib.getService(instance).getUserInfo();
						}
					},

					new DoAsyncTask.PostResult() {
						@Override
						public void result(Object result) {
							if (result != null) {
								try {
									BaseBean b = ((BaseBean) result);
									// getString throws JSONException for a missing key, which
									// skips the rest of this block and leaves the fields assigned
									// so far as they are.
									JSONObject jsonObject = new JSONObject(b.getContent());
									valtaren_user_name = jsonObject.getString("rkaccount"); //游戏账号
									valtaren_user_last_logintime = jsonObject.getString("last_logintime");
									valtaren_user_phonenum = jsonObject.getString("phone");
									// A phone value of "0" means no phone is bound, so the views
									// keep their layout defaults. Any other value is shown and the
									// bind button is disabled, so an account with a bound phone
									// cannot start binding again.
									if (valtaren_user_phonenum.equals("0")) {
										isphone = false;
									} else {
										isphone = true;
										valtaren_user_phonenum_tv.setText(valtaren_user_phonenum);
										valtaren_user_bind_phone_btn.setText(FindViewByIdUtils.getStringId(RKUserinfoActivity.this, "rk_user_yesband_phone"));
										valtaren_user_bind_phone_btn.setEnabled(false);
									}
									// Runs in both branches, so the last login time is shown
									// whether or not a phone is bound.
									valtaren_user_last_logintime_tv.setText(valtaren_user_last_logintime);
									AppLog.e(TAG, b.getContent());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								RkUtil.showToast(instance, ResourceUtils.getString("resetpwd_net_success", instance));
							}
						}
					}, true, true);
		} else {
			RkUtil.showToast(instance, ResourceUtils.getString("net_work_no_connected", instance));
		}
	}

	private void initView() {
		valtaren_comback_iv = (ImageView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_comback_iv"));
		valtaren_user_name_tv = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_user_name_tv"));
		valtaren_changepb_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_changepb_btn"));
		valtaren_user_phonenum_tv = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_user_phonenum_tv"));
		valtaren_user_last_logintime_tv = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_user_last_logintime_tv"));
		valtaren_user_bind_phone_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_user_bind_phone_btn"));
	}

	private void initData() {
		// The name comes from the in-memory current user, not from the account field parsed out of
		// the server reply.
		valtaren_user_name_tv.setText(UriHelper.currentUser.userName);
		// 信息返回
		valtaren_comback_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 修改密码
		valtaren_changepb_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RKUserinfoActivity.this, RKUserCenterChangePassword.class);
				startActivity(intent);
			}
		});
		// 绑定手机
		valtaren_user_bind_phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RKUserinfoActivity.this, RKUserBandPhoneNumActivity.class);
				startActivity(intent);
				// commit writes synchronously, so the flag is stored before this click handler
				// returns.
				et.putBoolean("comeformUserInfo", true);// 记录从账号信息页进入
				et.commit();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(bandPhoneBroadcastReceiver);
	}
}
