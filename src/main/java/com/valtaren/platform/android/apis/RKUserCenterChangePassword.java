/*
 * Runs a change-password screen: it inflates its layout by resource name, looks up the back and
 * confirm views and the two password fields, then attaches click handlers. Back closes the
 * activity. Confirm reads both passwords, checks their characters and then their lengths, checks
 * connectivity, and hands the changePassword call to DoAsyncTask. The callback turns the returned
 * BaseBean into a toast and closes the screen only on success.
 */
package com.valtaren.platform.android.apis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.net.NetUtils;
import com.valtaren.net.ValtarenNetLib;
import com.valtaren.net.StringUtils;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.platform.android.utils.DoAsyncTask;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

public class RKUserCenterChangePassword extends AbsBaseActivity {

	private final String TAG = RKUserResetPDActivity.class.getSimpleName();
	private View view;
	private TextView back;
	private EditText new_pwd;
	private EditText old_pwd;
	private Button sure_btn;

	/**
	 * Set in initView to this activity; the click handlers and async callbacks use it as their
	 * Context.
	 */
	private Context instance;
	private String newpwd;
	private String oldpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = LayoutInflater.from(this).inflate(
				ResourceUtils.getLayout("valtaren_usercenter_change_password",
						this), null);
		setContentView(view);
		// initView must run first, because initData attaches listeners to the views it finds;
		// otherwise back and sure_btn would still be null.
		initView();
		initData();
	}

	private void initView() {

		instance = this;

		back = (TextView) view.findViewById(ResourceUtils.getId("back", this));
		new_pwd = (EditText) view.findViewById(ResourceUtils.getId("new_pwd", this));
		old_pwd = (EditText) view.findViewById(ResourceUtils.getId("old_pwd", this));
		sure_btn = (Button) view.findViewById(ResourceUtils.getId("sure", this));
	}

	private void initData() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both values are stored in fields so that the task below passes the text read at
				// click time to changePassword.
				newpwd = new_pwd.getText().toString();

				oldpwd = old_pwd.getText().toString();

				if (StringUtils.checkPasswordZH(newpwd)) {// true 不合法
					// 提示 密码不合法
					RkUtil.showToast(
							RKUserCenterChangePassword.this,
							FindViewByIdUtils.getString(
									RKUserCenterChangePassword.this,
									"rk_user_password_nohave_zh"));
				} else {
					if (StringUtils.checkPasswordZH(oldpwd)) {// true 不合法

						// 提示 密码不合法
						RkUtil.showToast(
								RKUserCenterChangePassword.this,
								FindViewByIdUtils.getString(
										RKUserCenterChangePassword.this,
										"rk_user_password_nohave_zh"));
					} else {
						// Both lengths must be from 6 to 16 inclusive; for example, a 5- or
						// 17-character password shows resetpwd_check. A password rejected for its
						// characters gets the earlier message instead, because that check runs
						// first.
						if (newpwd.length() >= 6 && newpwd.length() <= 16
								&& oldpwd.length() >= 6 && oldpwd.length() <= 16) {
							// Connectivity is checked before any request is made; when offline,
							// only a toast is shown.
							if (NetUtils.checkConnected(instance)) {
								new DoAsyncTask(instance, ResourceUtils
										.getString("findpwd_dialog_title",
												instance),
										new DoAsyncTask.DoTask() {
											// The Object returned here is the changePassword
											// result that reaches result below; it is treated as a
											// BaseBean or null.
											public Object task() {
												return ValtarenNetLib
														.getService(instance)
														.changePassword(
																newpwd, oldpwd);
											}
										}, new DoAsyncTask.PostResult() {
											public void result(Object result) {

												// A null result gets a generic failure toast;
												// anything else is cast to BaseBean.
												if (result != null) {
													BaseBean b = (BaseBean) result;
													AppLog.e(TAG, "result:code="
															+ b.getCode()
															+ ",msg="
															+ b.getMsg());
													// Only code "0" counts as success and closes the
													// screen. Any other code shows the server's message
													// and leaves the screen open for another try.
													if (b.getCode().equals("0")) {
														RkUtil.showToast(
																instance,
																ResourceUtils
																		.getString(
																				"resetpwd_success",
																				instance));
														finish();
														AppLog.d(TAG, "修改密码成功"
																+ b.getMsg());
													} else {
														RkUtil.showToast(
																instance,
																b.getMsg());
														AppLog.d(TAG, "修改密码失败"
																+ b.getMsg());
													}

												} else {
													// 修改密码失败
													RkUtil.showToast(
															instance,
															ResourceUtils
																	.getString(
																			"resetpwd_is_fail",
																			instance));
												}

											}
										}, true, true);

							} else {
								RkUtil.showToast(instance,
										ResourceUtils.getString(
												"net_work_no_connected",
												instance));
							}
						} else {
							RkUtil.showToast(instance, ResourceUtils
									.getString("resetpwd_check", instance));
						}
					}

				}

			}
		});
	}
}
