/*
 * Exposes device, storage, user and package details as strings, plus a way to open a URL, as the
 * component named common. Most query methods ignore their JSONObject argument and read Android
 * system services or shared fields on the Bifrost singleton. onCreate must run before getIMEI,
 * getSimOperatorName or getMacAddress, because it fetches the telephony and Wi-Fi managers those
 * methods use. User info is merged into the inherited cfg map, so getUserInfo and getConfig read
 * the same entries.
 */
package com.telnovo.bifrost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放一些基础且公用的方法，例如获取设备信息、存储信息等
 */
@SuppressLint("InlinedApi")
public class BifrostCommonComponent extends BifrostComponent {

	/**
	 * Set in onCreate from bf.gameAct and null until then.
	 */
	private TelephonyManager mTelephonyManager;
	private WifiManager mWifiManager;

	/**
	 * Set here first because setSdkName and setVersion only assign while the field is null, so the
	 * later initApp call cannot replace these values.
	 */
	public BifrostCommonComponent(){
		setSdkName("common");
		setVersion("1.0");
	}
	
	/**
	 * 设置用户信息，主要是提供给请求和应答模式使用
	 * @param userInfo    String类型的JSONObject，包含用户信息
	 */
	public void setUserInfo(JSONObject userInfo){
		// Each value is stored as its optString text, so numbers become strings. Matching keys are
		// overwritten, and keys absent from userInfo keep their old values.
		Iterator<String> it = userInfo.keys();
		while(it.hasNext()){
			String key = it.next();
			this.cfg.put(key, userInfo.optString(key));
		}
		bf.updateUserInfo();
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mTelephonyManager = (TelephonyManager)bf.gameAct.getSystemService(Context.TELEPHONY_SERVICE);
		mWifiManager = (WifiManager)bf.gameAct.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 获取游戏当前用户信息，在send请求中使用
	 * @return	key对应的用户信息
	 * @param key	用户信息的key
	 */
	public String getUserInfo(String key){
		// Returns null for an unknown key, unlike getConfig, which returns an empty string.
		return cfg.get(key);
	}
	
	/**
	 * 获取设备名称
	 * @return
	 * @param jsonMsg
	 */
	public String getDeviceName(JSONObject jsonMsg){
		return Build.MODEL;
	}
	/**
	 * 获取系统名称
	 * @return
	 * @param jsonMsg
	 */
	public String getSystemName(JSONObject jsonMsg){
		return "Android";
	}
	
	/**
	 * 获取系统版本
	 * @return
	 * @param jsonMsg
	 */
	public String getSystemVersion(JSONObject jsonMsg){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 手机国际识别码
	 * @param jsonMsg
	 * @return
	 */
	public String getIMEI(JSONObject jsonMsg){		
		return mTelephonyManager.getDeviceId();
	}
	
	/**
	 * 运营商名字
	 * @param jsonMsg
	 * @return
	 * @see TelephonyManager
	 */
	public String getSimOperatorName(JSONObject jsonMsg){
		// Java matches by label, so the default placed between cases still only catches states not
		// named below. The three lock states share one return.
		switch (mTelephonyManager.getSimState()){
	        case TelephonyManager.SIM_STATE_ABSENT:
	            return "No_SIM";
	        default:
	        	return "UNKNOWN";
	        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
	        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
	        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
	        	return "SIM_LOCKED"; // SIM card is locked
	        case TelephonyManager.SIM_STATE_READY:
	            return mTelephonyManager.getSimOperatorName();
	    }
	}
	
	/**
	 * 手机本机mac地址
	 * @param jsonMsg
	 * @return
	 * @see WifiManager  WifiInfo
	 */
	public String getMacAddress(JSONObject jsonMsg){
		// getConnectionInfo can return null; that case gives an empty string.
		WifiInfo wi = mWifiManager.getConnectionInfo(); 
		if (wi != null) { 
			return wi.getMacAddress();
		}
		return "";
	}
	
	/**
	 * 获取外存状态
	 * @param jsonMsg
	 * @return
	 * @see Environment
	 */
	public String getExternalStorageState(JSONObject jsonMsg){
		return Environment.getExternalStorageState();
	}
	
	/**
	 * 获取SD卡总容量
	 * @param jsonMsg
	 * @return
	 * @see StatFs getBlockSize() getBlockCount()
	 */
	public String getExternalStorageTotalSize(JSONObject jsonMsg){
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// The cast to long comes before the multiply, so two int values cannot overflow: 4096-byte
		// blocks times 1,000,000 blocks gives 4096000000, above the int range. Appending an empty
		// string turns the byte count into text.
		return (long) sf.getBlockSize() * sf.getBlockCount() + "";
	}
	
	/**
	 * 获取SD卡剩余容量
	 * @param jsonMsg
	 * @return
	 * @see StatFs getBlockSize() getAvailableBlocks()
	 */
	public String getExternalStorageAvailableSize(JSONObject jsonMsg){
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		return (long) sf.getBlockSize() * sf.getAvailableBlocks()+ "";
	}
	
	/**
	 * 获取内存总容量
	 * @param jsonMsg
	 * @return
	 * @see StatFs getBlockSize() getBlockCount()
	 */
	public String getInternalStorageTotalSize(JSONObject jsonMsg){
		File path = Environment.getDataDirectory();
		StatFs sf = new StatFs(path.getPath());
		return (long) sf.getBlockSize() * sf.getBlockCount()+ "";
	}
	
	/**
	 * 获取内存剩余容量
	 * @param jsonMsg
	 * @return
	 * @see StatFs getBlockSize() getAvailableBlocks()
	 */
	public String getInternalStorageAvailableSize(JSONObject jsonMsg){
		File path = Environment.getDataDirectory();
		StatFs sf = new StatFs(path.getPath());
		return (long) sf.getBlockSize() * sf.getAvailableBlocks()+ "";
	}
	
	public String getPackageInfo(JSONObject jsonMsg){
		// Stays empty when bf has no package name or building the JSON fails.
		String ret = "";
		if(bf.package_name!=null){
			try {
				JSONObject obj = new JSONObject();
				obj.put("package_name", bf.package_name);
				obj.put("channel_id", bf.channel_id);
				obj.put("channel", bf.channel);
				obj.put("app_id", bf.app_id);
				ret = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Type 2 with a non-empty url opens the system browser. Any other type starts
	 * BifrostUrlWebViewActivity on the UI thread and passes type along, so that activity can
	 * choose a full-screen or centered layout.
	 */
	public void openWebView(JSONObject json){
		// optString returns "" for a missing key, so a missing or empty url opens nothing.
		final String url = json.optString("url");
		final int type = json.optInt("type", 0);
		
		/*
		 *    这里需要当type=2的时候  使用系统浏览器打开
		 */
		if(2 == type && !"".equals(url)){
			Uri uri=Uri.parse(url);
			Intent it=new Intent(Intent.ACTION_VIEW,uri);
			bf.gameAct.startActivity(it);
		}else{
			bf.gameAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!"".equals(url)){
						Intent intent = new Intent(bf.gameAct, BifrostUrlWebViewActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("url", url);
						bf.gameAct.startActivity(intent);
					}
				}
			});
		}
	}
	public String reloadChannel(JSONObject json){
		// Joins channel and channel id with a comma, so channel abc with id 7 gives abc,7.
		return bf.channel + "," + bf.channel_id;
	}
}
