/*
 * Runs the account login flows over HTTP. Each method posts form parameters built by UriHelper to
 * a URL from HttpConstants through LoopjHttpClient. Its response handler reads the JSON reply,
 * where rc equal to 0 means success and the user data sits under content. On success the user is
 * written through saveUser to the local database and to UriHelper.currentUser, UriHelper.isLogined
 * is set, and most flows finish the calling Activity. Failures are reported as RKErrorCode values
 * to a Handler, and the static AppConfig.loginCallback, when set, also hears the outcome.
 */
package com.valtaren.platform.android.apis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valtaren.analytics.MobclickAgent;
import com.valtaren.loopj.http.LoopjHttpClient;
import com.valtaren.platform.android.data.DatabaseUtil;
import com.valtaren.platform.android.data.User;
import com.valtaren.utils.AppConfig;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.RSA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
	private static String TAG = "loginMessage";

	/**通过用户名密码登陆*/
	public static void loginByUserNameAndPassword(
			final Context ctx,
			final Handler handler,
			String userName,
			String password,
			String email,
			final Boolean isFast,
			final String userType,
			final String isJumpBind) {
		// Posts name, password and email. isFast chooses register codes over login codes in the
		// messages sent to handler. isJumpBind is a yyyy-MM-dd string that is saved as the user's
		// ispass and compared with today's date to decide on the phone-binding screen.
		try {
		String loginUrl = HttpConstants.loginUrl;
		RequestParams loginParams = UriHelper.getNormalLoginUrl(userName,
				password, email, isFast);

		LoopjHttpClient.post(loginUrl, loginParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Message msg = new Message();
				String result = response.toString();
				try {
					// handleResult returns null both when rc is not 0 and when the reply cannot be
					// parsed, so both cases take the failure branch. On success it has already
					// told loginCallback, which is why the success branch below does not call it
					// again.
					User user = handleResult(result);
					if (user != null) {
						// isJumpBind is stored in the ispass field, so a later login can pass the
						// saved value back in.
						saveUser(user.mid, user.userName, user.password, user.phone, isFast, user.userType, isJumpBind, user.token, ctx);
						UriHelper.isLogined = true;
						// The analytics event carries the server's rkuid under the uid key, and it
						// is sent only when UriHelper.isMobAgent is on.
						if (UriHelper.isMobAgent) {
							HashMap<String, String> hmp = new HashMap<String, String>();
							hmp.put("uid", user.mid);
							MobclickAgent.onEvent(ctx, "login", hmp);
						}
						if (isFast) {
							msg.what = RKErrorCode.ERROR_REGISTER_OK;
						} else {
							msg.what = RKErrorCode.ERROR_LOGIN_OK;
						}
						// The handler gets the typed user name, not the account name returned by
						// the server.
						msg.obj = userName;
						handler.sendMessage(msg);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Date curDate = new Date(System.currentTimeMillis());
						String today = formatter.format(curDate);

						// The binding screen opens when the server's phone field is anything but
						// "1" and isJumpBind is not today's date, so passing today's date
						// suppresses it for that day.
						if ( !user.phone.equals("1") && !today.equals(isJumpBind)) {
							Intent intentBandPhone = new Intent(ctx, RKUserBandPhoneNumActivity.class);
							// ctx must be an Activity, because it is cast next so it can be
							// finished. A ClassCastException there is caught below, after the
							// message has already been sent.
							ctx.startActivity(intentBandPhone);
						}
						((Activity) ctx).finish();
					} else {
						if (isFast) {
							msg.what = RKErrorCode.ERROR_REGIST_FAIL;
						} else {
							msg.what = RKErrorCode.ERROR_LOGIN_FAIL;
						}
						msg.obj = userName;
						handler.sendMessage(msg);
						// On failure loginCallback receives the raw reply, so the caller can read
						// the server's rc itself.
						if (AppConfig.loginCallback != null) {
							AppConfig.loginCallback.onFinished(result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("RKLoginError", "trans-data from string to json error!");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				// Network or HTTP errors report "-1" to loginCallback and post ERROR_EXCEPT to the
				// caller's handler.
				super.onFailure( statusCode, headers, responseString, throwable);
				if (AppConfig.loginCallback != null) {
					AppConfig.loginCallback.onError("-1");
				}
				Message msg = new Message();
				msg.what = RKErrorCode.ERROR_EXCEPT;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON-body failure variant is routed to the string variant with a null body,
				// so both variants report the same way.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**用户处理返回数据*/
	public static User handleResult(String result) {
		// Parses the reply once for rc and again for content. Any of rkaccount, rkpwd, userType,
		// phone, rkuid or token that is missing throws JSONException, and the catch turns that
		// into null. For example, {"rc":3} gives null, while rc 0 with all six keys gives a User
		// whose ispass is empty.
		boolean is_ok = false;

		try {
			JSONObject json = new JSONObject(result);
			int errorCode = json.getInt("rc");
			if (errorCode == 0) {
				is_ok = true;
			}
			if (is_ok) {
				User user = null;

				JSONObject content = new JSONObject(result)
						.getJSONObject("content");
				// loginCallback is told before the fields are read. So with rc 0 and a missing
				// field, it hears onFinished here and again in the caller's failure branch.
				if (AppConfig.loginCallback == null) {
					Log.v("loginCallback", "loginCallback = null");
				} else {
					Log.v("loginCallback", "loginCallback != null");
					AppConfig.loginCallback.onFinished(result);
				}
				user = new User();
				user.userName = content.getString("rkaccount");
				user.password = content.getString("rkpwd");
				user.userType = content.getString("userType");
				user.ispass = "";
				user.phone = content.getString("phone");
				user.mid = content.getString("rkuid");
				user.token = content.getString("token");
				return user;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**保存用户信息*/
	public static void saveUser(String mid, String username, String pwd,String phone, boolean isFast, String userType, String isPass,String token, Context context) {
		// Builds a fresh User with the current time as lastLoginTime and stores it through the
		// DatabaseUtil singleton. It then makes that user UriHelper.currentUser, which PayActivity
		// reads to show the user name.
		User usr = new User();
		usr.mid = mid;
		usr.userType = userType;
		usr.userName = username;
		usr.lastLoginTime = System.currentTimeMillis();
		usr.phone = phone;
		usr.password = pwd;
		usr.isFast = isFast;
		usr.ispass = isPass;
		usr.token = token;
		DatabaseUtil dbUtil = DatabaseUtil.getInstance(context);
		dbUtil.saveUser(usr);
	    UriHelper.currentUser = usr;
	}

	/**Loop游客登陆*/
	public static void rkLoopTouristLogin(final Context ctx) {
		// Tourist login sends no credentials. Results go to a new Myhandler on ctx rather than to
		// a caller-supplied handler, and ctx is not finished here.
		try {
			String loginUrl = HttpConstants.touristUrl;
			RequestParams loginParams = UriHelper.getTouristLoginUrl();
			LoopjHttpClient.post(loginUrl, loginParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Message msg = new Message();
							String result = response.toString();
							AppLog.v(TAG, "登录返回的数据：" + result);
							try {
								int errorCode = new JSONObject(result)
										.getInt("rc");

								if (errorCode == 0) {
									JSONObject content = new JSONObject(result)
											.getJSONObject("content");

									if (AppConfig.loginCallback == null) {
										Log.v("loginCallback",
												"loginCallback = null");
									} else {
										Log.v("loginCallback",
												"loginCallback != null");
										AppConfig.loginCallback
												.onFinished(result);
									}
									// Myhandler is built with Handler's no-argument constructor,
									// which binds it to the Looper of the thread creating it.
									Myhandler myHandler = new Myhandler(ctx);
									myHandler.sendMessage(msg);
									// Optional fields default to empty strings when absent. rkuid
									// and token use getString, so if either is missing a
									// JSONException skips saveUser after the callback and the
									// message have already gone out.
									String rkaccount = "";
									if (content.has("rkaccount")) {

										rkaccount = content
												.getString("rkaccount");
									}
									msg.obj = rkaccount;
									String phone = "";
									if (content.has("phone")) {

										phone = content.getString("phone");
									}
									String pwd = "";
									if (content.has("rkpwd")) {

										pwd =content.getString("rkpwd");
									}
									// The server's rkpwd is decoded with RSA.decodeByPublic before
									// it is stored.
									pwd = RSA.decodeByPublic(pwd);

									String userType = "";
									if (content.has("userType")) {

										userType = content.getString("userType");
									}
									// Tourist users are saved with isFast false, userType fixed to
									// "1" and an empty ispass.
									saveUser(content.getString("rkuid"),
											rkaccount, pwd, phone, false,
											"1", "", content.getString("token"), ctx);
									UriHelper.isLogined = true;
									if (HttpConstants.language.equals(HttpConstants.ZH)) {
									}
									Log.v("当前帐户为:",
											content.getString("rkuid"));

								} else {

									if (AppConfig.loginCallback != null) {
										AppConfig.loginCallback.onFinished(result);
									}
									// A non-zero rc posts ERROR_LOGIN_FAIL, which Myhandler shows
									// as the invalid user name or password toast.
									msg.what = RKErrorCode.ERROR_LOGIN_FAIL;
									Myhandler myHandler = new Myhandler(ctx);
									myHandler.sendMessage(msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Log.i("RKLoginError",
										"trans-data from string to json error!");
							}

						}

						@Override
						public void onFailure(int statusCode,	Header[] headers, String responseString,Throwable throwable) {
							// Transport failures report "-1" to loginCallback and post
							// ERROR_EXCEPT to a new Myhandler.
							super.onFailure( statusCode, headers, responseString, throwable);
							if (AppConfig.loginCallback != null) {
								AppConfig.loginCallback.onError("-1");
							}

							Message msg = new Message();
							msg.what = RKErrorCode.ERROR_EXCEPT;
							Myhandler myHandler = new Myhandler(ctx);
							myHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, (String) null, throwable);
						}
					});


	}catch(Exception e){
		e.printStackTrace();
	}


	}


	/**手机卡号免密登陆*/
	public void rkPhoneNumLogin(final String phonenum, final String code,final Context ctx){
		// Logs in with a phone number and an SMS code. As an instance method, it needs a LoginUtil
		// object. ctx must be an Activity, since the success path casts it to finish it, and only
		// JSONException is caught inside the handler.
		try {
		String phonesmsurl = HttpConstants.phonesmsurl;
		AppLog.v(TAG, "手机号登陆网址：" + phonesmsurl);
		RequestParams params = UriHelper.getPhoneLoginUrl(phonenum,code);
		LoopjHttpClient.post(phonesmsurl, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Message msg = new Message();
						String result = response.toString();
						AppLog.v(TAG, "登录返回的数据："+result);

						try {
							int errorCode = new JSONObject(result)
									.getInt("rc");

							if (errorCode == 0) {
								JSONObject content = new JSONObject(result)
										.getJSONObject("content");

								if (AppConfig.loginCallback == null) {
									Log.v("loginCallback",
											"loginCallback = null");
								} else {
									Log.v("loginCallback",
											"loginCallback != null");
									AppConfig.loginCallback
											.onFinished(result);
								}
								Myhandler myHandler = new Myhandler(ctx);
								myHandler.sendMessage(msg);

								String phone = "";
								if (content.has("phone")) {

									phone = content
											.getString("phone");
								}
								String userType = "";
								if (content.has("userType")) {

									userType = content.getString("userType");
								}
								String pwd = "";
								if (content.has("rkpwd")) {

									pwd =content.getString("rkpwd");
								}
								pwd=RSA.decodeByPublic(pwd);
								// The account falls back to the typed phone number when the reply
								// has no rkaccount. The password saved is the decoded rkpwd, and
								// the reply's userType is kept, unlike the tourist flow.
								saveUser(content.getString("rkuid"), content.optString("rkaccount", phonenum), pwd, phone, false,
										userType, "", content.getString("token"), ctx);
								UriHelper.isLogined = true;

								if(UriHelper.isMobAgent){
									HashMap<String,String>hmp = new HashMap<String,String>();
									hmp.put("uid", content.getString("rkuid"));
									MobclickAgent.onEvent(ctx, "login",hmp);
								}

								if (HttpConstants.language.equals(HttpConstants.ZH)) {
								}
								Log.v("当前帐户为:",
										phonenum);
								((Activity) ctx).finish();
							} else {
								if (AppConfig.loginCallback != null) {
									AppConfig.loginCallback.onFinished(result);
								}
								msg.what = RKErrorCode.ERROR_LOGIN_FAIL;
								Myhandler myHandler = new Myhandler(ctx);
								myHandler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("RKLoginError",
									"trans-data from string to json error!");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
						super.onFailure( statusCode, headers, responseString, throwable);
						if (AppConfig.loginCallback != null) {
							AppConfig.loginCallback.onError("-1");
						}
						Message msg = new Message();
						msg.what = RKErrorCode.ERROR_EXCEPT;
						Myhandler myHandler = new Myhandler(ctx);
						myHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}catch(Exception e){
		e.printStackTrace();
	}
	}


	/**手机密码登陆*/
	public  void rkLoopPhonePwdLogin(final Context ctx, final String username, final String pwd){
		// Logs in with a phone number and a password. Unlike the SMS flow, the stored password is
		// the one the user typed, not a value from the reply.
		try {
			String loginUrl = HttpConstants.phoneLoginUrl;
			RequestParams loginParams = UriHelper.getPhonePwdLoginUrl(username, pwd);

			LoopjHttpClient.post(loginUrl, loginParams,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Message msg = new Message();
							String result = response.toString();
							try {
								int errorCode = new JSONObject(result)
										.getInt("rc");

								if (errorCode == 0) {
									JSONObject content = new JSONObject(result)
											.getJSONObject("content");
									if (AppConfig.loginCallback == null) {
										Log.v("loginCallback",
												"loginCallback = null");
									} else {
										Log.v("loginCallback",
												"loginCallback != null");
										AppConfig.loginCallback
												.onFinished(result);
									}

									UriHelper.isLogined = true;
									Myhandler myHandler = new Myhandler(ctx);
									myHandler.sendMessage(msg);
									String phone = "";
									if (content.has("phone")) {

										phone = content
												.getString("phone");
									}
									// optString yields an empty userType and the typed username as
									// the account when those keys are absent.
									saveUser(content.getString("rkuid"), content.optString("rkaccount", username), pwd, phone, false,
											content.optString("userType"), "", content.getString("token"), ctx);
									if(UriHelper.isMobAgent){
										HashMap<String,String>hmp = new HashMap<String,String>();
										hmp.put("uid", content.getString("rkuid"));
										MobclickAgent.onEvent(ctx, "login",hmp);
									}

									if (HttpConstants.language.equals(HttpConstants.ZH)) {
									}
									Log.v("当前帐户为:", username);
									((Activity) ctx).finish();
								} else {
									// With a non-zero rc, only loginCallback hears of it; no
									// Handler message is posted on this path.
									if (AppConfig.loginCallback != null) {
										AppConfig.loginCallback.onFinished(result);
									}



								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.i("RKLoginError",
										"trans-data from string to json error!");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
							super.onFailure( statusCode, headers, responseString, throwable);
							if (AppConfig.loginCallback != null) {
								AppConfig.loginCallback.onError("-1");
							}
							Message msg = new Message();
							msg.what = RKErrorCode.ERROR_EXCEPT;
							Myhandler myHandler = new Myhandler(ctx);
							myHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, (String) null, throwable);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
