/*
 * Runs a login screen with two modes, account name with password or phone number with an SMS code
 * or a stored password, plus a drop-down for picking a saved account. Every login path goes
 * through showRegisterDialog: a login-button press, a pick from the drop-down, or the automatic
 * relogin of the newest stored account in onCreate. That method shows a progress dialog and starts
 * a short countdown. When the countdown ends, handler_All on the main thread calls
 * rkLoopjPostLogin, which picks the endpoint and parameters from userType and phoneLoginType. The
 * response handler saves the user, then reports through AppConfig.loginCallback or opens the
 * phone-binding screen, and finishes. The fields userName, password, userType, phoneLoginType and
 * ispass are set by listeners and read only when the countdown fires; isOnclick blocks a second
 * submission until an outcome clears it.
 */
package com.valtaren.platform.android.apis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valtaren.analytics.MobclickAgent;
import com.valtaren.loopj.http.LoopjHttpClient;
import com.valtaren.net.NetUtils;
import com.valtaren.net.ValtarenNetLib;
import com.valtaren.net.StringUtils;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.platform.android.data.DatabaseUtil;
import com.valtaren.platform.android.data.User;
import com.valtaren.utils.AppConfig;
import com.valtaren.platform.android.utils.DoAsyncTask;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.RSA;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;
import com.valtaren.platform.android.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PopupWindow.OnDismissListener so every dismissal of the account popup resets
 * mShowing, whatever closed it.
 */
public class LoginActivity extends Activity implements PopupWindow.OnDismissListener {

	public static final String TAG = "LoginActivity";
	private ProgressDialog progressDialog;
	private EditText usn;
	private EditText pwd;
	private TextView login_cancel;
	private TextView findpwd_action;
	private Button login;
	private Button spiner_btn;
	private Button regist_btn;

	private ImageView phone_num_login;
	private ImageView user_name_login;

	private View view;
	/**
	 * Seconds left before another SMS code may be requested; setTimeTask resets it to 60 and the
	 * timer thread lowers it by one each second.
	 */
	private int times = 60;
	/**
	 * Countdown ticks before the automatic login request; reset to 2 on each showRegisterDialog
	 * call, which gives the user roughly two seconds to press the switch-account button.
	 */
	private int time_prog = 2;
	private Timer timer;
	private Timer timer_prog;

	private TextView version_tv;
	private TimerTask task;
	/**
	 * True while the SMS-code cooldown runs; handler_All reads it on every tick to decide whether
	 * the code button stays disabled.
	 */
	public boolean isChecking = true;
	private Context instance;
	private TextView login_phone_code_tv;
	private String phonenum;
	private String seccode;
	private String userName;
	private String userType = "0"; // 0:代表普通用户登录；1：代表是切换帐号用户；2：代表手机登录
	private String password;
	/**
	 * Date stamp of a stored non-phone account; the success handler compares it with today's
	 * yyyy-MM-dd string to decide whether the phone-binding screen opens.
	 */
	private String ispass;
	/**
	 * Replaced by the response's "phone" field on success; if the response has no such field, the
	 * previous value is kept.
	 */
	private String phone = "0";// 是否绑定手机的验证
	private String phoneLoginType = "1";// 1：验证码登录；2：密码登录
	/**
	 * Set by the dialog's switch-account button and polled by the login countdown; every new login
	 * start clears it so an old press cannot abort the new countdown.
	 */
	private boolean isSwitchAccount = false;
	private ImageView dh_user;
	private ImageView dh_phone;
	/**
	 * Screen x positions of the two mode indicator images; translation() refreshes them just
	 * before each slide animation.
	 */
	private int userx;
	private int phonex;
	/**
	 * Holds the same list object as users (getData returns users), so removing a name from users
	 * also shrinks what the adapter shows.
	 */
	private List<String> mData;
	private LinearLayout fastuserlist;
	private ListView mListView;
	private PopupWindow mPopup;

	/**
	 * Tracks whether the popup is on screen, so one button can both show and hide it.
	 */
	private boolean mShowing;
	/**
	 * Ensures initPopup runs only once while saved accounts exist; cleared when the list turns out
	 * empty.
	 */
	private boolean mInitPopup;
	/**
	 * Saved account names, index-aligned with userList, so a popup row position can be used
	 * directly as a userList index.
	 */
	List<String> mList = new ArrayList<String>();
	MyAdapter adapter;
	private List<String> users;
	private User[] user;
	private boolean isOnclick = false;
	/**
	 * Key read from the launching intent under "callback_id" (0 if absent), used to fetch the
	 * login callback from ActivityCallbackManager.
	 */
	private long callbackId;
	private List<User> userList;

	/**
	 * Receives messages from the two timer threads and runs their effects on the main thread:
	 * 10001 is an SMS cooldown tick, 0 starts the login request, 1 means the user chose to switch
	 * account.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_All = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10001) {
				// During the cooldown the code button stays disabled; once times reaches 0 it is
				// enabled again and the cooldown timer is stopped.
				if (isChecking) {
					login_phone_code_tv.setEnabled(false);
				} else {
					login_phone_code_tv.setEnabled(true);
					if (timer != null) {
						timer.cancel();
						task = null;
					}
				}
			} else if (msg.what == 0) {
				// Types "0" and "1" both post to loginUrl; type "2" posts to the SMS-code endpoint
				// or the phone-password endpoint, as phoneLoginType selects.
				if (userType.equals("0")) {
					rkLoopjPostLogin(HttpConstants.loginUrl, userName, password,
							null, true);
				} else if (userType.equals("2")) {
					if (phoneLoginType.equals("1")) {
						rkLoopjPostLogin(HttpConstants.phonesmsurl, userName,
								password, null, true);
					} else if (phoneLoginType.equals("2")) {
						rkLoopjPostLogin(HttpConstants.phoneLoginUrl,
								userName, password, null, true);
					}
				} else if (userType.endsWith("1")) {
					rkLoopjPostLogin(HttpConstants.loginUrl, userName, password,
							null, true);
				}
			} else if (msg.what == 1) {
				// Clears both flags so the login button works again, then closes the progress
				// dialog.
				isSwitchAccount = false;
				isOnclick = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the title bar cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout, like every view id below, is resolved from its name through
		// FindViewByIdUtils rather than from compiled R constants.
		view = inflater.inflate(
				FindViewByIdUtils.getLayout(this, "valtaren_login"), null);
		instance = this;
		setContentView(view);
		initView();
		initData();

		// Only when login_finish is "No" does the callback registered under callbackId become
		// AppConfig.loginCallback; removeCallback takes it out of the manager, so it is handed
		// over once.
		if (HttpConstants.login_finish.equals("No")) {
			callbackId = getIntent().getLongExtra("callback_id", 0);
			boolean isExist	= ActivityCallbackManager.isCallbackExist(callbackId);
			if(isExist) {
				AppConfig.loginCallback = ActivityCallbackManager.removeCallback(callbackId);
			}
		}
		// Must run before the block below, because it fills userList and mList from the database.
		setDefaultUser();

		// 注册自定义动作（receiver所接收的广播）
		IntentFilter filter = new IntentFilter();
		// A "closeAct" broadcast finishes this screen; the receiver is unregistered in onDestroy.
		filter.addAction("closeAct");
		registerReceiver(closeOrGetPasswordReceiver, filter);
		// Automatic relogin uses userList index 0, the newest stored account. If the list is
		// empty, a fresh User is used, and its name decides whether anything happens.
		User userInfo = new User();
		if (userList != null) {
			if (userList.size() > 0) {
				userInfo = userList.get(0);
			}
			userName = userInfo.getUserName();
			if (userName != null && !"".equals(userName)) {
				password = userInfo.getPassword();
				userType = userInfo.getUserType();
				// A stored phone account logs in again through the phone-password endpoint, since
				// no SMS code is available.
				if (userType.equals("2")) {
					phoneLoginType = "2";
				} else {
					ispass = userInfo.getIspass();
				}

				// The automatic login dialog is shown only when islogout is 0.
				if (HttpConstants.islogout == 0) { // 登录成功标志（退出成功，isLogined=false,用于在登录的时候去掉“自动正在登陆中”）
					showRegisterDialog(userName);
				}
			}
		}
	}

	private void initView() {

		usn = (EditText) view.findViewById(FindViewByIdUtils.getId(this,
				"edt_usn"));
		// 输入框选择全文
		usn.setSelectAllOnFocus(true);

		pwd = (EditText) view
				.findViewById(FindViewByIdUtils.getId(this, "e_pwd"));
		// 输入框选择全文
		pwd.setSelectAllOnFocus(true);

		login_cancel = (TextView) view.findViewById(FindViewByIdUtils.getId(
				this, "cancel_btn"));
		// 无法登录
		findpwd_action = (TextView) view.findViewById(FindViewByIdUtils.getId(
				this, "findpwd_action"));
		login = (Button) view.findViewById(FindViewByIdUtils
				.getId(this, "login"));
		regist_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this,
				"register_login"));

		// 版本
		version_tv = (TextView) view.findViewById(FindViewByIdUtils.getId(this,
				"version"));

		// 版本号
		version_tv.setText("v" + HttpConstants.version);

		// 切换帐号
		spiner_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this,
				"spiner_btn"));

		// phone_num_login
		phone_num_login = (ImageView) view.findViewById(FindViewByIdUtils
				.getId(this, "phone_num_login"));
		user_name_login = (ImageView) view.findViewById(FindViewByIdUtils
				.getId(this, "user_name_login"));
		login_phone_code_tv = (TextView) findViewById(FindViewByIdUtils.getId(
				this, "login_phone_code_tv"));
		// Paint.setFlags replaces all existing paint flags, leaving the underline flag alone.
		login_phone_code_tv.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG); // 下划线

		// 切换帐号显示效果 dh_user (R.id.dh_user)
		dh_user = (ImageView) findViewById(FindViewByIdUtils.getId(this,
				"dh_user"));

		// dh_phone (R.id.dh_phone)
		dh_phone = (ImageView) findViewById(FindViewByIdUtils.getId(this,
				"dh_phone"));
		// R.id.fastuserlist
		// 向下弹出列表
		fastuserlist = (LinearLayout) findViewById(FindViewByIdUtils.getId(
				this, "fastuserlist"));

	}

	private void initData() {
		// Opens the password-reset screen, and records an analytics event only when
		// UriHelper.isMobAgent is on.
		findpwd_action.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						RKUserResetPasswordActivity.class);
				startActivity(intent);

				if (UriHelper.isMobAgent) {
					HashMap<String, String> hmp = new HashMap<String, String>();
					hmp.put("forgetnum", "1");
					MobclickAgent.onEvent(LoginActivity.this,
							"Login_forgetnum", hmp);
				}

			}
		});

		// Reports a cancel through AppConfig.loginCallback before finishing, so that callback must
		// already be set.
		login_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				AppConfig.loginCallback.onCancel();
				LoginActivity.this.finish();

			}
		});

		// Sets login_finish to "Yes" before finishing; onCreate takes over a callback only when
		// that value is "No".
		regist_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,
						RKGetPhoneRegActivity.class);
				startActivity(intent);
				HttpConstants.login_finish = "Yes";
				LoginActivity.this.finish();
			}
		});

		// Switches to account-name mode: userType "0", and the saved-account button becomes
		// visible.
		user_name_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				usn.setHint("用户名");
				pwd.setHint("密码");
				login_phone_code_tv.setVisibility(View.GONE);
				spiner_btn.setVisibility(View.VISIBLE);
				userType = "0";

				// Positions are measured before the animation is built, because the slide distance
				// depends on where both indicators are now.
				translation();
				dh_user.bringToFront(); // dh_user(R.id.dh_user)
				// dh_user starts at the phone indicator's x and slides back to its own place. For
				// example, userx 100 and phonex 400 give -(100-400) = 300, so it starts 300 px
				// right.
				Animation translateAnimation = new TranslateAnimation(
						-(userx - phonex), 0, 0, 0);
				AppLog.v("动画平移",
						"距离===" + (userx - phonex));
				translateAnimation.setDuration(300);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						dh_phone.setVisibility(View.INVISIBLE); // 返回状态原型
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dh_user.setVisibility(View.VISIBLE); // 帐号
						// 切换

						user_name_login
								.setImageResource(FindViewByIdUtils.getDrawable(
										LoginActivity.this,
										"valtaren_uname_phone_press"));
						// 手机号登录
						phone_num_login
								.setImageResource(FindViewByIdUtils.getDrawable(
										LoginActivity.this,
										"valtaren_phone_login_normal"));
					}
				});

				dh_user.startAnimation(translateAnimation); // 获取帐号
			}
		});
		// Switches to phone mode with SMS-code login (phoneLoginType "1"); from then on the
		// password field holds the received code.
		phone_num_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				usn.setHint("您的手机号");
				pwd.setHint("验证码");
				login_phone_code_tv.setVisibility(View.VISIBLE);
				spiner_btn.setVisibility(View.INVISIBLE);
				userType = "2";

				phoneLoginType = "1";

				translation();
				dh_user.bringToFront(); // dh_user(R.id.dh_user)
				// The mirror of the slide above: with userx 100 and phonex 400 the offset is -300,
				// so dh_phone starts at the user indicator's x and slides right to its own place.
				Animation translateAnimation = new TranslateAnimation(userx
						- phonex, 0, 0, 0);
				AppLog.v("动画平移",
						"距离===" + (userx - phonex));
				translateAnimation.setDuration(300);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						dh_user.setVisibility(View.INVISIBLE); // 设置获取状态（帐号）
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						user_name_login
								.setImageResource(FindViewByIdUtils.getDrawable(
										LoginActivity.this,
										"valtaren_uname_login_normal"));
						phone_num_login
								.setImageResource(FindViewByIdUtils.getDrawable(
										LoginActivity.this,
										"valtaren_phone_login_press"));
						dh_phone.setVisibility(View.VISIBLE);

					}
				});
				dh_phone.startAnimation(translateAnimation); // 返回状态
			}
		});

		// 获取验证码
		login_phone_code_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores taps that RkUtil.isFastDoubleClick reports as coming too close together.
				if (!RkUtil.isFastDoubleClick()) { // 防止快速点击
					phonenum = usn.getText().toString();
					// 请输入手机号
					if (phonenum == null || "".equals(phonenum)) {
						RkUtil.showToast(LoginActivity.this, ResourceUtils
								.getString("rk_user_phone_num_nonull",
										LoginActivity.this));
					} else {
						// The number is checked locally before any network call is made.
						if (!StringUtils.judgeMobileNum(phonenum)) {
							// // 手机号不合法
							RkUtil.showToast(LoginActivity.this, ResourceUtils
									.getString("findpwd_check_phone_fail",
											LoginActivity.this));
						} else {

							if (NetUtils.checkConnected(instance)) {
								// 正在获取验证码...
								new DoAsyncTask(instance, ResourceUtils
										.getString("findpwd_dialog_title",
												LoginActivity.this),
										new DoAsyncTask.DoTask() {

											@Override
											public Object task()
													throws UnsupportedEncodingException {
												return ValtarenNetLib
														.getService(
																LoginActivity.this)
														.getLoginCode(
																phonenum);
											}
										}, new DoAsyncTask.PostResult() {
											@Override
											public void result(Object result) {
												if (result != null) {
													BaseBean b = (BaseBean) result;
													AppLog.e(TAG, b.getMsg());
													// Code "0" means the SMS was sent; only then does
													// the 60-second cooldown start, so a failed request
													// leaves the button usable.
													if (b.getCode().equals("0")) {
														setTimeTask(); // 设置定时器
														AppLog.d("TAG",
																"获取验证码成功:"
																		+ b.getMsg());
														// 获取验证码成功
														RkUtil.showToast(
																instance,
																ResourceUtils
																		.getString(
																				"findpwd_getvericode_send",
																				LoginActivity.this));

														if (UriHelper.isMobAgent) {
															HashMap<String, String> hmp = new HashMap<String, String>();
															hmp.put("signup_phonecodenum",
																	b.getContent());
															MobclickAgent
																	.onEvent(
																			LoginActivity.this,
																			"signup_phonecodenum",
																			hmp);
														}

													} else {
														// 获取验证码失败

														RkUtil.showToast(
																instance,
																b.getMsg());
														AppLog.d("TAG",
																"获取验证码失败:"
																		+ b.getMsg());
													}

												} else {
													AppLog.d("TAG",
															"获取验证码失败:"
																	+ result);

													RkUtil.showToast(instance,
															"获取验证码失败");
												}
											}
										}, true, true);

							} else { // 网络无链接提示
								RkUtil.showToast(instance, ResourceUtils
										.getString("net_work_no_connected",
												instance));
							}

						}

					}
				}
			}
		});

		// 登陆
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both fields are read fresh on each press; the countdown later reads these same
				// fields.
				userName = usn.getText().toString();
				password = pwd.getText().toString();

				if (NetUtils.checkConnected(LoginActivity.this)) {
					// Account mode needs both fields filled and a name of 4 to 70 characters; for
					// example, "abc" has length 3 and is rejected.
					if (userType.equals("0")) {
						if (TextUtils.isEmpty(userName)
								|| TextUtils.isEmpty(password)) {
							// 用户名或密码不能为空
							RkUtil.showToast(LoginActivity.this, ResourceUtils
									.getString("loginpwdusertip",
											LoginActivity.this));
							return;
						} else {
							if (userName.length() < 4 || userName.length() > 70) {
								RkUtil.showToast(LoginActivity.this, FindViewByIdUtils
										.getString(LoginActivity.this,"inputfour_sixth"));
								return;
							}
						}
					} else if (userType.equals("2")) {
						// 手机号为空
						if (userName == null || "".equals(userName)) {
							RkUtil.showToast(LoginActivity.this,

									ResourceUtils.getString(
											"rk_user_phone_num_nonull",
											LoginActivity.this));
							return;
						}
						// 手机号不合法
						if (!StringUtils.judgeMobileNum(userName)) {
							RkUtil.showToast(LoginActivity.this,
									ResourceUtils.getString(
											"findpwd_check_phone_fail",
											LoginActivity.this));
							return;
						}
					}

					// Every mode then passes checkAccount and a 6 to 16 character rule on the
					// password field, which holds the SMS code in phone mode.
					if (!StringUtils.checkAccount(userName)) {
						RkUtil.showToast(LoginActivity.this,
								FindViewByIdUtils.getString(
										LoginActivity.this, "inputfour_sixth"));
					} else {
						if ("".equals(password) || password == null) {
							RkUtil.showToast(
									LoginActivity.this,
									FindViewByIdUtils
											.getString(LoginActivity.this,
													"valtaren_pass_yanzhen_null"));

						} else {
							if (password.length() < 6 || password.length() > 16) {
								// 密码格式错误，请及时修改
								RkUtil.showToast(LoginActivity.this,
										FindViewByIdUtils.getString(
												LoginActivity.this,
												"passwordinvalidtips"));
								return;
							}
							// 防止重复点击登录
							if (isOnclick) {
								RkUtil.showToast(LoginActivity.this, ResourceUtils
										.getString("rk_user_login_click_time_short",
												LoginActivity.this));
							} else {
								isOnclick = true;
								isSwitchAccount = false;
								showRegisterDialog(userName);
							}
						}

					}
				} else {
					isOnclick = false;
					RkUtil.showToast(LoginActivity.this, ResourceUtils
							.getString("net_work_no_connected",
									LoginActivity.this));
				}
			}
		});

		spiner_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The analytics event fires on every tap, before the fast-click check.
				if (UriHelper.isMobAgent) { // Login_userviewonnum
					HashMap<String, String> hmp = new HashMap<String, String>();
					hmp.put("Login_userviewonnum", "1");
					MobclickAgent.onEvent(LoginActivity.this,
							"Login_userviewonnum", hmp);
				}

				// 防止快速点击
				if (!RkUtil.isFastDoubleClick()) {
					// 没有账号时
					if (mList.size() == 0) {
						mInitPopup = false;
						// 没有任何账号
						RkUtil.showToast(LoginActivity.this, ResourceUtils
								.getString("rk_login_noaccounts",
										LoginActivity.this));
					} else {
						// The popup is built lazily, on first use, after layout has happened, so
						// fastuserlist already has a real width.
						if (mList != null && mList.size() > 0 && !mInitPopup) {
							mInitPopup = true;
							initPopup();
						}
						// A second tap dismisses the popup; onDismiss then clears mShowing, so the
						// next tap shows it again.
						if (mPopup != null) { // 判断是否显示列表，然后进行显示或隐藏
							if (!mShowing) {
								// 显示在指定的View 0,0代表x,y轴的位移
								mPopup.showAsDropDown(fastuserlist, 0, 0);
								mShowing = true;
							} else {
								mPopup.dismiss();
							}
						}
					}

				}
			}
		});

	}

	/**
	 * Loads every stored user and saves each one again through LoginUtil.saveUser, unless
	 * isNewUser is "1". Then it calls deleteAllUser and reads the store a second time. Only this
	 * second read feeds userList, mList and UriHelper.currentUser.
	 */
	private void setDefaultUser() {
		user = DatabaseUtil.getInstance(LoginActivity.this).getAllUser();
		if (user != null) {
			for (int i = 0; i < user.length; i++) {
				String mid = user[i].mid;
				String token = user[i].token;
				String userName = user[i].userName;
				String password = user[i].password;
				String usertype = user[i].userType;
				// A blank or null stored type is treated as "0", an ordinary account.
				if (usertype != null && !"".equals(usertype)) {
					usertype = user[i].userType;
				} else {
					usertype = "0";
				}
				System.out.println("老数据userName" + userName + "===");
				if (!HttpConstants.isNewUser.equals("1")) {
					LoginUtil.saveUser(mid, userName, password, null, false,
							usertype, null, token, instance);
				}
			}

		}

		DatabaseUtil.deleteAllUser();

		user = DatabaseUtil.getInstance(LoginActivity.this)
				.getAllUser();
		if (user != null) {
			// Appends to mList without clearing it, so this relies on being called once per
			// activity.
			userToArrayList(user);
		}
		if (user != null) {
			setUser(user);
		}

	}

	/**
	 * Copies mid, token and name of the first stored user into UriHelper.currentUser; an empty
	 * array leaves currentUser as it was.
	 */
	private void setUser(User[] user) {
		User rkuser = new User();
		if (user.length != 0) {
			User us = user[0];// 最新登录最近用户啊
			rkuser.setMid(us.mid);
			rkuser.token = us.token;
			rkuser.userName = us.userName;
			UriHelper.currentUser = rkuser;
		}
	}

	/**
	 * Skips users with a null name, and adds to both lists together so they stay index-aligned.
	 */
	private void userToArrayList(User[] user) {
		userList = new ArrayList<User>();
		for (User u : user) {
			if (u.userName != null) {
				mList.add(u.userName);
				userList.add(u);
			}
		}
	}

	/**
	 * After confirmation, removes the name from users (the adapter's list) and from the database.
	 * It then redraws the popup and drops the same position from mList and userList, so row
	 * positions still match userList.
	 */
	private void deleteUser(final String username, final int position) {
		new AlertDialog.Builder(LoginActivity.this)
				.setTitle("删除帐户")
				.setMessage("你确定要删除帐户吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						users.remove(username);
						DatabaseUtil.getInstance(LoginActivity.this)
								.deleteUsers(username);
						user = DatabaseUtil.getInstance(LoginActivity.this).getAllUser();
						adapter.notifyDataSetChanged();
						mList.remove(position);
						userList.remove(position);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Copies mList into a new list for the adapter and sizes the popup to fastuserlist's current
	 * width. It is built focusable and outside-touchable, with a background, so a tap outside
	 * closes it.
	 */
	public void initPopup() {

		mData = getData();

		mListView = new ListView(this);

		adapter = new MyAdapter(this, mData);
		mListView.setAdapter(adapter);

		int width = fastuserlist.getWidth();

		// 指定列表的宽度
		mPopup = new PopupWindow(mListView, width, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		mPopup.setOutsideTouchable(true);
		// 背景
		mPopup.setBackgroundDrawable(getResources().getDrawable(
				FindViewByIdUtils.getDrawable(this, "valtaren_bg_pop")));
		mPopup.setOnDismissListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Loads the chosen stored account into UriHelper.currentUser and into the shared
				// credential fields, then starts the usual countdown login.
				mPopup.dismiss();
				User rkuser = new User();
				rkuser.setMid(userList.get(position).getMid());
				rkuser.token = userList.get(position).token;
				rkuser.password = userList.get(position).password;
				rkuser.userName = userList.get(position).userName;
				rkuser.userType = userList.get(position).userType;

				rkuser.phone = userList.get(position).phone;
				UriHelper.currentUser = rkuser;

				userName = rkuser.userName;
				password = rkuser.password;
				// Types "0" and "1" carry their stored ispass along; a type "2" account uses the
				// phone-password endpoint.
				if ("0".equals(rkuser.userType)) {
					userType = "0";
					ispass = userList.get(position).ispass;
				} else if ("1".equals(rkuser.userType)) {
					ispass = userList.get(position).ispass;
					userType = "1";
				} else if ("2".equals(rkuser.userType)) {
					userType = "2";
					phoneLoginType = "2";
				}
				isSwitchAccount = false;
				showRegisterDialog(rkuser.userName);

			}
		});
	}

	/**
	 * Returns a copy of mList and keeps it in users, so deleteUser and the adapter work on one
	 * list while mList is changed separately.
	 */
	private List<String> getData() {
		users = new ArrayList<String>();

		for (int i = 0; i < mList.size(); i++) {
			users.add(mList.get(i));
		}

		return users;
	}

	/**
	 * Runs for every way the popup closes: the toggle button, an outside tap, or an item click.
	 */
	@Override
	public void onDismiss() {
		mShowing = false;
	}

	/**
	 * getCount reads the list passed to the constructor, while getView reads the mData field; both
	 * are the same object returned by getData.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<String> list;

		public MyAdapter(Context context, List<String> mData) {

			mInflater = LayoutInflater.from(context);
			list = mData;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			AppLog.v(TAG, "list size:" + list.size());
			return list.size();
		}

		/**
		 * Returns the row position, not the name; code here looks up rows by position in userList.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through a ViewHolder stored in its tag. Each bind sets a new delete
		 * listener that captures this row's name and position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holderview = null;

			if (convertView == null) {
				holderview = new ViewHolder();
				convertView = mInflater
						.inflate(
								FindViewByIdUtils.getLayout(LoginActivity.this,
										"valtaren_popwindow_textview"), null);
				// username
				holderview.username = (TextView) convertView
						.findViewById(FindViewByIdUtils.getId(
								LoginActivity.this, "su_tv"));
				holderview.delbut = (ImageView) convertView
						.findViewById(FindViewByIdUtils.getId(
								LoginActivity.this, "un_dels"));
				holderview.fgx = (ImageView) convertView
						.findViewById(FindViewByIdUtils.getId(
								LoginActivity.this, "fgx"));
				convertView.setTag(holderview);
			} else {
				holderview = (ViewHolder) convertView.getTag();
			}

			holderview.username.setText(mData.get(position));

			final String username = mData.get(position);

			AppLog.v("切换帐户里的数据", username);

			holderview.delbut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View convertView) {
					deleteUser(username, position);
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the views of one popup row in the row's tag, so recycled rows skip repeated
	 * findViewById calls.
	 */
	public final class ViewHolder {
		public TextView username;
		public ImageView delbut;
		public ImageView fgx;
	}

	// 显示登录进度框，倒计时结束后发起登录
	private void showRegisterDialog(String uname) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("正在登陆");
		progressDialog.setMessage(uname + "正在登陆中...");
		progressDialog.setCancelable(false);
		// Only sets a flag and closes the dialog; the countdown thread notices the flag on its
		// next tick and sends message 1.
		progressDialog.setButton("切换帐号",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isSwitchAccount = true;
						dialog.cancel();
					}
				});
		progressDialog.show();

		time_prog = 2;
		Timer prog = timer_prog; // a countdown still running would cancel and null the new timer
		if (prog != null) {
			prog.cancel();
		}
		// TimerTask runs on the Timer's own thread, so the login start and dialog cleanup are
		// posted to handler_All instead of being done here.
		timer_prog = new Timer();

		timer_prog.schedule(new TimerTask() {
			@Override
			public void run() {
				// Ticks come at 0, 1000 and 2000 ms, lowering time_prog from 2 to 1, then 0, then
				// -1. The login message goes out on the third tick, about two seconds after the
				// dialog appears.
				time_prog--;
				if (isSwitchAccount) {
					timer_prog.cancel();
					timer_prog = null;
					handler_All.sendEmptyMessage(1); // 切换账号
				} else {
					if (time_prog < 0) {
						timer_prog.cancel();
						timer_prog = null;
						// Checked again in case the switch button was pressed between the two
						// checks.
						if (!isSwitchAccount) {
							handler_All.sendEmptyMessage(0);
						}
					}
				}
			}
		}, 0, 1000);

	}

	/**
	 * Builds RequestParams from the current userType and phoneLoginType, and posts them to the
	 * given URL. Every outcome closes the progress dialog and clears isOnclick: success, server
	 * error, parse error, HTTP failure, no network, or an exception.
	 */
	public void rkLoopjPostLogin(String loginUrl, String account,
			String password, String email, Boolean isFast) {
		try {
			if (NetUtils.checkConnected(LoginActivity.this)) {
				RequestParams requestParams = null;
				if (userType.equals("0")) { // 用户点击登录
					requestParams = UriHelper.getNormalLoginUrl(account,
							password, email, isFast);
				} else if (userType.equals("2")) { // 手机登录

					if (phoneLoginType.equals("1")) {
						requestParams = UriHelper.getPhoneLoginUrl(account,
								password);
					} else if (phoneLoginType.equals("2")) { // 使用密码登陆
						requestParams = UriHelper.getPhonePwdLoginUrl(account,
								password);
					}

				} else if (userType.equals("1")) {
					requestParams = UriHelper.getNormalLoginUrl(account,
							password, email, isFast);
				}

				// Called from handler_All on the main thread, so the response handler created here
				// has its callbacks delivered on that thread.
				LoopjHttpClient.post(loginUrl, requestParams,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers, response);

								if (progressDialog != null) {
									progressDialog.cancel();
								}

								isOnclick = false;
								String result = response.toString();
								AppLog.v(TAG, "登录返回的数据：" + result);
								try {
									// rc 0 means success; any other value goes to
									// loginCallback.onError with the raw response, and an error
									// toast is shown.
									int rc = new JSONObject(result).getInt("rc");
									if (rc == 0) {
										JSONObject data = new JSONObject(result).getJSONObject("content");
										// This local userType shadows the field, so the server's
										// value, not the screen mode, decides how the user is
										// saved and which branch follows.
										String userType = "";
										if (data.has("userType")) {
											userType = data.getString("userType");
										}

										if (data.has("phone")) {
											phone = data.getString("phone");
										}

										String usrAccount = "";
										if (data.has("rkaccount")) {
											usrAccount = data.getString("rkaccount");
										}
										String rkpwd = "";
										if (data.has("rkpwd")) {
											// The returned password is decoded with
											// RSA.decodeByPublic before it is stored.
											rkpwd = RSA.decodeByPublic(data.getString("rkpwd"));
										}
										String isPass = "";
										// Phone accounts are saved with an empty isPass; other
										// accounts keep the ispass loaded from the stored account.
										if (!userType.equals("2")) {
											isPass = ispass;
										}

										LoginUtil.saveUser(
												data.getString("rkuid"),
												usrAccount, rkpwd, phone,
												false, userType, isPass,
												data.getString("token"),
												instance);

										UriHelper.isLogined = true;

										if (UriHelper.isMobAgent) {
											HashMap<String, String> hmp = new HashMap<String, String>();
											hmp.put("uid", data.getString("rkuid"));
											MobclickAgent.onEvent(LoginActivity.this, "Login_loginbuttonnum", hmp);
										}

										// A phone account finishes at once. Otherwise, if phone is
										// "1" or isPass equals today's date string, the login
										// finishes. In any other case the phone-binding screen
										// opens and receives the raw response.
										if (userType.equals("2")) {
											AppConfig.loginCallback
													.onFinished(result);
										} else {
											String pattern = "yyyy-MM-dd";
											SimpleDateFormat df = new SimpleDateFormat(
													pattern);
											// new Date()为获取当前系统时间
											Date today = new Date();
											String currentDate = df
													.format(today);
											if (!phone.equals("1")) {
												if (currentDate.equals(isPass)) {
													AppConfig.loginCallback
															.onFinished(result);
												} else {
													Intent intent = new Intent(LoginActivity.this,
															RKUserBandPhoneNumActivity.class);
													intent.putExtra("result", result);
													startActivity(intent);

												}
											} else {
												AppConfig.loginCallback
														.onFinished(result);
											}

										}
										// The screen closes in every rc 0 branch, including when
										// the phone-binding screen is opened.
										LoginActivity.this.finish();

									} else {
										isOnclick = false;
										AppConfig.loginCallback.onError(result);
										ToastUtils.showToast(FindViewByIdUtils.getString(
														LoginActivity.this,"rk_toast_error_userorpwd")
												, instance, 1);
									}
								} catch (JSONException e) {
									// An unparseable response is reported through onError with its
									// raw text.
									isOnclick = false;
									e.printStackTrace();
									Log.i("RKLoginError",
											"trans-data from string to json error!");
									AppConfig.loginCallback.onError(result);
								}
							}

							@Override
							public void onFailure(int statusCode,
												   Header[] headers, String responseString,
												   Throwable throwable) {

								super.onFailure(statusCode, headers,
										responseString, throwable);
								if (progressDialog != null) {
									progressDialog.cancel();
								}

								// HTTP-level failures report "-1" rather than a response body.
								AppConfig.loginCallback.onError("-1");
								isOnclick = false;
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
												   Throwable throwable, JSONObject errorResponse) {
								// The (String) cast selects the string overload, so JSON-body
								// failures share the same cleanup.
								onFailure(statusCode, headers, (String) null, throwable);
							}
						});

			} else {
				// With no connection, no request is sent; the dialog is closed and the user is
				// told.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				isOnclick = false;
				RkUtil.showToast(LoginActivity.this, ResourceUtils.getString(
						"net_work_no_connected", LoginActivity.this));
			}
		} catch (Exception e) {
			// Any exception while building or sending the request still closes the dialog and
			// frees the login button.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			isOnclick = false;
			e.printStackTrace();
		}
	}

	// 验证码定时器
	private void setTimeTask() {
		// Each start resets the count and the flag; the first tick comes after one second, so from
		// 60 the button is enabled again after about 60 seconds.
		times = 60;
		isChecking = true;
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				times--;
				if (times == 0) {
					isChecking = false;
				}
				Message msg = new Message();
				msg.what = 10001;
				// Sent every tick, including the last one, so the handler sees isChecking false
				// and can stop the timer.
				handler_All.sendMessage(msg);
			}
		};
		timer.schedule(task, 1000, 1000); // 1s后执行task,经过1s再次执行
	}

	/**
	 * Stores the current on-screen x of both indicator images into userx and phonex for the slide
	 * offsets.
	 */
	private void translation() {

		int[] userlocation = new int[2];
		int[] phonelocation = new int[2];

		dh_user.getLocationOnScreen(userlocation);
		dh_phone.getLocationOnScreen(phonelocation);
		userx = userlocation[0];
		phonex = phonelocation[0];

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first key-down of a back press; repeated events from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LoginActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver closeOrGetPasswordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The context passed here is the activity that registered the receiver, so the cast
			// finishes this screen.
			if (intent.getAction().equals("closeAct")) {
				((Activity) context).finish();
			}
		}
	};

	@Override
	protected void onDestroy() {

		// Unregisters the receiver from onCreate, stops both timers and dismisses the dialog, so
		// no timer keeps ticking and no window outlives the activity.
		unregisterReceiver(closeOrGetPasswordReceiver);
		if (timer != null) {
			timer.cancel();
		}
		Timer prog = timer_prog;
		if (prog != null) {
			prog.cancel();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

}
