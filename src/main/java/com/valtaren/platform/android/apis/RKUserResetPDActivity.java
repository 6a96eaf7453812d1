/*
 * Second step of a password reset: it takes the account and verification code from the starting
 * Intent, checks the new password typed twice, and passes account, password and code to the reset
 * service through DoAsyncTask. initView must run before initData, because initData attaches
 * listeners to the views that initView finds and uses the instance context it sets. On a "0"
 * result code it broadcasts "CloseBroadcast" and finishes; on any other code it shows the server
 * message in a toast and in a dialog.
 */
package com.valtaren.platform.android.apis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

public class RKUserResetPDActivity extends AbsBaseActivity{
	
	private final String LAYOUT = "valtaren_activity_resetpwd";
	private final String TAG=RKUserResetPDActivity.class.getSimpleName();
	private Context instance;
	private View view;
	private EditText newpwd_et;
	private EditText resurepwd_et;
	private Button sure_btn;
	private String newpwd;
	private String resurepwd;
	private String account,code;
	private TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is looked up by its name through ResourceUtils, not by a generated R
		// constant, so the name in LAYOUT must match a layout resource in the app.
		view = LayoutInflater.from(this).inflate(ResourceUtils.getLayout(LAYOUT, this), null);
		setContentView(view);
		initView();
		initData();
	}
	private void initView() {
		instance = this;
		back = (TextView) view.findViewById(ResourceUtils.getId("back", this));//返回按钮
		newpwd_et = (EditText)view.findViewById(ResourceUtils.getId("newpwd", this));//新密码
		resurepwd_et = (EditText)view.findViewById(ResourceUtils.getId("resurepwd", this));//确认密码
		sure_btn = (Button)view.findViewById(ResourceUtils.getId("sure", this));//确认
	}
	private void initData() {
		Intent intent=getIntent();
		// The activity must be started with an extras bundle carrying "account" and "vericode", as
		// RKUserResetPasswordActivity does; without extras, bundle is null here.
		Bundle bundle=intent.getExtras();
		account=bundle.getString("account");
		code=bundle.getString("vericode");
		AppLog.e(TAG, "account = "+ account);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RKUserResetPDActivity.this.finish();
			}
		});
		
		sure_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newpwd = newpwd_et.getText().toString();
				resurepwd = resurepwd_et.getText().toString();
				// Both fields must be 6 to 16 characters long and identical; for example "abc12"
				// (5 characters) or "abcdef" against "abcdeg" fails and shows the resetpwd_check
				// toast.
				if (newpwd.length()>=6&&newpwd.length()<=16
						&&resurepwd.length()>=6
						&&resurepwd.length()<=16
						&&newpwd.equals(resurepwd)) {
					// Character rules are left to StringUtils.checkPassword and are tested only
					// after the length and match checks pass.
					boolean newPwdValid = StringUtils.checkPassword(newpwd);
					boolean confirmPwdValid = StringUtils.checkPassword(resurepwd);
					if (newPwdValid&&confirmPwdValid) {
						if (NetUtils.checkConnected(instance)) {
							new DoAsyncTask(instance, ResourceUtils.getString("findpwd_dialog_title", instance), new DoTask() {
								
								@Override
								public Object task() {
									// resurepwd is sent, which equals newpwd after the check
									// above; code is the verification code accepted in the first
									// step.
									return ValtarenNetLib.getService(instance).getResetPassword(account, resurepwd, code);
								}
							}, new PostResult() {
								
								@Override
								public void result(Object result) {
									if (result!=null) {
										BaseBean b=(BaseBean) result;
										AppLog.e(TAG, "result:code="+b.getCode()+",msg="+b.getMsg());
										// Only the code string "0" counts as success; every other
										// code is handled as a failure that shows the server's
										// message.
										if (b.getCode().equals("0")) {
											RkUtil.showToast(instance, ResourceUtils.getString("resetpwd_success", instance));
											// RKUserResetPasswordActivity registers a receiver for
											// this action, so the first-step screen also finishes
											// and the user leaves both steps.
											sendBroadcast(new Intent("CloseBroadcast"));//发送关闭界面广播
											RKUserResetPDActivity.this.finish();
										}else {
											RkUtil.showToast(instance, b.getMsg());
											// The dialog's button finishes the activity, back to the
											// first step for a new code.
											Dialog alertDialog = new AlertDialog.Builder(instance).   
													setTitle("提示").   
													setMessage(b.getMsg()).   
													setPositiveButton("确定", new DialogInterface.OnClickListener() {   
														@Override
														public void onClick(DialogInterface dialog, int which) {   
															RKUserResetPDActivity.this.finish();
														}   
													}).  
													create();
											alertDialog.show();
										}
									}else {
										// With a null result only a toast is shown, and the screen
										// stays open so the user can submit again.
										RkUtil.showToast(instance, ResourceUtils.getString("resetpwd_net_success", instance));
									}
								}
							}, true, true);
						}else {
							RkUtil.showToast(instance, ResourceUtils.getString("net_work_no_connected", instance));
						}
					}else {
						RkUtil.showToast(instance, ResourceUtils.getString("password_checked_stytle", instance));
					}
				}else {
					RkUtil.showToast(instance, ResourceUtils.getString("resetpwd_check", instance));
				}	
			}
		});
	}
}
