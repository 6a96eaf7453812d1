/*
 * Registration screen that either submits a new account name and password or logs in with a
 * locally stored tourist account, then routes the server's answer. The register button validates
 * input, shows a spinner and posts to the fast-login endpoint. The tourist button shows a spinner
 * with a switch-account button and starts a one-second Timer countdown whose ticks reach the main
 * thread through loadingHandler. When the countdown ends without a switch, the handler logs in
 * with the stored tourist credentials or requests a new tourist account. rkunameLogin builds its
 * request parameters from the shared userType and user fields; its response handler saves the
 * user, reports through AppConfig.loginCallback or opens the phone-binding screen, then finishes
 * the activity.
 */
package com.valtaren.platform.android.apis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valtaren.analytics.MobclickAgent;
import com.valtaren.loopj.http.LoopjHttpClient;
import com.valtaren.net.NetUtils;
import com.valtaren.net.StringUtils;
import com.valtaren.platform.android.data.DatabaseUtil;
import com.valtaren.platform.android.data.User;
import com.valtaren.platform.android.database.DES;
import com.valtaren.utils.AppConfig;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.RSA;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RKUserRegisterActivity extends Activity {
	
	public static final String TAG = "RKUserRegisterActivity";
	
	private EditText display_getuser_et,pwd_reset_et;
	/**
	 * ispass is copied from the stored tourist record, saved with the user after a successful
	 * login, and compared with today's date in yyyy-MM-dd form to decide whether a tourist is
	 * prompted to bind a phone.
	 */
	private String display_getuser,pwd_reset,ispass;//注册的账号名,密码
	private TextView valtaren_cancel_iv;//返回键
	private Button valtaren_register_btn,valtaren_phonenum_register_btn;//注册按钮
	private ImageView valtaren_protocol_iv;//注册协议
	private TextView valtaren_zeren_tv;
	private Button tourist_uname_login;//游客账号登陆	
	private boolean isSelected = true;//判断注册协议的点击事件布尔值	
	/**
	 * Stored tourist record (type "1") looked up before each login; whether it is null decides
	 * both the request parameters in rkunameLogin and the routing after a successful response.
	 */
	private User user ;		
	private ProgressDialog progressDialog;//加载框	
	/**
	 * Static, so the countdown value is shared by every instance of this screen;
	 * showRegisterDialog resets it to 2 before each countdown.
	 */
	private static int reclen=2;	//倒计时计数变量
	private Timer timer;	
	private View view;//本类实例化时要写的布局文件
	/**
	 * Set when a register request is sent and cleared by the success, failure and exception paths
	 * of rkunameLogin, so a second tap while a request is pending only shows a toast.
	 */
	private boolean isClickRegister = false;//没有点击注册按钮
	/**
	 * Set by the switch-account button of the countdown dialog and read by the timer task on its
	 * own thread at the next tick.
	 */
	private boolean isSwitchAccount = false;
	/**
	 * Overwritten only when a login response carries a phone field; for tourist logins "1" is
	 * treated as already bound, anything else leads to the phone-binding screen.
	 */
	private String phone ="0";//绑定手机状态	
	/**
	 * Set by the button pressed ("0" for register, "1" for tourist) and may be replaced by the
	 * userType the server returns, which then steers the routing of that same response.
	 */
	private String userType;	//用户账号类型
	/** 切换账号后布局加载后进行倒计时的处理的loadingHandler */
	private Handler loadingHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is resolved by name at runtime; the inflated view is kept so initView can
		// look up its children.
		view = inflater.inflate(FindViewByIdUtils.getLayout(this, "valtaren_fast_register_dialog"), null);
		setContentView(view);
		// initView must run before initData, because the listeners are attached to the fields it
		// fills.
		initView();
		initData();
	}
	
	private void initView(){		
		valtaren_cancel_iv = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_cancel_iv"));
		display_getuser_et = (EditText) view.findViewById(FindViewByIdUtils.getId(this, "display_getuser_et"));
		pwd_reset_et = (EditText) view.findViewById(FindViewByIdUtils.getId(this, "pwd_reset_et"));		
		valtaren_register_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_register_btn"));
		valtaren_protocol_iv = (ImageView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_protocol_iv"));
		valtaren_zeren_tv = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_zeren_tv"));
		tourist_uname_login = (Button) view.findViewById(FindViewByIdUtils.getId(this, "uname_action"));
		valtaren_phonenum_register_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_phonenum_register_btn"));		
	}
	
	@SuppressLint("HandlerLeak")
	private void initData(){
		valtaren_cancel_iv.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				RKUserRegisterActivity.this.finish();
			}
		});
		valtaren_phonenum_register_btn.setOnClickListener(new OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				if (RkUtil.isFastDoubleClick()) {// 控制重复点击 
	                RkUtil.showToast(RKUserRegisterActivity.this, ResourceUtils.getString("rk_user_login_click_time_short", RKUserRegisterActivity.this));
	                return;
	            } else {
					Intent intent = new Intent(RKUserRegisterActivity.this, RKGetPhoneRegActivity.class);
					startActivity(intent);
	            }
			}
		});
		tourist_uname_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {	
				if (RkUtil.isFastDoubleClick()) {// 控制重复点击 
	                RkUtil.showToast(RKUserRegisterActivity.this, ResourceUtils.getString("rk_user_login_click_time_short", RKUserRegisterActivity.this));
	                return;
	            } else {
	            	if (NetUtils.checkConnected(RKUserRegisterActivity.this)) {
	            		userType="1";
	    				// When no tourist record is stored the dialog shows a generic label, and
	    				// the countdown later asks the server for a new tourist account.
	    				user = DatabaseUtil.selectType(userType);//得到游客账号
	    				if (user != null) {
	    					String uname = user.getUserName();//游客账号名字
	    					ispass = user.getIspass();//获取后台下发字符串变量	    					
	    					showRegisterDialog(uname);
	    				} else {
	    					showRegisterDialog("游客帐户");
	    				}
	    			} else {
	    				RkUtil.showToast(RKUserRegisterActivity.this, ResourceUtils.getString("net_work_no_connected", RKUserRegisterActivity.this));
	    			}
				}							
			}
		});
		valtaren_register_btn.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (RkUtil.isFastDoubleClick()) {// 控制重复点击 
	                RkUtil.showToast(RKUserRegisterActivity.this, ResourceUtils.getString("rk_user_login_click_time_short", RKUserRegisterActivity.this));
	                return;
	            } else {
	            	display_getuser = display_getuser_et.getText().toString();
	            	pwd_reset = pwd_reset_et.getText().toString();	            	
	            	// Checks run in order and only the first failure is reported: name present, 6
	            	// to 16 characters and accepted by checkAccount; password 6 to 16 characters
	            	// without Chinese; agreement ticked; no request pending. A 5-character name
	            	// such as "abcde" stops at the length check.
	            	if (StringUtils.isEmptyString(display_getuser)) {
	            		RkUtil.showToast(RKUserRegisterActivity.this, FindViewByIdUtils.getString(RKUserRegisterActivity.this, "rk_user_name_no_null"));
					}else if(display_getuser.length()<6||display_getuser.length()> 16){
						RkUtil.showToast(RKUserRegisterActivity.this, FindViewByIdUtils.getString(RKUserRegisterActivity.this, "inputfour_sixth"));
	            	} else if (!StringUtils.checkAccount(display_getuser)) {
	            		RkUtil.showToast(RKUserRegisterActivity.this, FindViewByIdUtils.getString(RKUserRegisterActivity.this, "inputfour_sixth"));
	            	} else if (pwd_reset == null) {
	            		RkUtil.showToast(RKUserRegisterActivity.this, FindViewByIdUtils.getString(RKUserRegisterActivity.this, "rk_user_password_no_null"));
	            	} else if (pwd_reset.length() < 6|| pwd_reset.length() > 16) {
	            		RkUtil.showToast(RKUserRegisterActivity.this, FindViewByIdUtils.getString(RKUserRegisterActivity.this, "passwordinvalidtips"));
	            	} else if (StringUtils.checkPasswordZH(pwd_reset)) { // 屏蔽密码中文
	            		RkUtil.showToast(RKUserRegisterActivity.this, FindViewByIdUtils.getString(RKUserRegisterActivity.this, "rk_user_password_nohave_zh"));
	            	} else if (!isSelected) {
	            		RkUtil.showToast(RKUserRegisterActivity.this, FindViewByIdUtils.getString(RKUserRegisterActivity.this, "rk_user_shequ_serve_protocol_xuanze"));//请阅读并同意服务条款
	            	} else if (isClickRegister) {
	            		RkUtil.showToast(RKUserRegisterActivity.this, ResourceUtils.getString("rk_user_login_click_time_short", RKUserRegisterActivity.this));
	            	} else {
						if (NetUtils.checkConnected(RKUserRegisterActivity.this)) {
	            			isClickRegister = true;							
	            			userType="0";
	            			// Even for a register the stored tourist record is loaded, so its
	            			// ispass value is saved with the new account; userType "0" makes
	            			// rkunameLogin send the fast-login parameters.
	            			user = DatabaseUtil.selectType("1");
	            			isSwitchAccount = false;
	            			if (user != null) {
	            				ispass = user.getIspass();//获取后台下发字符串变量
	            			}
	            			// This spinner has no switch button and starts no countdown; it stays
	            			// until the response or failure handler of rkunameLogin cancels it.
	            			showRegisterDialogzc(display_getuser);		            			
	            			rkunameLogin(HttpConstants.fastloginurl,display_getuser, pwd_reset, null, true);
	            		} else {
	            			isClickRegister = false;
	            			RkUtil.showToast(RKUserRegisterActivity.this, ResourceUtils.getString("net_work_no_connected", RKUserRegisterActivity.this));	            				    			
	            		}						
					}
				}			
			}
		});
		valtaren_protocol_iv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Flipping the flag also swaps the checkbox image; the register button refuses to
				// submit while it is false.
				isSelected = !isSelected;
				int backgroundId = FindViewByIdUtils.getDrawable(RKUserRegisterActivity.this,isSelected ? "valtaren_user_register_checkbox_checked": "valtaren_user_register_checkbox_nochecked");
				((ImageView) v).setImageResource(backgroundId);
			}
		});	
		valtaren_zeren_tv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDisclaimers();
			}
		});
		// Created on the main thread from onCreate, so messages posted by the Timer thread are
		// handled on the main thread, where dialogs and requests can be used. 10000 means the
		// countdown expired, 10001 that the user chose to switch account.
		loadingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10000) {// 登陆
					if (reclen < 0) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}						
						isSwitchAccount = false;
						try {
							if (user != null) {								
								String uname = user.getUserName();//获取游客账号									
								String pwd = user.getPassword();
								AppLog.v("数据库里的游客帐号：", "uname=="+uname);
								// The stored password is decoded with DES using UriHelper.appId
								// before it is sent to the normal login endpoint.
								pwd = DES.decode(user.password, UriHelper.appId);							
								String ispass = user.getIspass();//获取后台下发字符
								System.out.println("ispass值为:"+ispass);
								rkunameLogin(HttpConstants.loginUrl, uname, pwd,null,true);	
							} else {
								AppLog.v("数据库里的游客帐号：", "userdata为空!!");
								// With no stored tourist, account and password are null and
								// rkunameLogin builds tourist-login parameters because user is
								// null.
								rkunameLogin(HttpConstants.touristUrl, null, null,null,null);		
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 10001){//切换账号弹出框
					// The dialog was already cancelled by its own button; the flag is reset and
					// the user stays on this screen to register or log in another way.
					isSwitchAccount = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}					
				}
			}
		};
	}
		
	/**
	* 函数功能说明 : 账号登录请求
	*/	
	public void rkunameLogin(String loginurl, String account, String password, String email, Boolean isFast) {
		
		// Any exception thrown while building or posting the request resets isClickRegister and
		// closes the spinner in the catch below.
		try {
			if (NetUtils.checkConnected(RKUserRegisterActivity.this)) {
				//组装请求参数
				RequestParams params = null ;
				// userType must be set before calling: "0" sends fast-login (register) parameters;
				// "1" sends normal login parameters when a tourist record is stored and
				// tourist-login parameters otherwise.
				if (userType.equals("0")) {
					params = UriHelper.getFastLoginUrl(account, password, email, isFast);
				} else if (userType.equals("1")) {
					if (user != null) {						
						params = UriHelper.getNormalLoginUrl(account, password, email, isFast);
					} else {
						params = UriHelper.getTouristLoginUrl();
					}
				}				
				// The callbacks below run after this method has returned, once the HTTP client
				// delivers the response.
				LoopjHttpClient.post(loginurl, params,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String result = response.toString();																		
						if (progressDialog != null) {
							progressDialog.cancel();
						}
						isClickRegister = false;						
						try {
							JSONObject jObject = new JSONObject(result);
							int rc = jObject.getInt("rc");
							// rc 0 marks success; the account data is read from the "content"
							// object of the same response.
							if (rc == 0) {
								JSONObject data = new JSONObject(result).getJSONObject("content");
									String usrAccount = "";
									if (data.has("rkaccount")) {
										usrAccount = data.getString("rkaccount");
									}									
									if (data.has("phone")) {
										phone = data.getString("phone");
									} 
									String rkpwd = "";
									if (data.has("rkpwd")) {
										// For a register the locally saved password is the one
										// just typed; for a tourist login it comes from the
										// response and is decoded with RSA.decodeByPublic.
										if (userType.equals("0")) {
											rkpwd = password;
										} else if (userType.equals("1")) {
											rkpwd =RSA.decodeByPublic(data.getString("rkpwd"));
										}
									}
									if (data.has("userType")) {
										// Replacing userType here changes which analytics event
										// and routing branch follow, and which parameters the next
										// call of this method builds.
										userType = data.getString("userType");//android端 更新二次请求数据类型
									}								
									// The user is saved and UriHelper.isLogined set before any
									// routing, so the binding screen and the callback both see a
									// logged-in state.
									LoginUtil.saveUser(data.getString("rkuid"),usrAccount, rkpwd, phone,false, userType,ispass, data.getString("token"),RKUserRegisterActivity.this);
									UriHelper.isLogined = true;
									// An analytics event carrying the uid is sent only when
									// UriHelper.isMobAgent is true.
									if (userType.equals("0")) {
										if (UriHelper.isMobAgent) {
											HashMap<String, String> hmp = new HashMap<String, String>();
											hmp.put("uid", data.getString("rkuid"));			    	
								        	MobclickAgent.onEvent(RKUserRegisterActivity.this, "signup_usernameloginnum", hmp); 
										}
									}else if (userType.equals("1")) {
										if (UriHelper.isMobAgent) {
											HashMap<String, String> hmp = new HashMap<String, String>();
											hmp.put("uid", data.getString("rkuid"));			    	
								        	MobclickAgent.onEvent(RKUserRegisterActivity.this, "signup_qucikloginnum", hmp); 
										}
									}
									if (userType.equals("0")) {
										Intent intent = new Intent(RKUserRegisterActivity.this, RKUserBandPhoneNumActivity.class);
										intent.putExtra("result", result);
										startActivity(intent);
									}
									// With a stored record, phone "1" finishes the login;
									// otherwise the binding screen opens unless ispass equals
									// today's date as yyyy-MM-dd, so a record whose ispass holds
									// today's date skips the prompt. Without a stored record only
									// phone "1" skips the binding screen.
									if (userType.equals("1")) {
										
										if (user != null) {

											String pattern = "yyyy-MM-dd";
											SimpleDateFormat df = new SimpleDateFormat(pattern);
											Date today = new Date();
																					
											String currentDate = df.format(today);
											
											if (phone.equals("1")) {
												AppConfig.loginCallback.onFinished(result);
											} else if (!currentDate.equals(ispass)) {
												Intent intent = new Intent(RKUserRegisterActivity.this, RKUserBandPhoneNumActivity.class);
												intent.putExtra("result", result);
												startActivity(intent);
											} else {
												AppConfig.loginCallback.onFinished(result);
											}
										} else if (!phone.equals("1")) {
											Intent intent = new Intent(RKUserRegisterActivity.this, RKUserBandPhoneNumActivity.class);
											intent.putExtra("result", result);
											startActivity(intent);
										} else {
											AppConfig.loginCallback.onFinished(result);
										}
									} else if (!userType.equals("0")) {
										AppConfig.loginCallback.onFinished(result);
									}
									// Every successful response ends here: this screen closes and
									// a "closeAct" broadcast is sent.
									finish();
									sendBroadcast(new Intent("closeAct"));
								} else {
									// The raw response goes to onError first; a missing msg field
									// then throws JSONException, caught below, so no toast
									// appears.
									AppConfig.loginCallback.onError(result + "");
									String data = new JSONObject(result).getString("msg");
									Toast.makeText(RKUserRegisterActivity.this, "" + data, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.i("RKLoginError", "trans-data from string to json error!");
							}
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers,responseString, throwable);
						// Transport failures report "-1" to the callback and unlock the register
						// button.
						AppConfig.loginCallback.onError("-1");
						isClickRegister =false;
						if (progressDialog != null) {
							progressDialog.cancel();
						}

					}					

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Failures with a JSON body are routed through the string variant, so both
						// kinds are handled the same way.
						onFailure(statusCode, headers, (String) null, throwable);
					}
					});
			} else {
				isClickRegister =false;
				RkUtil.showToast(RKUserRegisterActivity.this, ResourceUtils.getString("net_work_no_connected", RKUserRegisterActivity.this));
			}
		} catch (Exception e) {
			isClickRegister =false;
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			e.printStackTrace();
		}
	}
	
	/**
	* 函数功能说明 : 免责声明弹出框
	*/	
	private void showDisclaimers() {
    	// The dialog is not cancelable, so only button1 of the disclaimer layout closes it; its
    	// content is set on the window after show().
    	final Dialog dlg = new Dialog(this, FindViewByIdUtils.getStyle(this, "RkGacMainMenuTheme")); 
    	dlg.show();
    	dlg.setCancelable(false);
    	Window window = dlg.getWindow();  
    	window.setContentView(FindViewByIdUtils.getLayout(this, "valtaren_dialog_disclaimers_view"));
    	Button ok = (Button) window.findViewById(FindViewByIdUtils.getId(this, "button1"));  
        ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();	
			}
		});  
    }
	
	/**
	 * Replaces the progressDialog field, so later cancel calls in rkunameLogin close this spinner.
	 */
	private void showRegisterDialogzc(String name) {
		progressDialog = new ProgressDialog(this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setMessage(name+"正在登陆中...");
    	progressDialog.setCancelable(false);   
    	progressDialog.show();    	
    }
    
    /**
     * 函数功能说明 : 登陆加载条
     * 参数说明 : name-账号名字
     */
	private void showRegisterDialog(String name) {		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(name + "正在登陆中...");
		progressDialog.setCancelable(false);		
		// Pressing the switch button only sets a flag and closes the dialog; the timer task
		// notices the flag on its next tick.
		progressDialog.setButton("切换帐号",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isSwitchAccount = true;
					dialog.cancel();
				}
			});
		progressDialog.show();	
		// Ticks come at 0, 1000 and 2000 ms, taking reclen from 2 to 1, 0, then -1, so message
		// 10000 is sent about two seconds after the dialog appears unless the switch button was
		// pressed first.
		reclen = 2;						//倒计时计数变量
		timer = new Timer(); 	
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				reclen--;
				// The switch flag is checked before the countdown, so a switch wins even on the
				// tick where reclen drops below zero.
				if (isSwitchAccount) {
					timer.cancel();
					timer =null;
					loadingHandler.sendEmptyMessage(10001);
				} else if (reclen < 0) {
					if (!isSwitchAccount) {									
						loadingHandler.sendEmptyMessage(10000);
					}
					timer.cancel();
					timer =null;
				}
			}
		}, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {			
		super.onDestroy();
		// Cancelling the timer here stops further ticks from posting to loadingHandler after the
		// screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}		
	}	
}
