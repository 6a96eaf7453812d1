/*
 * Connects the game to RKPlatformManager for init, login, pay, logout and exit, keeping per-call
 * state in one singleton. rkInit copies manifest meta-data into the static NetConstants and
 * AppConfig values that later requests read. rkLogin parses the platform's JSON reply, then
 * verifyLogin asks the server to confirm the token, while rkPay posts an order from a worker
 * thread. Both flows end in callbackHandler, which reads the fields saved by the last rkLogin or
 * rkPay call, so rkUserListener must precede rkLogin and a verified login must precede rkPay.
 */
package com.valtaren.factory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valtaren.callbackinterface.QuitCallback;
import com.valtaren.callbackinterface.RkInitCallback;
import com.valtaren.callbackinterface.RkPayCallback;
import com.valtaren.callbackinterface.RkUserListener;
import com.valtaren.data.RkInitListener;
import com.valtaren.platform.android.apis.ResultCallback;
import com.valtaren.net.NetConstants;
import com.valtaren.net.RKNetUtils;
import com.valtaren.platform.android.apis.HttpConstants;
import com.valtaren.platform.android.apis.IDispatcherCallback;
import com.valtaren.platform.android.apis.RKPlatformManager;
import com.valtaren.platform.android.pay.RkPayInfo;
import com.valtaren.tsdk.entity.LoginUserInfo;
import com.valtaren.tsdk.entity.RkPayInfos;
import com.valtaren.utils.AppConfig;
import com.valtaren.utils.HttpTool;
import com.valtaren.net.AppLog;
import com.valtaren.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessImpl {

    /**
     * Uses the holder-class idiom, so the instance is built on the first call. Because
     * callbackHandler is created along with it through the no-argument Handler constructor, that
     * first call must come from a thread with a Looper, normally the main thread.
     */
    public static AccessImpl getinstance() {
        return Singleton.instance;
    }

    public static final String TAG = AccessImpl.class.getSimpleName();
    private Activity rkInitActivity;
    private RkInitCallback rkInitCallback;
    private RkPayInfos payInfo;
    private RkUserListener userLoginListener;
    private Activity rkPayActivity, loginCtx;
    private RkPayCallback payCallback;
    private String loginMsg = null;
    private List<NameValuePair> params;
    private ProgressDialog dlg;
    private String result;
    private String price;
    private String oid;
    private LoginUserInfo userInfo;
    /**
     * Each rkPay replaces this with the game's role and server map, so the initial empty map only
     * matters before the first payment.
     */
    private Map<String, String> mProductionInfo=new HashMap<String, String>();

    private static class Singleton {
        private static AccessImpl instance = new AccessImpl();
    }

    private AccessImpl() {
    }

    /**
     * sdk初始化必须接口
     */
    public void rkInit(final Activity activity, RkInitCallback callback) {
        rkInitActivity = activity;
        rkInitCallback = callback;
        // These values feed later requests: gid goes into login verification and order params, and
        // appid and orientation go into platform init.
        NetConstants.gid = Utils.getIntMetaData(activity, "RK_GAMEID");
        AppConfig.appid = Utils.getIntMetaData(activity, "RK_APPID");
        AppConfig.isLandscape = Utils.getIntMetaData(activity, "RK_ORIENTATION");
        AppConfig.RK_CHANNEL = Utils.getStrMetaData(rkInitActivity, "CHANNEL");
        // An empty channel is only logged; init continues, and the order request later sends
        // whatever value was read here.
        if (AppConfig.RK_CHANNEL == null || "".equals(AppConfig.RK_CHANNEL)) {
            Log.e(TAG, "游戏RK_CHANNEL传入值为空！");
        }
        //SDK初始化接口
        RKPlatformManager.getInstance().rkInit(rkInitActivity,
                String.valueOf(AppConfig.appid),
                AppConfig.isLandscape,
                new RkInitListener() {
                    // Both outcomes go through onSuccess with a code: 0 when platform init
                    // succeeded and 1 when it failed.
                    @Override
                    public void onInitSuccess(String msg) {
                        rkInitCallback.onSuccess(0);
                    }

                    @Override
                    public void onInitFail(String msg) {
                        rkInitCallback.onSuccess(1);
                    }
                });
    }

    /**
     * 用户监听初始化
     */
    public void rkUserListener(final Activity act, RkUserListener userListener) {
        // Only the listener is stored. rkLogin, rkLogout and callbackHandler call it directly, so
        // it has to be set before any of them run.
        userLoginListener = userListener;
    }

    //登录接口不保持可以不断访问
    public void rkLogin(final Activity context, Object login) {
        loginCtx = context;
        // The login argument must not be null. Its string form is passed back with every login
        // success or failure, which lets the game match the reply to its request.
        loginMsg = login.toString();//用户透传参数
        RKPlatformManager.getInstance().rkLogin(loginCtx, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.i("TAG", "login is success ~ result : " + data);
                try {
                    JSONObject json = new JSONObject(data.toString());
                    String rc = json.getString("rc");
                    // A non-zero rc reports a login failure; bad JSON ends here silently and the
                    // game receives no login callback.
                    if ("0".equals(rc)) {
                        // rkuid and token are required, so a missing one throws into the catch
                        // below, while rkaccount falls back to an empty string via optString.
                        JSONObject object = (JSONObject) json.get("content");
                        String uid = object.getString("rkuid");
                        String sid = object.getString("token");
                        userInfo = new LoginUserInfo();
                        userInfo.setToken(sid);
                        userInfo.setUid(uid);
                        userInfo.setUser_name(object.optString("rkaccount"));
                        callbackHandler.sendEmptyMessage(1001);
                        // Nothing reaches the game yet; success or failure is reported only when
                        // the server check posts message 0 or 1.
                        verifyLogin(userLoginListener, sid, uid, loginCtx);
                    } else {
                        userLoginListener.onLoginFailed("loginFail", loginMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String info) {
                userLoginListener.onLoginFailed("loginFail", loginMsg);
            }

            @Override
            public void onCancel() {
                userLoginListener.onLoginCancel();
            }
        });
    }

    //二次校验登录接口
    private void verifyLogin(final RkUserListener userListener, String sid, String uid, final Context context) {
        // Both outcomes are posted to callbackHandler, so the game's listener runs on the
        // handler's thread no matter which thread RKNetUtils calls back on.
        RKNetUtils rkLogin = new RKNetUtils(new ResultCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String rc = json.getString("rc");
                    if ("0".equals(rc)) {
                        // Login info is stored in ExtraData only after the server confirms it, and
                        // rkPay reads the uid from there.
                        if (userInfo != null) {
                            ExtraData.getinstance().setLoginInfo(userInfo);
                        }
                        callbackHandler.sendEmptyMessage(0);
                    } else {
                        AppLog.i(TAG, "login http is ok ! but result-rc is not 0");
                        callbackHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                AppLog.i(TAG, "login http is fail !");
                callbackHandler.sendEmptyMessage(1);
            }

        }, NetConstants.plat, String.valueOf(NetConstants.gid), sid, uid);
        rkLogin.start();
    }

    /**
     * 支付接口
     *
     * @param payAct
     * @param rPayInfo
     */
    public void rkPay(final Activity payAct, RkPayInfos rPayInfo, RkPayCallback callback) {
        rkPayActivity = payAct;
        payCallback = callback;
        payInfo = rPayInfo;
        // JSONObject.put with a null value drops the key, so any role field absent from this map
        // is left out of cpgameinfo. For example, a map holding only Role_Id yields an object with
        // just that one key.
        mProductionInfo = payInfo.getGameInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Role_Id", mProductionInfo.get("Role_Id"));
            jsonObject.put("Role_Grade", mProductionInfo.get("Role_Grade"));
            jsonObject.put("Role_Balance", mProductionInfo.get("Role_Balance"));
            jsonObject.put("Role_Vip", mProductionInfo.get("Role_Vip"));
            jsonObject.put("Role_UserParty", mProductionInfo.get("Role_UserParty"));
            jsonObject.put("Server_Name", mProductionInfo.get("Server_Name"));
            jsonObject.put("Role_Name", mProductionInfo.get("Role_Name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params = new ArrayList<NameValuePair>();
        // This depends on login info stored by the verified login path in verifyLogin.
        params.add(new BasicNameValuePair("uid", ExtraData.getinstance().getLoginInfo().getUid()));
        params.add(new BasicNameValuePair("gid", String.valueOf(NetConstants.gid)));
        params.add(new BasicNameValuePair("plat", NetConstants.plat));
        params.add(new BasicNameValuePair("channel", AppConfig.RK_CHANNEL));
        params.add(new BasicNameValuePair("productId", payInfo.get_proId()));
        params.add(new BasicNameValuePair("productName", payInfo.get_proName()));
        params.add(new BasicNameValuePair("productInfo", payInfo.get_proDes()));
        params.add(new BasicNameValuePair("cporder", payInfo.get_orderId()));
        params.add(new BasicNameValuePair("cpmoney", String.valueOf(payInfo.get_proPrice())));
        params.add(new BasicNameValuePair("cpgameinfo", jsonObject.toString()));
        params.add(new BasicNameValuePair("cpserver", payInfo.get_userServer()));
        // Concatenating with an empty string turns a null extra into the text "null" rather than
        // throwing.
        params.add(new BasicNameValuePair("cpext", payInfo.get_cpUserInfo() + ""));

        // A spinner stays up until message 100 arrives; that branch dismisses it first, before
        // looking at the reply.
        dlg = ProgressDialog.show(rkPayActivity, null, "订单提交中...", true,
                true);
        // The blocking post runs off the UI thread and hands its reply to callbackHandler as
        // message 100. Parsing and the platform pay call then happen on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                result = HttpTool.post(NetConstants.orderUrl, params);
                Message msg = new Message();
                msg.what = 100;
                msg.obj = result;
                callbackHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 登出接口,游戏点击切换账号后在此调用,不要关闭app
     */
    public void rkLogout(Activity act, Object logout) {
        // Sets the shared logout flag and then notifies the game synchronously on the caller's
        // thread; no platform call is made.
        HttpConstants.islogout = 1;
        userLoginListener.onLogout("success");
    }

    /**
     * 判断退出
     */
    public void rkExit(final Activity act, final QuitCallback callback) {
        // Calls back at once without any platform exit step, leaving the exit flow to the game's
        // QuitCallback.
        callback.onThirdExiterProvide();
    }

    /**
     * 暂停
     */
    public void rkonPause(Context context) {

    }

    /**
     * 恢复
     */
    public void rkonResume(Context context) {

    }

    /**
     * 退出
     */
    public void rkonDestory(Context context) {

    }

    public void rkExtendBi(Context context, String event_id, Map<String, String> map) {

    }

    /**
     * One dispatcher serves both flows. Code 100 is the order reply; 2, 3 and 4 are platform pay
     * success, error and cancel; 0 and 1 are login verification success and failure. Any other
     * code falls to default.
     */
    Handler callbackHandler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 下单结果,成功后调起SDK支付
                case 100:
                    dlg.dismiss();
                    String result = (String) msg.obj;
                    // An empty or failed post reports a pay failure.
                    if (result == null || result.equals("")) {
                        payCallback.onFail("fail");
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        String rc = json.getString("rc");
                        // On rc 0 the platform is charged with the server's amount and oid, not
                        // the game's own price and order id. The game's order id travels only in
                        // the earlier order request, as cporder.
                        if ("0".equals(rc)) {
                            JSONObject content = json
                                    .getJSONObject("content");
                            price = content.getString("amount");
                            oid = content.getString("oid");
                            RkPayInfo rkPayInfo = new RkPayInfo();
                            rkPayInfo.setPrice(String.valueOf(price));
                            rkPayInfo.setCpOrderId(oid);
                            rkPayInfo.setProDes(payInfo.get_proDes());
                            rkPayInfo.setProId(payInfo.get_proId());
                            rkPayInfo.setProName(payInfo.get_proName());
                            rkPayInfo.setCpExt(payInfo.get_cpUserInfo() + "");

                            // Pay results come back as messages instead of direct payCallback
                            // calls, so the game's callback runs on the handler's thread.
                            RKPlatformManager.getInstance().rkPay(
                                    rkPayActivity, rkPayInfo,
                                    new IDispatcherCallback() {
                                        @Override
                                        public void onFinished(String result) {
                                            callbackHandler
                                                    .sendEmptyMessage(2);
                                        }

                                        @Override
                                        public void onError(String result) {
                                            callbackHandler
                                                    .sendEmptyMessage(3);

                                        }

                                        @Override
                                        public void onCancel() {
                                            callbackHandler
                                                    .sendEmptyMessage(4);
                                        }
                                    });
                        } else {
                            payCallback
                                    .onFail("fail");
                        }
                    } catch (JSONException e) {
                        // With bad JSON the game gets no pay callback, and the dialog is already
                        // dismissed.
                        e.printStackTrace();
                    }
                    break;
                // 支付成功,此处不做其他处理
                case 2:
                    payCallback
                            .onSuccess("paySuccess");
                    break;
                // 支付失败,此支付不做其他处理
                case 3:
                    payCallback
                            .onFail("payFail");
                    break;
                // 支付取消,此处不做其他处理
                case 4:
                    payCallback
                            .onCancel();
                    break;
                // 登录成功
                case 0:
                    // Passes the user built from the platform reply together with the game's
                    // original login argument.
                    userLoginListener.onLoginSuccess(userInfo,loginMsg);
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    break;
                case 1:
                    // This path reports "Loginfail", while failures seen directly in rkLogin
                    // report "loginFail"; a game matching on the text must allow for both.
                    userLoginListener.onLoginFailed("Loginfail",loginMsg);
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    ProgressDialog progressDialog;
}
