/*
 * Runs the phone-number sign-up screen, which also offers a guest login. A mobile number is
 * validated, a verification code is requested, and the number plus code is exchanged with the
 * service for account data; on success a small JSON result goes to AppConfig.loginCallback, the
 * user is saved through LoginUtil, and the screen closes. Guest login reads the stored type "1"
 * user and shows a progress dialog that counts down on a Timer before posting to loginUrl or
 * touristUrl. Both timers run on background threads and reach the UI only through the two
 * Handlers, coordinated by the shared flags reclen, isSwitchAccount and isChecking.
 */
package com.valtaren.platform.android.apis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import com.valtaren.net.ValtarenNetLib;
import com.valtaren.net.StringUtils;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.platform.android.data.DatabaseUtil;
import com.valtaren.platform.android.data.User;
import com.valtaren.platform.android.database.DES;
import com.valtaren.utils.AppConfig;
import com.valtaren.platform.android.utils.DoAsyncTask;
import com.valtaren.platform.android.utils.DoAsyncTask.DoTask;
import com.valtaren.platform.android.utils.DoAsyncTask.PostResult;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.RSA;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.RkUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because rkunameLogin builds a SimpleDateFormat without giving a Locale.
 */
@SuppressLint("SimpleDateFormat")
public class RKGetPhoneRegActivity extends AbsBaseActivity {
    /**
     * Runs the one-second resend countdown started by setTimeTask; it is cancelled from handler or
     * onDestroy.
     */
    private Timer codeTimer;//获取验证码
    /**
     * Drives the guest-login countdown in showRegisterDialog; each path that stops it also sets it
     * to null.
     */
    private Timer userTimer;//登录loading状态
    private TextView valtaren_comback_iv;
    private EditText valtaren_write_phonenum_et;// 电话号码
    private EditText valtaren_getcheck_num_et;// 验证码
    private TextView valtaren_get_checknum_btn;// 获取验证码
    private Button valtaren_register_btn;// 注册
    private String valtaren_write_phonenum;// 注册的电话号码
    private String valtaren_getcheck_num;// 验证码
    private ProgressDialog progressDialog;
    private ImageView valtaren_protocol_iv;
    private TextView valtaren_zeren_tv;
    private Button valtaren_no_phonenum_register_btn;// 帐号注册
    private View view;
    /**
     * Receives one message per codeTimer tick and enables or disables the get-code button from
     * isChecking.
     */
    private Handler handler;// 验证码handler
    private Button tourist_login;// 游客登录
    /**
     * Receives 10000 when the guest countdown ends (start the login) and 10001 when the user chose
     * to switch account.
     */
    private Handler loadingHandler;// 游客登录
    /**
     * Stored guest user from DatabaseUtil.selectType("1"), or null when none exists; rkunameLogin
     * picks the normal or tourist request from this field, not from its URL argument.
     */
    private User user;
    /**
     * Set to "1" for guest login and overwritten by the server's userType after a login or
     * registration.
     */
    private String userType;
    /**
     * The activity itself, kept as the Context passed to toasts, network checks and saveUser
     * inside callbacks.
     */
    private Context instance;
    /**
     * Countdown in timer ticks, reset to 2 before each guest login; it is static, so all instances
     * share it.
     */
    private static int reclen = 2;//定义loading时间
    private final  String TAG=RKGetPhoneRegActivity.class.getSimpleName();
    /**
     * Set by the dialog's switch-account button and read on the timer thread to abort the pending
     * guest login.
     */
    boolean isSwitchAccount=false;
    /**
     * Stored value from the guest user; rkunameLogin compares it with today's yyyy-MM-dd date to
     * decide whether to prompt for phone binding again.
     */
    private String ispass;
    /**
     * Blocks a second registration request while one is in flight; cleared in the result callback
     * or when offline.
     */
    private boolean isClickRegister=false;//判断是否点击注册
    /**
     * True while the resend countdown runs; written by the timer thread and read by handler.
     */
    public boolean isChecking = false;
    /**
     * Seconds left in the resend countdown, starting at 60.
     */
    private int times = 0;
    /**
     * Whether the service-protocol checkbox is ticked; it starts ticked and registration is
     * refused while it is unticked.
     */
    private boolean isSelected = true;
    // 添加广播事件，用于关闭activity
    private BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {

        // Finishes the screen when another component broadcasts the closeAct action registered in
        // onCreate.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("closeAct")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and ids are looked up by resource name at run time; the root is kept in view so
        // initView finds children through it. The no-title request above must come before
        // setContentView.
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        view = inflater.inflate(FindViewByIdUtils.getLayout(this, "valtaren_user_register"), null);
        // 设置窗口的布局配置
        setContentView(view);
        instance=this;
        // initView must run first because initData attaches listeners to the views it finds.
        initView();
        initData();
        // Registered here and unregistered in onDestroy, so the pair stays balanced over the
        // activity's life.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closeAct");
        registerReceiver(closeActivityReceiver, intentFilter);
    }

    private void initView() {
        // Gives progressDialog an instance from the start, so the null-checked cancel calls
        // elsewhere have something to act on; RegisterDialog and showRegisterDialog replace it.
        progressDialog=new ProgressDialog(this);
        valtaren_comback_iv = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_comback_iv"));
        valtaren_write_phonenum_et = (EditText) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_write_phonenum_et"));
        valtaren_getcheck_num_et = (EditText) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_getcheck_num_et"));
        valtaren_get_checknum_btn = (TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_get_checknum_btn"));
        valtaren_register_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_register_btn"));
        valtaren_no_phonenum_register_btn = (Button) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_no_phonenum_register_btn"));
        tourist_login = (Button)view.findViewById(FindViewByIdUtils.getId(this, "fast_action"));
        valtaren_protocol_iv = (ImageView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_protocol_iv"));
        valtaren_zeren_tv=(TextView) view.findViewById(FindViewByIdUtils.getId(this, "valtaren_zeren_tv"));
    }

    /**
     * Wires every click listener and creates both Handlers; they are built here on the UI thread,
     * so their messages are handled on the main thread.
     */
    private void initData() {
        // The back arrow returns to LoginActivity and closes this screen, without calling the
        // login callback.
        valtaren_comback_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent = new Intent();
                 intent.setClass(RKGetPhoneRegActivity.this, LoginActivity.class);
                 startActivity(intent);
                finish();
            }
        });
        valtaren_protocol_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement state and swaps the checkbox image to match; the register
                // handler reads isSelected.
                isSelected = !isSelected;
                int id = FindViewByIdUtils.getDrawable(RKGetPhoneRegActivity.this,
                        isSelected ? "valtaren_user_register_checkbox_checked" : "valtaren_user_register_checkbox_nochecked");
                ((ImageView)v).setImageResource(id);
            }
        });
        valtaren_zeren_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDisclaimers();
            }
        });
        valtaren_get_checknum_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared double-click guard: a second tap within RkUtil's interval only shows a
                // toast.
                if(RkUtil.isFastDoubleClick()) { // 增加快速点击弹窗提示
                    RkUtil.showToast(RKGetPhoneRegActivity.this,ResourceUtils.getString("rk_user_login_click_time_short", RKGetPhoneRegActivity.this));
                    return;
                }
                valtaren_write_phonenum=valtaren_write_phonenum_et.getText().toString();
                // Checks run in order (non-empty, mobile-number format, network), and each failure
                // shows its own toast and sends nothing.
                if (valtaren_write_phonenum!=null&& !"".equals(valtaren_write_phonenum)) {
                    if (StringUtils.judgeMobileNum(valtaren_write_phonenum)) {
                        if(NetUtils.checkConnected(instance)){
                       try{
                           // The task calls getCheckVeriCode off the UI thread, and PostResult
                           // handles the returned BaseBean afterwards.
                           new  DoAsyncTask(instance, ResourceUtils.getString("findpwd_dialog_title", RKGetPhoneRegActivity.this), new DoTask() {
                               @Override
                               public Object task() throws UnsupportedEncodingException {
                                   return ValtarenNetLib.getService(RKGetPhoneRegActivity.this).getCheckVeriCode(
                                           valtaren_write_phonenum);
                               }
                           }, new PostResult() {
                               @Override
                               public void result(Object result) {
                                   if (result != null) {
                                       BaseBean b = (BaseBean) result;
                                       AppLog.e(TAG,b.getMsg());
                                       // Service code "0" means the code was sent; any other code
                                       // shows the server's message.
                                       if (b.getCode().equals("0")) {
                                           AppLog.d("TAG", "获取验证码成功:" + b.getMsg());
                                           // After the toast, setTimeTask starts the countdown;
                                           // the button stays enabled until the first tick arrives
                                           // one second later.
                                           RkUtil.showToast(instance, ResourceUtils.getString("findpwd_getvericode_send",
                                               RKGetPhoneRegActivity.this));
                                           // 验证码已发送
                                           setTimeTask();
                                       } else {
                                           RkUtil.showToast(instance, b.getMsg() + "");
                                           AppLog.d("TAG", "获取验证码失败:" + b.getMsg());
                                       }
                                   } else {
                                       // A null result is only logged, with no toast.
                                       AppLog.d("TAG", "获取验证码失败:" + result);
                                   }
                               }
                           }, true, true);
                       }catch (Exception e)
                       {
                           // Exceptions thrown while building or starting the task are printed and
                           // the click has no other effect.
                           e.printStackTrace();
                       }
                        }else{
                            RkUtil.showToast(instance, ResourceUtils.getString("net_work_no_connected",
                                    instance));
                        }
                    } else {
                        RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString(
                                "findpwd_check_phone_fail", RKGetPhoneRegActivity.this));
                    }
                } else {// 电话号码为空
                    RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString(
                            "rk_user_phone_num_nonull", RKGetPhoneRegActivity.this));
                }

            }
        });

        // Registration exchanges the phone number and verification code for an account password
        // and logs the user in at once.
        valtaren_register_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RkUtil.isFastDoubleClick()) { // 增加快速点击弹窗提示
                    RkUtil.showToast(RKGetPhoneRegActivity.this,ResourceUtils.getString("rk_user_login_click_time_short", RKGetPhoneRegActivity.this));
                    return;
                }
                valtaren_write_phonenum=valtaren_write_phonenum_et.getText().toString();
                valtaren_getcheck_num =valtaren_getcheck_num_et.getText().toString();
                // Same order of checks as the get-code button, followed by the agreement checkbox
                // and a non-empty code.
                if (valtaren_write_phonenum!=null&& !"".equals(valtaren_write_phonenum)) {
                    // 点击注册时先登录，密码为获取的密码
                    if (StringUtils.judgeMobileNum(valtaren_write_phonenum)) {
                        // Registration stops here while the protocol checkbox is unticked.
                        if(!isSelected) {
                            RkUtil.showToast(RKGetPhoneRegActivity.this, FindViewByIdUtils.getString(RKGetPhoneRegActivity.this, "rk_user_shequ_serve_protocol_xuanze"));
                            return;
                        }
                        if (valtaren_getcheck_num != null&& !"".equals(valtaren_getcheck_num)) {
                            // 登录成功直接把用户信息存储数据库
                            if(isClickRegister){
                                // A tap while a request is still pending only shows the too-fast
                                // toast.
                                RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString("rk_user_login_click_time_short", RKGetPhoneRegActivity.this));
                            }else{
                                // The spinner appears before the connectivity check, so the
                                // offline branch below cancels it again.
                                RegisterDialog(valtaren_write_phonenum);
                                if(NetUtils.checkConnected(instance)){
                                // Set only after the network check passes, and cleared first thing
                                // in the result callback.
                                isClickRegister=true;
                           new  DoAsyncTask(instance,  ResourceUtils.getString("findpwd_dialog_title",
                                   RKGetPhoneRegActivity.this), new DoTask() {

                               @Override
                               public Object task() {
                                   // The service receives the same phone number and code that
                                   // passed the checks above.
                                   return ValtarenNetLib.getService(RKGetPhoneRegActivity.this).getPassword(
                                           valtaren_write_phonenum, valtaren_getcheck_num);
                               }
                           }, new PostResult() {
                               @Override
                               public void result(Object result) {
                                   // Clears the guard and spinner before inspecting the result, so
                                   // a failed attempt can be retried.
                                   isClickRegister=false;
                                   if(progressDialog!=null){
                                       progressDialog.cancel();
                                   }
                                   if (result != null ) {
                                       BaseBean b = (BaseBean) result;
                                       AppLog.e(TAG,b.getMsg());
                                       JSONObject data = null;
                                       if (b.getCode().equals("0")) {
                                           String rkuid,rkpwd,phone,token,loginaccount;
                                           try {
                                          // content is a JSON string; a missing key throws
                                          // JSONException, and a non-string value throws
                                          // ClassCastException on the casts.
                                          data = new JSONObject(b.getContent());
                                          rkuid=(String)data.get("rkuid");
                                          // rkpwd arrives encrypted and is decoded with
                                          // RSA.decodeByPublic before being stored.
                                          rkpwd=RSA.decodeByPublic((String)data.get("rkpwd"));
                                          phone=(String)data.get("phone");
                                          userType=data.get("userType")+"";
                                          token=(String)data.get("token");
                                          loginaccount=(String)data.get("rkaccount");
                                          //注册成功登录并返回数据给游戏
                                          String result2 = "{\"content\":{\"token\":\""+token+"\",\"rkuid\":\""+rkuid+"\"},\"rc\":\"0\"}";
                                          // result2 has the shape
                                          // {"content":{"token":T,"rkuid":U},"rc":"0"}, so the
                                          // callback gets only token and uid, not the full server
                                          // payload.
                                          AppConfig.loginCallback.onFinished(result2);
                                          // The typed phone number is saved as the account name,
                                          // with the decoded password, server userType and token.
                                          LoginUtil.saveUser(rkuid, valtaren_write_phonenum, rkpwd, phone, false, userType, "",token,instance);
                                           } catch (JSONException | ClassCastException e) {
                                               // On a parse failure the caller gets the data object
                                               // as text ("null" if content itself failed to
                                               // parse), and the screen stays open.
                                               e.printStackTrace();
                                               AppConfig.loginCallback.onError(""+data);
                                               return;
                                           }
                                           // Reached only after a successful parse; it marks the
                                           // session logged in and closes the screen.
                                           UriHelper.isLogined = true;
                                           finish();
                                       } else {
                                           // A non-"0" code goes to the callback as an error and
                                           // is also shown to the user.
                                           AppConfig.loginCallback.onError(b.getMsg());
                                           RkUtil.showToast(instance, b.getMsg() + "");
                                           AppLog.d("TAG", "获取密码失败:" + b.getMsg());
                                       }
                                   } else {
                                       // A null result reaches onError as the text "null" through
                                       // string concatenation.
                                       AppConfig.loginCallback.onError(""+result);
                                       AppLog.d("TAG", "获取密码失败");
                                   }
                               }
                           }, true, true);
                        }else{
                            isClickRegister=false;
                            // No null check is needed here because RegisterDialog just created
                            // this dialog.
                            progressDialog.cancel();
                            RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString(
                                    "net_work_no_connected", RKGetPhoneRegActivity.this));
                        }
                            }
                        } else {
                            RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString(
                                    "rk_user_check_num_nonull", RKGetPhoneRegActivity.this));
                        }
                    } else {
                        RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString(
                                "findpwd_check_phone_fail", RKGetPhoneRegActivity.this));
                    }
                } else {
                    RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString(
                            "rk_user_phone_num_nonull", RKGetPhoneRegActivity.this));
                }
            }
        });

        // Opens the account-name registration screen.
        valtaren_no_phonenum_register_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast double tap is ignored here with no toast.
                if(RkUtil.isFastDoubleClick()) {
                }else{
                    Intent intent = new Intent();
                    intent.setClass(RKGetPhoneRegActivity.this, RKUserRegisterActivity.class);
                    // Passes whatever code the last register tap read, which is null if register
                    // was never tapped.
                    intent.putExtra("checkNum", valtaren_getcheck_num);
                    startActivity(intent);
                }
            }
        });
        // Guest login: shows the countdown dialog, and loadingHandler performs the actual request
        // when it ends.
        tourist_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(RkUtil.isFastDoubleClick()) { // 增加快速点击弹窗提示
            		RkUtil.showToast(RKGetPhoneRegActivity.this,ResourceUtils.getString("rk_user_login_click_time_short", RKGetPhoneRegActivity.this));
			         return;
				}
            	if (NetUtils.checkConnected(RKGetPhoneRegActivity.this)) {
            		// Guest accounts are stored with type "1"; user stays null on the first guest
            		// login.
            		userType="1";
            		user=DatabaseUtil.selectType(userType);
            		isSwitchAccount=false;
            		if(user==null){
            			// Without a stored guest the dialog shows a fixed label instead of a user
            			// name.
            			showRegisterDialog("游客帐户");//首次没有游客记录
            		}else{
            			String uname=user.getUserName();
            			// ispass is captured here for the binding-prompt date check in
            			// rkunameLogin.
            			ispass=user.getIspass();
            			showRegisterDialog(uname);
            		}
				}else
				{
					// Offline: any dialog left over is cancelled and a no-network toast is shown.
					if(progressDialog!=null){
                        progressDialog.cancel();
                    }
					RkUtil.showToast(RKGetPhoneRegActivity.this, ResourceUtils.getString("net_work_no_connected",RKGetPhoneRegActivity.this));
				}
            }
        });
        //实现LOADING状态
        loadingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	
                // 10000 comes from the guest timer once reclen drops below zero; the check is
                // repeated here before logging in.
                if (msg.what ==10000) {
                    if (reclen < 0) {
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                    	isSwitchAccount=false;
                    	try {
                    		// A stored guest logs in through loginUrl with the account and the
                    		// password decoded by DES with UriHelper.appId; without one,
                    		// touristUrl asks the server for a new guest.
                    		if(user!=null)
                        		{
                        			String uname=user.getUserName();
                        			AppLog.v("数据库里的游客帐号：", "uname=="+uname);
                        			String pwd=DES.decode(user.password, UriHelper.appId);
                        			String ispass=user.getIspass();
                        			System.out.println("ispass值为:"+ispass);
                        			rkunameLogin(HttpConstants.loginUrl,uname, pwd,null, true);
                        		}else{
                        			AppLog.v("数据库里的游客帐号：", "userdata为空!!");
                        			rkunameLogin(HttpConstants.touristUrl,null, null,null, null);
                        		}
						} catch (Exception e) {
							// Any failure, including decoding, is printed and the dialog stays
							// dismissed without a login.
							e.printStackTrace();
						}
                    }
                } else if (msg.what == 10001) {
					// 10001 means the user pressed switch account; the dialog closes and no login
					// request is sent.
					isSwitchAccount=false;
					if(progressDialog!=null)
						progressDialog.dismiss();
				} 
            }
        };

        // Runs once per codeTimer tick; it reads the shared flag rather than msg.what.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The button stays disabled while counting; once isChecking is false it is
                // re-enabled and the timer stopped and cleared so another code can be requested.
                if(isChecking){
                    valtaren_get_checknum_btn.setEnabled(false);        
                }else{
                	valtaren_get_checknum_btn.setEnabled(true);
                    if(codeTimer!=null){
                        codeTimer.cancel();
                        codeTimer = null;       
                    }
                }
            }
            
        };
        
    }

    
    /**
     * Posts a login request and handles the JSON reply on the HTTP client's callbacks; email is
     * passed through unused by the shown callers.
     */
    public void rkunameLogin(String loginUrl , String account,
                             String password, String email, Boolean isFast) {
    	try {
    		RequestParams requestParams;
    		// With a stored user the request carries account, password, email and isFast;
    		// otherwise the tourist request is built with no arguments.
    		if(user!=null)
    		{
    			requestParams =UriHelper.getNormalLoginUrl(account, password, email, isFast);
    		}else{
    			requestParams =UriHelper.getTouristLoginUrl();
    		}
    		LoopjHttpClient.post(loginUrl, requestParams, new JsonHttpResponseHandler() {
    			@Override
    			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    				super.onSuccess(statusCode, headers, response);
    				if(progressDialog!=null){
    					progressDialog.cancel();}
    				String result = response.toString();
    				AppLog.v(TAG, "登录返回的数据：" + result);

    				try {
    					JSONObject jobj = new JSONObject(result);
    					// rc 0 means success; any other rc is an error that is reported and shown
    					// as text.
    					int rc = jobj.getInt("rc");
    					if (rc == 0) {
    						JSONObject data = new JSONObject(result).getJSONObject("content");
    						// Optional fields keep their defaults ("" or the previous userType)
    						// when absent; rkuid and token are required, and a missing one throws
    						// JSONException.
    						if(data.has("userType"))
    							userType = data.getString("userType");
    						String phone="";
    						if(data.has("phone"))
    						{
    							phone = data.getString("phone");
    						}
                            String usrAccount = "";
                            String rkpwd = "";
                            if(data.has("rkaccount"))
                            {
                                usrAccount = data.getString("rkaccount");
                            }
                            
                            if(data.has("rkpwd"))
                            {
                                rkpwd = RSA.decodeByPublic(data.getString("rkpwd"));
                            }
    						// Saves the result locally before any navigation; the ispass passed is
    						// the one read from the stored guest, or null.
    						LoginUtil.saveUser(data.getString("rkuid"), usrAccount,rkpwd,phone,false,userType,ispass,data.getString("token"),instance);
    						//分享埋点,注册事件
    						UriHelper.isLogined = true;
    						// Sends an analytics event with the uid for guest ("1") and phone
    						// ("2") sign-ups, but only when UriHelper.isMobAgent is set.
    						if(userType.equals("1")){
    							if(UriHelper.isMobAgent){
    								HashMap<String, String> hmp=new HashMap<String, String>();
    								hmp.put("uid", data.getString("rkuid")); 
    								MobclickAgent.onEvent(RKGetPhoneRegActivity.this, "signup_qucikloginnum",hmp); 
    							}
    						}else if(userType.equals("2")){
    							if(UriHelper.isMobAgent){
    								HashMap<String, String> hmp=new HashMap<String, String>();
    								hmp.put("uid", data.getString("rkuid")); 
    								MobclickAgent.onEvent(RKGetPhoneRegActivity.this, "signup _phoneloginnum",hmp); 
    							}
    						}
    						
    						// 判断是否是游客登录
    						if (userType.equals("1")) {
    							// For a returning guest whose phone is not "1", the bind-phone
    							// screen opens only if ispass differs from today's date; for
    							// example, an ispass equal to today's yyyy-MM-dd value skips the
    							// prompt and calls onFinished directly.
    							if(user!=null){
    								String pattern = "yyyy-MM-dd";  
    								SimpleDateFormat df = new SimpleDateFormat(pattern);// 获取当前日期
    								Date today = new Date();  
    								String currentDate = df.format(today);
    								if (!phone.equals("1")) {// 未绑定时
    									if (!currentDate.equals(ispass)) {
    										 Intent intent = new Intent(
    										 RKGetPhoneRegActivity.this,RKUserBandPhoneNumActivity.class);
    										 intent.putExtra("result", result);
    										 startActivity(intent);
    									} else {
    										AppConfig.loginCallback.onFinished(result);
    									}
    								} else {
    									AppConfig.loginCallback.onFinished(result);
    								}
    							}else{// 第一提示绑定手机，以后每天提示。
    								// A first-time guest with phone not "1" always gets the
    								// bind-phone screen, which receives the raw result.
    								if (!phone.equals("1")) {
    									Intent intent = new Intent(RKGetPhoneRegActivity.this,RKUserBandPhoneNumActivity.class);
    									intent.putExtra("result", result);
    									startActivity(intent);
    								} else {
    									AppConfig.loginCallback.onFinished(result);
    								}
    							}
    						} else {
    							AppConfig.loginCallback.onFinished(result);
    						}
    						// Reached on every rc 0 path, whether the bind-phone screen or the
    						// callback took over.
    						finish();
    					} else {
    						// The full response text goes to onError and is also shown in a toast.
    						AppConfig.loginCallback.onError(""+result);
    						Log.e("登录失败", "服务器发生错误" + result);
    						Toast.makeText(RKGetPhoneRegActivity.this, result + "", Toast.LENGTH_SHORT).show();
    					}
    				}catch (JSONException e) {
    					e.printStackTrace();
    					Log.i("RKLoginError", "trans-data from string to json error!");
    					// A malformed reply is reported to the callback as raw text.
    					AppConfig.loginCallback.onError(""+result);
    				}
    			}

    			@Override
    			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    				super.onFailure(statusCode, headers, responseString, throwable);
    				// Transport or HTTP failures report the fixed error "-1".
    				AppConfig.loginCallback.onError("-1");
    				if(progressDialog!=null)
    					progressDialog.cancel();
    			}

    			@Override
    			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    				// The JSON-body failure variant delegates to the string variant, so both
    				// report "-1" the same way.
    				onFailure(statusCode, headers, (String) null, throwable);
    			}
    		});
   
		} catch (Exception e) {
			// Errors building or sending the request only close the dialog; the callback is not
			// told.
			if(progressDialog!=null)
				progressDialog.cancel();
			e.printStackTrace();
		}
    }
    /**
     * Replaces progressDialog with a non-cancelable spinner, so the register flow's result or
     * offline branch must close it.
     */
    private void RegisterDialog(String name){
        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(name+"正在登陆中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    //游客帐号登录状态
    @SuppressWarnings("deprecation")
	private void showRegisterDialog(String name){
    	// Builds the guest dialog, then starts a timer that gives the user about two seconds to
    	// switch account before logging in.
    	progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("正在登陆");
        progressDialog.setMessage(name+"正在登陆中...");
        progressDialog.setCancelable(false);
        // Pressing the button sets the flag and cancels the dialog; the next timer tick sees the
        // flag and sends 10001.
        progressDialog.setButton("切换帐号",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				isSwitchAccount=true;
				arg0.cancel();
				
			}
		});
        progressDialog.show();
        // Must be reset before scheduling because reclen is static and the previous run left it at
        // -1.
        reclen=2;
		userTimer = new Timer();//提示定时器
        // Ticks run at 0, 1 and 2 seconds; reclen goes 2 to 1, 0, then -1, and only the third tick
        // sends 10000.
        userTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				reclen--;
				// Checked on every tick, so a switch at any point before the third tick stops the
				// timer and sends 10001 instead of logging in.
				if(isSwitchAccount){
					userTimer.cancel();
					userTimer = null;
					loadingHandler.sendEmptyMessage(10001);
				}else{
					
					if (reclen < 0) {
		   				   if(!isSwitchAccount)
		   				   loadingHandler.sendEmptyMessage(10000);
		   				// The timer cancels itself once the login message is sent, so it fires
		   				// only once per dialog.
		   				userTimer.cancel();
						userTimer = null;
		            }
				}
				
					    
			}
		}, 0, 1000);
        
    }
    //创建时间任务，以控制多久执行线程   
	private void setTimeTask(){
        // Starts the resend countdown: 60 ticks, the first one second after the code was sent.
        times = 60;
        codeTimer = new Timer();
        codeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isChecking = true;
                Message message = new Message();
                // what carries the value before decrement (60, 59 … 0); the tick carrying 0
                // arrives about 61 seconds in and clears isChecking.
                message.what = times--;
                if (message.what == 0) {
                    isChecking =false;      
                }
                // Each tick is posted to handler because the Timer thread cannot touch views.
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * Shows the disclaimer text in a full dialog that only its own button closes.
     */
    private void showDisclaimers() {
        final Dialog dlg = new Dialog(this, FindViewByIdUtils.getStyle(this, "RkGacMainMenuTheme"));
        dlg.show();
        // Back-key cancel is turned off, so button1 is the only way out.
        dlg.setCancelable(false);
        final Window window = dlg.getWindow();
        window.setContentView(FindViewByIdUtils.getLayout(RKGetPhoneRegActivity.this, "valtaren_dialog_disclaimers_view"));
        Button ok = (Button) window.findViewById(FindViewByIdUtils.getId(this, "button1"));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
    

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate and stops both timers so no tick posts to the
        // handlers after the screen is gone.
        unregisterReceiver(closeActivityReceiver);
        if(codeTimer != null){
    		codeTimer.cancel();
    	}
    	if(userTimer != null){
    	    userTimer.cancel();
            userTimer = null;
    	}
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the screen without calling the login callback; auto-repeated
        // presses fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
