/*
 * Builds account-related HTTP requests (phone binding, verification codes, registration, password
 * reset and change, user info), sends them to the server rooted at HttpConstants.base, and wraps
 * each JSON reply in a BaseBean. Most methods append query parameters to a StringBuilder that
 * starts from baseUrl(), send a GET through the shared HttpClientString, and parse a non-empty
 * body with OAJSONObject. getPostResetPassword instead posts a JSONObject. The game id, user id,
 * token, version and language are read from static fields of UriHelper and HttpConstants, so those
 * must be filled before calling. Errors raised inside each request block are caught and printed,
 * so a failed call usually shows up as a null return.
 */
package com.valtaren.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valtaren.platform.android.apis.HttpConstants;
import com.valtaren.platform.android.apis.UriHelper;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.platform.android.database.MD5;
import com.valtaren.platform.android.utils.RSA;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ValtarenNetLib {

    /**
     * Charset name given to URLEncoder.encode when the device model is put into a query.
     */
    private static final String UTF_8 = "utf-8";
    /**
     * This field is static, so one value is shared by all callers; getCheckVeriCode and
     * getLoginCode overwrite it with Build.MODEL on every call, while changePassword uses a local
     * variable of the same name instead.
     */
    private static String phone_model;
    public static final String TAG = "ValtarenNetLib";



    ////单例开始////
    private static  ValtarenNetLib service=null;
    /**
     * Creates the shared instance on the first call and returns it afterwards; synchronized so two
     * threads calling at once cannot build two instances. The Context passed on later calls is
     * ignored, because the instance keeps the one it was first built with.
     */
    public static synchronized ValtarenNetLib getService(Context context) {
        if( service == null ) {
            service = new ValtarenNetLib(context);
        }
        return service;
    }
    ////单例结束
    Context context = null;
    /**
     * Built once in the constructor from the same Context; every request method in this class
     * sends through it.
     */
    protected HttpClientString client=null;
    public ValtarenNetLib(Context con) {
        context=con;
        client = new HttpClientString(context);
    }

    /**
     * Cuts the URL at the first '?' so log lines show only the endpoint path and not parameters
     * such as token, code or sign. For example, "base/mobile/bind?gid=1&token=t" becomes
     * "base/mobile/bind"; a URL without '?' is returned unchanged.
     */
    private static String withoutQuery(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * Each endpoint path is appended straight after this value, which is why the paths such as
     * "mobile/bind?" carry no leading slash.
     */
    public static String baseUrl(){
        return HttpConstants.base + "/";

    }


    /**
     * 绑定手机号
     */
    public BaseBean getSubmitBindPhone(String phoneNumber,String smsCode) {

        // Reads UriHelper.currentUser.mid and token, so a logged-in user must be set before this
        // is called; this method has no null guard like getSmsCode. Values are appended as given,
        // without URL encoding.
        StringBuilder uriBuilder = new StringBuilder(baseUrl());
        // 建立请求
        uriBuilder.append("mobile/bind?");
        //appId
        uriBuilder.append("gid=").append(UriHelper.appId);
        //当前登录玩家ID
        uriBuilder.append("&rkuid=").append(UriHelper.currentUser.mid);
        //当前token
        uriBuilder.append("&token=").append(UriHelper.currentUser.token);
        //手机号码
        uriBuilder.append("&mobile=").append(phoneNumber);
        //验证码
        uriBuilder.append("&code=").append(smsCode);
        //当前时间
        uriBuilder.append("&time=").append(System.currentTimeMillis());
        // 版本号
        uriBuilder.append("&v=").append(HttpConstants.version);


        String url = uriBuilder.toString();
        AppLog.i("url", "绑定手机号码 url=" + withoutQuery(url));
        String bodyJson= null;
        BaseBean bb = null;

        // Any of the four caught exceptions leaves bb null, and so does a null or empty body, so
        // callers must treat null as "no result".
        try {
            bodyJson = client.get(url);
            if(bodyJson != null&&!"".equals(bodyJson)){
                OAJSONObject jo2 =  new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        }catch (AppException e2){
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }

    /**
     * 重置密码
     */
    public BaseBean getResetPassword(String account,String pwd, String code ) {

        StringBuilder uriBuilder = new StringBuilder(baseUrl());

        // The password is RSA-encrypted before it is put in the request; the ciphertext is passed
        // through URLEncoder below before it is appended to the query.
        String encryptedPwd = RSA.encryptByPublic(pwd);

        // 建立请求
        uriBuilder.append("sdk2/find/pwd?");
        //appId
        uriBuilder.append("gid=").append(UriHelper.appId);
        //账号
        uriBuilder.append("&account=").append(account);

        uriBuilder.append("&code=").append(code);


        // The account value is sent twice, as both account and info.
        uriBuilder.append("&info=").append(account);
        //密码
        uriBuilder.append("&pwd=").append(URLEncoder.encode(encryptedPwd));
        //当前时间
        uriBuilder.append("&time=").append(System.currentTimeMillis());
        // 版本号
        uriBuilder.append("&v=").append(HttpConstants.version);

        String url = uriBuilder.toString();
        // Logs the base URL and the endpoint path; the query with its parameters is cut off by
        // withoutQuery.
        AppLog.e("url", "域名：" + baseUrl() + "重置密码的url=" + withoutQuery(url));
        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if(bodyJson != null&&!"".equals(bodyJson)){
                OAJSONObject jo2 =  new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
                // Logged only when a body was received and parsed.
                AppLog.e("bind返回的数据",bb.toString());
            }
        }catch (AppException e2){
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }


    /**
     * 重置密码
     *
     * @throws IOException
     */
    public BaseBean getPostResetPassword(String account,String info,String pwd, String code ) throws IOException {

        // Unlike the GET methods, the parameters go into a JSON body posted to find/pwd.
        BaseBean bb = null;

        JSONObject json = new JSONObject();

        // 建立请求
        try {
            json.put("gid",UriHelper.appId);
            json.put("account",account);
            json.put("code",code);
            json.put("info",info);
            json.put("pwd",RSA.encryptByPublic(pwd));
            json.put("time", System.currentTimeMillis());
            json.put("v",HttpConstants.version);

        }catch (JSONException e1){
            e1.printStackTrace();
        }

        // Logs only the key names of the body, not their values.
        AppLog.v(TAG,"修改密码，post url参数："+json.names());

        try {
            // An IOException from post is not caught here; it reaches the caller, as the throws
            // clause declares.
            String jsonStr = client.post(new StringBuilder(baseUrl()).append("find/pwd?").toString(),json);
            if(jsonStr != null && !"".equals(jsonStr)){
                OAJSONObject jo2 =  new OAJSONObject(jsonStr);
                bb = new BaseBean(jo2);
                AppLog.e("修改密码返回的数据",bb.toString());
            }
        }catch (AppException e2){
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }

    /**
     * 获取验证码
     */
    public BaseBean getSmsCode (String phoneNumber) {

        StringBuilder uriBuilder = new StringBuilder(baseUrl());

        // Returns a locally built bean with code "-1" instead of reading mid and token from a null
        // user.
        if(UriHelper.currentUser == null){
            return new BaseBean("-1","user初始化失败");
        }

        // 建立请求
        uriBuilder.append("mobile/send/code?");
        //appId
        uriBuilder.append("gid=").append(UriHelper.appId);
        //当前登录玩家ID
        uriBuilder.append("&rkuid=").append(UriHelper.currentUser.mid);
        //当前token
        uriBuilder.append("&token=").append(UriHelper.currentUser.token);
        //手机号码
        uriBuilder.append("&mobile=").append(phoneNumber);
        //当前时间
        uriBuilder.append("&time=").append(System.currentTimeMillis());
        // 版本号
        uriBuilder.append("&v=").append(HttpConstants.version);

        String url = uriBuilder.toString();
        AppLog.i("url", "获取短信验证码url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if(bodyJson != null&&!"".equals(bodyJson)){
                OAJSONObject jo2 =  new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        }catch (AppException e2){
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }

    /** 手机或邮箱获取验证码
     * @param account 手机或邮箱
     */
    public BaseBean getVeriCode (String account){

        StringBuilder uriBuilder = new StringBuilder(baseUrl());

        // 建立请求
        uriBuilder.append("sdk2/send/pwd/code?");
        //appId
        uriBuilder.append("gid=").append(UriHelper.appId);
        //账号
        uriBuilder.append("&account=").append(account);

        uriBuilder.append("&info=").append(account);
        //method
        String method="mobile";
        // The delivery method depends on the language: ZH gives "mobile", any other language gives
        // "email". For example, with language ZH the query carries method=mobile.
        if (!HttpConstants.language.equals(HttpConstants.ZH)) {
            method = "email";
        }
        uriBuilder.append("&method=").append(method);
        //当前时间
        uriBuilder.append("&time=").append(System.currentTimeMillis());
        // 版本号
        uriBuilder.append("&v=").append(HttpConstants.version);

        String url = uriBuilder.toString();
        AppLog.i("url", "绑定手机号码 url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if (bodyJson != null && !"".equals(bodyJson)) {
                OAJSONObject jo2 = new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        } catch (AppException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }


    /**手机号码注册发送验证码
     */
    public BaseBean getCheckVeriCode(String phoneNum) throws UnsupportedEncodingException {

        StringBuilder uriBuilder = new StringBuilder(baseUrl());
        //获取语言
        String  language = HttpConstants.language;
        // This branch has an empty body, so the language does not change the request.
        if (!language.equals(HttpConstants.ZH)) {
        }

        //获取手机型号
        phone_model = Build.MODEL;
        // Build.MODEL may be null; "unknown" is used then so the replace and encode below do not
        // fail.
        if (phone_model == null) {
            phone_model = "unknown";
        }


        // 建立请求

        uriBuilder.append("sdk2/guest/reg/send?");

        //appId
        String gid = UriHelper.appId;
        uriBuilder.append("gid=").append(gid);

        //当前时间
        String tm = Long.toString(System.currentTimeMillis());

        uriBuilder.append("&time=").append(tm);


        //版本号
        String v = HttpConstants.version;
        uriBuilder.append("&v=").append(v);

        //来源，安卓或ios
        String from = "android";
        uriBuilder.append("&from=").append(from);


        // Spaces are removed before encoding, so a model "Pixel 7" is sent as "Pixel7";
        // URLEncoder.encode declares UnsupportedEncodingException, which this method passes on to
        // its caller.
        String device = URLEncoder.encode(phone_model.replace(" ", ""), UTF_8);
        uriBuilder.append("&device=").append(device);

        //签名
        String sign = UriHelper.getCheckVeriCodeSign(phoneNum);
        // The signature comes from UriHelper.getCheckVeriCodeSign applied to phoneNum.
        uriBuilder.append("&sign=").append(sign);

        String url = uriBuilder.toString();
        AppLog.i("url", "手机号码注册 url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if (bodyJson != null && !"".equals(bodyJson)) {
                OAJSONObject jo2 = new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        } catch (AppException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }

    /**
     * 登陆获取验证码
     * @param phoneNum
     * @return
     * @throws UnsupportedEncodingException
     */
    public BaseBean getLoginCode(String phoneNum) throws UnsupportedEncodingException {

        StringBuilder uriBuilder = new StringBuilder(baseUrl());
        //获取语言
        String language = HttpConstants.language;
        if (!language.equals(HttpConstants.ZH)) {
        }

        //获取手机型号
        phone_model = Build.MODEL;
        if (phone_model == null) {
            phone_model = "unknown";
        }


        // 建立请求

        uriBuilder.append("sdk2/guest/mobile/sendsms?");

        //appId
        String gid = UriHelper.appId;
        uriBuilder.append("gid=").append(gid);

        // 编码结果未被使用
        URLEncoder.encode(phone_model.replace(" ", ""), UTF_8);

        //当前时间
        String tm = Long.toString(System.currentTimeMillis());
        uriBuilder.append("&time=").append(tm);
        //版本号
        String v = HttpConstants.version;
        uriBuilder.append("&v=").append(v);
        //签名
        String sign = UriHelper.getCheckVeriCodeSign(phoneNum);
        // Uses the same signing helper as getCheckVeriCode, on the same phone number.
        uriBuilder.append("&sign=").append(sign);

        String url = uriBuilder.toString();
        AppLog.i("url", "获取手机验证码 url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if (bodyJson != null && !"".equals(bodyJson)) {
                OAJSONObject jo2 = new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        } catch (AppException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }



    /**
     * 手机号码注册，提交短信验证码
     */
    public BaseBean getPassword(String phoneNum, String checkNum) {

        // Sends the SMS code as smsvalue and signs with getCheckpwdCodeSign, a different helper
        // from the send-code methods.
        StringBuilder uriBuilder = new StringBuilder(baseUrl());

        //获取手机型号（未使用）
        // 建立请求
        uriBuilder.append("sdk2/guest/phreg?");
        //appId
        String gid = UriHelper.appId;
        uriBuilder.append("gid=").append(gid);

        //当前时间
        String tm = Long.toString(System.currentTimeMillis());
        uriBuilder.append("&time=").append(tm);

        //验证码
        uriBuilder.append("&smsvalue=").append(checkNum);
        //版本号
        String v = HttpConstants.version;
        uriBuilder.append("&v=").append(v);
        //签名
        String sign = UriHelper.getCheckpwdCodeSign(phoneNum);
        uriBuilder.append("&sign=").append(sign);

        String url = uriBuilder.toString();
        AppLog.i("url", "绑定手机号码 url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if (bodyJson != null && !"".equals(bodyJson)) {
                // JSON parsing has its own inner catch here; the outer block handles only the
                // request errors.
                try {
                    OAJSONObject jo2 = new OAJSONObject(bodyJson);
                    bb = new BaseBean(jo2);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (AppException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        }

        return bb;
    }
    /**
     * 获取用户信息
     */
    public BaseBean getUserInfo (){
        StringBuilder uriBuilder = new StringBuilder(baseUrl());
        // 建立请求
        uriBuilder.append("oauth2/get/user?");
        //appId
        uriBuilder.append("gid=").append(UriHelper.appId);
        //当前登录玩家ID
        uriBuilder.append("&rkuid=").append(UriHelper.currentUser.getMid());
        //当前token
        uriBuilder.append("&token=").append(UriHelper.currentUser.token);
        //当前时间
        uriBuilder.append("&time=").append(System.currentTimeMillis());
        // 版本号
        uriBuilder.append("&v=").append(HttpConstants.version);


        String url = uriBuilder.toString();
        AppLog.i("url", "绑定手机号码 url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if (bodyJson != null && !"".equals(bodyJson)) {
                OAJSONObject jo2 = new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        } catch (AppException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }

    /**
     * 修改密码
     * @param newpwd 新密码
     * @param oldpwd 旧密码
     */
    public BaseBean changePassword(String newpwd, String oldpwd) {

        // Both passwords are encrypted before signing, so the signature covers the ciphertext and
        // not the plain passwords.
        String encryptedNewPwd = RSA.encryptByPublic(newpwd);
        String encryptedPwd = RSA.encryptByPublic(oldpwd);

        StringBuilder uriBuilder = new StringBuilder(baseUrl());
      //获取手机型号
        String phone_model = Build.MODEL;
        if (phone_model == null) {
            phone_model="unknown";
        }
        String tm = String.valueOf(System.currentTimeMillis());
        // 参数排序后拼接，计算MD5签名
        ArrayList<String> olds = new ArrayList<String>();
        olds.add("device=" + phone_model.replace(" ", ""));
        olds.add("gid=" + UriHelper.appId);
        olds.add("from=" + "android");
        olds.add("newpwd=" + encryptedNewPwd);
        olds.add("pwd=" + encryptedPwd);
        olds.add("src=" + UriHelper.mds);
        olds.add("rkuid=" + UriHelper.currentUser.mid);
        olds.add("time=" + tm);
        olds.add("token=" + UriHelper.currentUser.token);
        olds.add("v=" + HttpConstants.version);
        Collections.sort(olds);
        String sig = "";
        // Joins all entries but the last with a trailing '&', then appends the last one alone, so
        // the string has no trailing separator; the list always holds ten entries, so size()-1 is
        // never negative.
        for(int i =0;i<olds.size()-1; i++){
            sig += olds.get(i);
            sig +="&";
        }
        sig += olds.get(olds.size()-1);
        // The MD5 is taken over the raw encrypted values, while the query below carries their
        // URL-encoded forms.
        String sign = MD5.getMD5(sig);


        // 建立请求
        uriBuilder.append("oauth2/change/pwd?");
        // Parameters are appended in a different order from the signing string; only their values
        // are shared.
        uriBuilder.append("rkuid=" ).append(UriHelper.currentUser.mid);
        uriBuilder.append("&gid=" ).append(UriHelper.appId);
        uriBuilder.append("&newpwd=" ).append(URLEncoder.encode(encryptedNewPwd));
        uriBuilder.append("&pwd=" ).append(URLEncoder.encode(encryptedPwd));
        uriBuilder.append("&token=" ).append(UriHelper.currentUser.token);
        uriBuilder.append("&sign=" ).append(URLEncoder.encode(sign));
        uriBuilder.append("&v=" ).append(HttpConstants.version);
        // The device value matches the signed one, with spaces removed, and is not URL-encoded.
        uriBuilder.append("&device=" ).append(phone_model.replace(" ", ""));
        uriBuilder.append("&from=" ).append("android");
        //当前时间
        uriBuilder.append("&time=").append(tm);

        String url = uriBuilder.toString();
        AppLog.i("url", "绑定手机号码 url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            bodyJson = client.get(url);
            if(bodyJson != null&&!"".equals(bodyJson)){
                OAJSONObject jo2 =  new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        }catch (AppException e2){
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }

    /**
     * 校验邮箱或者手机
     * @param account 账号
     * @param mobile_or_email   手机或者邮箱
     * @param veriCode 验证码
     */
    public BaseBean checkVeriCode(String account, String mobile_or_email, String veriCode) {

        StringBuilder uriBuilder = new StringBuilder(baseUrl());

        // 建立请求
        uriBuilder.append("sdk2/check/pwd/code?");
        //appId
        uriBuilder.append("gid=").append(UriHelper.appId);
        //账号
        uriBuilder.append("&account=").append(account);
        //method
        String method="mobile";
        // Same language rule as getVeriCode: ZH gives "mobile", any other language gives "email".
        if (!HttpConstants.language.equals(HttpConstants.ZH)) {
            method = "email";
        }
        uriBuilder.append("&method=").append(method);

        // info carries mobile_or_email, separate from account, whereas getVeriCode sends the
        // account in both fields.
        uriBuilder.append("&info=").append(mobile_or_email);
        //版本号
        uriBuilder.append("&v=").append(HttpConstants.version);
        //当前时间
        uriBuilder.append("&time=").append(System.currentTimeMillis());
        //验证码
        uriBuilder.append("&code=").append(veriCode);

        String url = uriBuilder.toString();
        AppLog.i("url", "绑定手机号码 url=" + withoutQuery(url));

        String bodyJson = null;
        BaseBean bb = null;

        try {
            // As in the other GET methods, any caught error or an empty body leaves the result
            // null.
            bodyJson = client.get(url);
            if (bodyJson != null && !"".equals(bodyJson)) {
                OAJSONObject jo2 = new OAJSONObject(bodyJson);
                bb = new BaseBean(jo2);
            }
        } catch (AppException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NetDisconnectException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return bb;
    }
}
