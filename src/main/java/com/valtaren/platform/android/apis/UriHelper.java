/*
 * Builds the query URLs and RequestParams bodies that the client sends to its login, registration,
 * reset, payment, logout and exception-log endpoints. init stores the game id and the device model
 * in static fields, and every builder reads them. Login and payment builders also read the static
 * currentUser, and clearAPPinfo resets the login state. Most builders stamp the current time in
 * milliseconds and sign the request in one of two ways: an MD5 of sorted key=value pairs joined
 * with "&", or the output of RSA.encryptByPublic on a short concatenated string. The server must
 * rebuild the same string, so the set of keys and their values in each sign cannot change on one
 * side alone.
 */
package com.valtaren.platform.android.apis;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.valtaren.exception.DeviceInfo;
import com.valtaren.platform.android.data.User;
import com.valtaren.platform.android.database.MD5;
import com.valtaren.platform.android.utils.Des3;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.RSA;
import com.valtaren.platform.android.utils.RkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class UriHelper
{
	public static final String TAG=UriHelper.class.getSimpleName();
	/**
	 * Set by init and read by every builder. sendExceptionLogUrl replaces a null value with
	 * "unkown", and later builders then use that string.
	 */
	public static String appId = null;
	/**
	 * Only sendExceptionLogUrl reads this flag here, to decide whether to take uid from
	 * currentUser. clearAPPinfo sets it back to false.
	 */
	public static boolean isLogined = false;
	public static boolean isMobAgent = false;

	/**
	 * Dereferenced without a check by getMo9Url, getPayUrl, getUpdateEmailUrl and, when isLogined
	 * is true, by sendExceptionLogUrl, so it must be non-null before any of these is called.
	 */
	public static User currentUser = null;

	/**
	 * Enters the MD5 signs as "src=". None of the URLs or params built here carry it as a
	 * parameter.
	 */
	public static String mds = "rksgame_phone"; // 默认来源包名

	/**
	 * Must run before any builder. phone_model stays null until then, and every builder that calls
	 * phone_model.replace would throw a NullPointerException.
	 */
	public static void init(Context mContext, String gid)
	{
		appId = gid;
		// True only when the "RKMobAgent" int meta-data equals exactly 1. Any other value,
		// including the value RkUtil returns when the entry is absent, gives false.
		isMobAgent = RkUtil.getIntMetaData(mContext, "RKMobAgent") == 1;
		phone_model=Build.MODEL;
		// Build.MODEL can be null on some builds. Without this fallback, each later replace call
		// would fail.
		if(phone_model==null){
			phone_model="unknown";
		}
		AppLog.i("phone_model", phone_model);
		
	}

	public static String getLoginUrl(String phoneNum, boolean isPass)
	{
		String tm = String.valueOf(System.currentTimeMillis());

		ArrayList<String> olds = new ArrayList<String>();
		olds.add("gid=" + appId);
		olds.add("account=" + phoneNum);
		olds.add("src=" + mds);
		olds.add("device=" + phone_model.replace(" ", ""));
		olds.add("time=" + tm);
		olds.add("from=android");
		olds.add("v=" + HttpConstants.version);
		// The keys all start with different letters, so the sorted order depends only on the keys:
		// account, device, from, gid, src, time, v.
		Collections.sort(olds);

		String sig = "";
		// Joins all but the last entry, each followed by "&", then appends the last one. Seven
		// entries give six separators, and there is no trailing "&" before the MD5.
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}
		sig = MD5.getMD5(sig + olds.get(olds.size() - 1));
		StringBuffer sb = new StringBuffer();
		sb.append(HttpConstants.fastloginurl);
		sb.append("?gid=").append(appId);
		sb.append("&").append("mobile=").append(phoneNum);
		sb.append("&").append("time=").append(tm);
		sb.append("&").append("from=android");
		// The URL carries the device value URL-encoded, but the sign above used the raw value with
		// its spaces removed. The server must sign the decoded value.
		sb.append("&").append(
				"device=" + URLEncoder.encode(phone_model.replace(" ", "")));
		sb.append("&").append("sign=").append(sig).append("&v=" + HttpConstants.version);

		AppLog.i("encode url = ", sb.toString());

		return sb.toString();
	}

	public static String getInitUrl()
	{
		String tm = String.valueOf(System.currentTimeMillis());

		StringBuffer sb = new StringBuffer();
		sb.append(HttpConstants.initUrl);
		// appId reaches the server only inside this URL-encoded RSA sign. No plain gid parameter
		// is added.
		sb.append("?sign=").append(URLEncoder.encode(RSA.encryptByPublic(appId)));
		sb.append("&").append("time=").append(tm);
		sb.append("&").append("from=android");
		sb.append("&").append(
				"device=" + URLEncoder.encode(phone_model.replace(" ", "")));
		sb.append("&").append("v=" + HttpConstants.version);

		AppLog.i("encode url = ", sb.toString());
		return sb.toString();
	}

	/**
	 * Every String argument and currentUser must be non-null, because URLEncoder.encode and getMid
	 * would throw on null. price is appended without encoding.
	 */
	public static String getMo9Url(String proName, String proId, String price, String cpOrderid,
			String prodes, String cpext)
	{
		String tm = String.valueOf(System.currentTimeMillis());

		StringBuffer sb = new StringBuffer();
		sb.append(HttpConstants.mo9Url);
		sb.append("?gid=").append(appId);
		sb.append("&").append("sign=").append(URLEncoder.encode(RSA.encryptByPublic(appId)));
		sb.append("&").append("rkuid=").append(currentUser.getMid());
		sb.append("&").append("token=").append(currentUser.getToken());
		sb.append("&").append("channel=").append("valtaren_channel");
		sb.append("&").append("amount=").append(price);
		sb.append("&").append("productName=").append(URLEncoder.encode(proName));
		sb.append("&").append("productId=").append(URLEncoder.encode(proId));
		sb.append("&").append("productInfo=").append(URLEncoder.encode(prodes));
		sb.append("&").append("cporder=").append(URLEncoder.encode(cpOrderid));
		sb.append("&").append("cpext=").append(URLEncoder.encode(cpext));
		// This is the only difference from getPayUrl, which sends HttpConstants.alipay here.
		sb.append("&").append("ptype=").append(HttpConstants.mo9pay);
		sb.append("&").append("from=android");
		sb.append("&").append("v=" + HttpConstants.version);
		sb.append("&").append("time=").append(tm);
		sb.append("&").append(
				"device=" + URLEncoder.encode(phone_model.replace(" ", "")));

		return sb.toString();
	}

	/**
	 * isFast is a boxed Boolean, and the if below unboxes it, so passing null throws. email is
	 * optional: when it is null, it is left out of both the sign and the URL.
	 */
	public static String getLoginUrl(String name, String pwd, String email,
			Boolean isFast)
	{
		String tm = String.valueOf(System.currentTimeMillis());

		String desc3EncodeStr = pwd;

		ArrayList<String> olds = new ArrayList<String>();
		olds.add("gid=" + appId);
		olds.add("account=" + name);

		// 快速登录时密码先经Des3加密再URL编码
		if (isFast)
		{
			try
			{
				// If Des3 or the encoding throws, the catch leaves desc3EncodeStr holding the raw
				// pwd, and that raw value is what gets signed.
				desc3EncodeStr = URLEncoder.encode(Des3.encode(pwd));
				Log.d("desc3EncodeStr ==== ", desc3EncodeStr);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		olds.add("pwd=" + desc3EncodeStr);

		olds.add("src=" + mds);
		olds.add("device=" + phone_model.replace(" ", ""));
		olds.add("time=" + tm);
		olds.add("from=android");
		olds.add("v=" + HttpConstants.version);

		if (email != null)
		{
			olds.add("email=" + email);
		}
		// With an email the sorted order becomes account, device, email, from, gid, pwd, src,
		// time, v. pwd is signed, but it is not appended to the URL.
		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}
		sig = MD5.getMD5(sig + olds.get(olds.size() - 1));
		StringBuffer sb = new StringBuffer();
		sb.append(HttpConstants.loginUrl);
		sb.append("?gid=").append(appId);
		sb.append("&").append("account=").append(name);

		sb.append("&").append("time=").append(tm);
		if (email != null)
			sb.append("&").append("email=").append(email);
		sb.append("&").append("from=android");
		sb.append("&").append(
				"device=" + URLEncoder.encode(phone_model.replace(" ", "")));
		sb.append("&").append("sign=").append(sig).append("&v=" + HttpConstants.version);

		AppLog.i("encode url = ", sb.toString());

		return sb.toString();
	}

	/*
	 * 游客登陆
	 * sign=RSA公钥加密(gid + "_rksgame_phone")
	*/
	public static RequestParams getTouristLoginUrl()
	{       
		String tm = String.valueOf(System.currentTimeMillis());	
		String sign = getTouristLoginSign("android",tm, phone_model.replace(" ", ""),HttpConstants.version);
		RequestParams rp = getTouristRequestParams("android",tm,phone_model.replace(" ", ""),HttpConstants.version,sign);
		AppLog.v(TAG, "游戏登录 RequestParams："+rp.toString());
		return rp;
	}
	
	/*
	 * 手机号登陆
	 * sign=RSA公钥加密(phone + "_rksgame_phone")
	*/
	public static RequestParams getPhoneLoginUrl(String phonenum,String code)
	{    
		String tm = String.valueOf(System.currentTimeMillis());	
		String sign = getPhoneLoginSign(phonenum);
		RequestParams rp = getPhoneRequestParams("android", code, tm,phone_model.replace(" ", ""), HttpConstants.version,sign);
		AppLog.v(TAG, "手机号登录 RequestParams："+rp.toString());
		return rp;
	}
	
	/*
	 *手机普通登录
	 *sign=RSA公钥加密(name + "_" + pwd)
	*/
	public static RequestParams getPhonePwdLoginUrl(String name,String pwd)
	{
		String tm = String.valueOf(System.currentTimeMillis());
		String sign = getPhonePwdLoginSign(name,pwd);
		RequestParams rp = getPhonePwdRequestParams(phone_model.replace(" ", ""),tm,sign);
		AppLog.v(TAG, "普通登录 RequestParams："+rp.toString());
		return rp;
	}

	/**
	 * pwd enters only the MD5 sign, and no pwd parameter is added. isMD5 does not change the
	 * result.
	 */
	public static RequestParams getNormalLoginUrl(String name, String pwd,
			String email, boolean isMD5)
	{
		String tm = String.valueOf(System.currentTimeMillis());
		String sign = getLoginSign(name, email, tm, pwd);
		RequestParams rp = getCommonRequestParams(name, email, tm, sign);
		AppLog.v(TAG, "普通登录 RequestParams："+rp.toString());
		return rp;
	}
	
	/**
	 * The RSA output of pwd is used both in the MD5 sign and as the pwd parameter. If encryption
	 * throws, both use the empty string.
	 */
	public static RequestParams getFastLoginUrl(String name, String pwd,
			String email, boolean isMD5)
	{
		String tm = String.valueOf(System.currentTimeMillis());
		String encryptedPwd = "";

		try
		{
			encryptedPwd = RSA.encryptByPublic(pwd);
			AppLog.d(TAG, "快速登录，密码RSA公钥加密后："+encryptedPwd);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		String sign = getLoginSign(name, email, tm, encryptedPwd);
		RequestParams rp = getCommonRequestParams(name, email, tm, sign);
		// Added here because getCommonRequestParams sets no pwd key. This step comes after the
		// sign, which already used the same value.
		rp.add("pwd", ("").concat(encryptedPwd));
		AppLog.v(TAG, "快速登录 RequestParams："+rp.toString());
		return rp;
	}

	/**
	 * info is sent under the "email" key by getCommonRequestParams and is left out when it is
	 * null. code enters only the sign.
	 */
	public static RequestParams getResetUrl(String name, String pwd,
			String info, String code)
	{
		String tm = String.valueOf(System.currentTimeMillis());
		String encryptedPwd = "";
		try
		{
			encryptedPwd = RSA.encryptByPublic(pwd);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		String sign = getResetPdSign(name, info, tm, encryptedPwd, code);
		RequestParams rp = getCommonRequestParams(name, info,tm, sign);
		rp.add("pwd", ("").concat(encryptedPwd));
		return rp;
	}

	/**
	 * 取得验证码的sign.
	 *   sign = URL编码(RSA公钥加密(phone + "_rksgame_phone"))
	 * 
	 * @return URL编码后的sign
	 */
	public static String getCheckVeriCodeSign(String phoneNum){
		
		ArrayList<String> olds = new ArrayList<String>();
		olds.add(phoneNum+"_rksgame_phone");
		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}
		sig = URLEncoder.encode(RSA.encryptByPublic(sig
				+ olds.get(olds.size() - 1)));
		return sig;
	}  
	
	/**
	 * 获取重置密码的验证码sign
	 *   sign = URL编码(RSA公钥加密(phone + "_rksgame_phone"))
	 * 
	 * @return URL编码后的sign
	 */
	public static String getCheckpwdCodeSign(String phoneNum){
		
		ArrayList<String> olds = new ArrayList<String>();
		olds.add(phoneNum+"_rksgame_phone"); 
		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}
		sig = URLEncoder.encode(RSA.encryptByPublic(sig
				+ olds.get(olds.size() - 1)));
		return sig;
	}  
	
	/**
	 * 获取手机号登陆的sign.
	 *  sign = RSA公钥加密(phone + "_rksgame_phone")
	 * 
	 * @return sign
	 */

	private static String getPhoneLoginSign( String phonenum)
	{

		ArrayList<String> olds = new ArrayList<String>();
		olds.add(phonenum+ "_rksgame_phone");
		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}

		sig = RSA.encryptByPublic(sig + olds.get(olds.size() - 1));
		return sig;
	}
	
	/**
	 * 获取游客登陆的sign
	 *  sign = RSA公钥加密(appId + "_rksgame_phone")
	 * 
	 * @return sign
	 */

	private static String getTouristLoginSign(String from,String tm,String device,String v)
	{

		ArrayList<String> olds = new ArrayList<String>();
		olds.add(appId + "_rksgame_phone");
		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}
		sig = RSA.encryptByPublic(sig + olds.get(olds.size() - 1));
		return sig;
	}

	/**
	 * 获取手机普通登陆的sign
	 *  sign = RSA公钥加密(name + "_" + password)
	 * 
	 * @return sign
	 */

	private static String getPhonePwdLoginSign(String name,String password)
	{

		ArrayList<String> olds = new ArrayList<String>();
		olds.add(name + "_" + password);
		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}
		sig = RSA.encryptByPublic(sig + olds.get(olds.size() - 1));
		return sig;
	}
	
	/**
	 * 获取登陆的sign
	 *  
	 * 将gid、account、pwd、src、device、time、from、v及可选的email
	 * 按"key=value"排序后用"&"连接，再取MD5
	 * 
	 * @return sign
	 */

	private static String getLoginSign(String name, String email, String tm,
			String pwd)
	{

		ArrayList<String> olds = new ArrayList<String>();
		olds.add("gid=" + appId);
		olds.add("account=" + name);
		olds.add("pwd=" + pwd);
		olds.add("src=" + mds);
		// 手机型号 去掉空格
		olds.add("device=" + phone_model.replace(" ", ""));
		olds.add("time=" + tm);
		olds.add("from=android");

		olds.add("v=" + HttpConstants.version);

		if (email != null)
		{
			olds.add("email=" + email);
		}

		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}

		sig = MD5.getMD5(sig + olds.get(olds.size() - 1));

		return sig;
	}

	/**
	 * 获取重置密码的sign
	 * 
	 * @return sign
	 */
	private static String getResetPdSign(String name, String info, String tm,
			String pwd,String code)
	{

		ArrayList<String> olds = new ArrayList<String>();

		olds.add("gid=" + appId);
		olds.add("account=" + name);
		olds.add("code=" + code);
		olds.add("info=" + info);
		olds.add("pwd=" + pwd);
		olds.add("time=" + tm);
		olds.add("v=" + HttpConstants.version);

		Collections.sort(olds);

		String sig = "";
		for (int i = 0; i < olds.size() - 1; i++)
		{
			sig += olds.get(i);
			sig += "&";
		}
		sig = MD5.getMD5(sig + olds.get(olds.size() - 1));

		return sig;
	}
	
	
	/**
	 * 获取手机号登陆参数
	 * 
	 * @param from
	 * @param code
	 * @param tm
	 * @param device
	 * @param v
	 * @param sig
	 * @return
	 */
	private static RequestParams getPhoneRequestParams(String from, String code, String tm,
			String device, String v, String sig)
	{

		RequestParams rp = new RequestParams();
		// String.concat throws on a null argument, so appId, tm, code and sig must all be non-null
		// here.
		rp.add("gid", ("").concat(appId));
		rp.add("time", ("").concat(tm));
		rp.add("smsvalue", ("").concat(code));
		rp.add("from", ("").concat("android"));
		AppLog.d(TAG, "机型："+phone_model);
		// UTF-8 is always supported by the Java platform, so this catch does not fire in practice.
		// If it did, the device key would be missing.
		try{
			rp.add("device",
					("").concat(URLEncoder.encode(phone_model.replace(" ", ""),"UTF-8")));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		rp.add("sign", ("").concat(sig));
		rp.add("v", ("").concat(HttpConstants.version));

		return rp;
	}

	/**
	 * 获取游客登陆参数
	 * 
	 * @param from
	 * @param tm
	 * @param device
	 * @param v
	 * @param sig
	 * @return
	 */
	private static RequestParams getTouristRequestParams(String from, String tm,
			String device, String v, String sig)
	{

		RequestParams rp = new RequestParams();
		rp.add("time", ("").concat(tm));
		rp.add("from", ("").concat("android"));
		AppLog.d(TAG, "机型："+phone_model);
		try{
			rp.add("device",
					("").concat(URLEncoder.encode(phone_model.replace(" ", ""),"UTF-8")));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		rp.add("sign", ("").concat(sig));
		rp.add("v", ("").concat(HttpConstants.version));

		return rp;
	}

	/**
	 * 获取手机普通登录参数
	 * 
	 * @param device
	 * @param tm
	 * @param sig
	 * @return
	 */
	private static RequestParams getPhonePwdRequestParams(String device,String tm,
			String sig)
	{

		RequestParams rp = new RequestParams();
		rp.add("gid", ("").concat(appId));
		rp.add("time", ("").concat(tm));
		rp.add("from", ("").concat("android"));
		AppLog.d(TAG, "机型："+phone_model);
		try{
			rp.add("device",
					("").concat(URLEncoder.encode(phone_model.replace(" ", ""),"UTF-8")));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		rp.add("sign", ("").concat(sig));
		rp.add("v", ("").concat(HttpConstants.version));

		return rp;
	}
	
	/**
	 * 获取登录,快速登录,游客登录-》 然后新登录 参数
	 * 
	 * @param name
	 * @param email
	 * @param tm
	 * @param sig
	 * @return
	 */
	private static RequestParams getCommonRequestParams(String name, String email, String tm,
			String sig)
	{

		RequestParams rp = new RequestParams();
		rp.add("gid", ("").concat(appId));
		rp.add("account", ("").concat(name));
		rp.add("time", ("").concat(tm));
		if (email != null)
		{
			rp.add("email", ("").concat(email));
		}
		rp.add("from", ("").concat("android"));
		
		AppLog.d(TAG, "机型："+phone_model);
		try{
			rp.add("device",
					("").concat(URLEncoder.encode(phone_model.replace(" ", ""),"UTF-8")));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		rp.add("sign", ("").concat(sig));
		rp.add("v", ("").concat(HttpConstants.version));

		return rp;
	}


	/**
	 * No sign is built here. account and token are appended as given, without URL encoding.
	 */
	public static String getLogoutUrl(String account, String token)
	{
		String tm = String.valueOf(System.currentTimeMillis());

		StringBuffer sb = new StringBuffer();
		sb.append(HttpConstants.logoutUrl);
		sb.append("?gid=").append(appId);
		sb.append("&").append("rkuid=").append(account);
		sb.append("&").append("time=").append(tm);
		sb.append("&").append("token=").append(token);
		sb.append("&").append("v=").append(HttpConstants.version);
		
		return sb.toString();
	}

	/**
	 * Keeps its last value across calls. clearAPPinfo does not reset it, so it holds the previous
	 * mid after a logout.
	 */
	private static String uid = "unkown";

	/**
	 * Returns null if building the URL throws, for example when exception is null.
	 */
	public static String sendExceptionLogUrl(String exception)
	{
		String logUrl = null;

		AppLog.i("---", "appId:" + appId + ",uid:");

		// Writes the fallback into the shared static appId, so later builders also send "unkown"
		// as gid.
		if (appId == null)
		{
			appId = "unkown";
		} else
		{
			if (isLogined)
			{
				uid = currentUser.getMid();
			}

		}

		AppLog.i("---", "=========uid:" + uid);

		try
		{
			logUrl = HttpConstants.exceptionUrl.concat("?exception=")
					.concat(URLEncoder.encode(exception, "UTF-8"))
					.concat("&device=")
					.concat(URLEncoder.encode(DeviceInfo.getDeviceModel(),
							"UTF-8"))
					.concat("&gid=")
					.concat(appId)
					.concat("&time=")
					.concat(String.valueOf(System.currentTimeMillis()))
					.concat("&uid=").concat(uid)
					.concat("&v=").concat(HttpConstants.version);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return logUrl;
	}

	public static String getUserUrl(){
		return HttpConstants.user_url;
	}
	
	/**
	 * Same parameters and order as getMo9Url except for ptype, with the same non-null
	 * preconditions.
	 */
	public static String getPayUrl(String proName, String proId, String price, String cpOrderid,
			String prodes, String cpext)
	{
		String tm = String.valueOf(System.currentTimeMillis());

		StringBuffer sb = new StringBuffer();
		sb.append(HttpConstants.mo9Url);
		sb.append("?gid=").append(appId);
		sb.append("&").append("sign=").append(URLEncoder.encode(RSA.encryptByPublic(appId)));
		sb.append("&").append("rkuid=").append(currentUser.getMid());
		sb.append("&").append("token=").append(currentUser.getToken());
		sb.append("&").append("channel=").append("valtaren_channel");
		sb.append("&").append("amount=").append(price);
		sb.append("&").append("productName=").append(URLEncoder.encode(proName));
		sb.append("&").append("productId=").append(URLEncoder.encode(proId));
		sb.append("&").append("productInfo=").append(URLEncoder.encode(prodes));
		sb.append("&").append("cporder=").append(URLEncoder.encode(cpOrderid));
		sb.append("&").append("cpext=").append(URLEncoder.encode(cpext));
		sb.append("&").append("ptype=").append(HttpConstants.alipay);
		sb.append("&").append("from=android");
		sb.append("&").append("v=" + HttpConstants.version);
		sb.append("&").append("time=").append(tm);
		sb.append("&").append(
				"device=" + URLEncoder.encode(phone_model.replace(" ", "")));
		
		return sb.toString();
	}
	
	/**
	 * 获取更新当前用户邮箱的地址
	 * @param emails
	 * @return
	 */
	public static String getUpdateEmailUrl(String emails){
		return HttpConstants.update_email_url + "?rkuid=" + UriHelper.currentUser.mid + "&token=" + UriHelper.currentUser.token + "&email=" + emails + "&gid=" + appId
	    + "&v=" + HttpConstants.version;
	}
	
	// 保存手机型号
	private static String phone_model;
	/**
	 * Clears only the login state. appId, phone_model and uid keep their values.
	 */
	public static void clearAPPinfo()
	{
		isLogined = false;
		currentUser = null;
	}
}
