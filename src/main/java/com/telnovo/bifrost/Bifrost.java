/*
 * Routes game requests, given as JSON messages, to named SDK components, and forwards the host
 * activity's lifecycle calls to every one of them. The game calls setVersion, then init, and
 * registers components before it calls doAction. A request names a component and an action. Its
 * method is found by reflection as a public method with one JSONObject parameter. Under the v1
 * protocol, which is also used when no version is set, legacy action names are first rewritten
 * through a patch table. Components report results back through callBack, which builds the reply
 * according to the version and hands it to the listener's finish method.
 */
package com.telnovo.bifrost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telnovo.bifrost.utils.BifrostLog;
import com.telnovo.bifrost.utils.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bifrost implements ActivityCycle {

	/**
	 * @desc Bifrost实例
	 */
	static Bifrost bf = new Bifrost();

	/**
	 * @desc game的activity
	 */
	public Activity gameAct;

	public String channel;
	
	public String package_name ;
	
	public int channel_id;
	
	public String app_id;
	
	/**
	 * @desc sdk的管理map
	 */
	private HashMap<String, BifrostComponent> bCompMap = new HashMap<String, BifrostComponent>();

	/**
	 * Holds names in registration order, so every loop over components runs in that order. A name
	 * registered twice appears twice here, but the map keeps only the later component, which then
	 * receives each forwarded call twice.
	 */
	private List<String> compList = new ArrayList<String>();

	/**
	 * @desc 兼容版本的map
	 */
	private HashMap<String, String[]> v1PatchMap = new HashMap<String, String[]>();

	/**
	 * @desc 监听器
	 */
	public BifrostComponentListener bfcl;

	private boolean debugMode = false;

	private Bifrost() {

	}

	/**
	 * A null version is handled as "v1" by every check in this class.
	 */
	private String version;// v1,v2,...

	/**
	 * 自行设置当前版本，只在尚未设置时生效
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		// Only the first non-null value takes effect. setVersion("v2") followed by
		// setVersion("v1") leaves the version at "v2".
		if (this.version == null) {
			this.version = version;
		}
	}

	/**
	 * 获得当前版本
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * 是否为调试模式
	 * 
	 * @return
	 */
	public boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * 设置调试模式
	 * 
	 * @param d
	 */
	public void setDebugMode(boolean d) {
		this.debugMode = d;
	}

	/**
	 * @desc 初始化Bifrost
	 * @param activity
	 *            需要关联的Activity
	 */
	public void init(Activity activity, BifrostComponentListener bfcl) {
		// doAction refuses every message until both of these are set. The version must already be
		// set here, because the patch table is filled only when it is null or "v1".
		this.gameAct = activity;
		this.bfcl = bfcl;
		// 版本兼容
		if (version == null || version.equals("v1")) {
			// Each legacy action name maps to a new component and action. For example,
			// "PlatformToolUnifyLogin" becomes component "account" with action "login".
			v1PatchMap.put("PlatformToolUnifyInit",
					new String[] { "account", "init" });
			v1PatchMap.put("PlatformToolUnifyLogin", new String[] { "account",
					"login" });
			v1PatchMap.put("PlatformToolUnifyOpenUserCenter", new String[] {
					"account", "userCenter" });
			v1PatchMap.put("PlatformToolUnifyUpdate", new String[] { "account",
					"update" });
			v1PatchMap.put("PlatformToolUnifyFeedback", new String[] {
					"account", "feedBack" });
			v1PatchMap.put("PlatformToolUnifyOpenForum", new String[] {
					"account", "openForum" });
			v1PatchMap.put("PlatformToolUnifyLogout", new String[] { "account",
					"logout" });
			v1PatchMap.put("PlatformToolUnifyCharge", new String[] { "account",
					"charge" });

			v1PatchMap.put("BasePlatformToolOpenWebView", new String[] {
					"account", "openForum" });

			v1PatchMap.put("PlatformToolAppsFlyerEvent", new String[] {
					"appsflyer", "sendTracking" });

			v1PatchMap.put("PlatformToolFacebookShare", new String[] {
					"account", "share" });

			v1PatchMap.put("PlatformToolEfunShare", new String[] { "account",
					"share" });

			v1PatchMap.put("PlatformToolEfunShowBox", new String[] { "account",
					"showBox" });

			v1PatchMap.put("PlatformToolUnifyMorePay", new String[] { "account",
					"morePay" });
			v1PatchMap.put("PlatformToolZingMeHotro", new String[] { "account",
					"hotro" });

			v1PatchMap.put("PlatformToolFacebookRequest", new String[] {
					"account", "sendRequest" });

			//腾讯广点通申请蓝钻appStore
			v1PatchMap.put("PlatformToolTencentApplyBlueQQ", new String[] {"account"
					, "applyBlueQQ"});
			
			// 关于服务器下发
			v1PatchMap.put("BasePlatformToolGetOrder", new String[] { "account",
					"basePlatformToolGetOrder" });

			// APPCPA SDK
			v1PatchMap.put("PlatformToolAppCpaRegister", new String[] {
					"talkingdata", "signRegister" });

			v1PatchMap.put("PlatformToolAppCpaLogin", new String[] {
					"talkingdata", "signLogin" });

			v1PatchMap.put("PlatformToolAppCpaPay", new String[] {
					"talkingdata", "signPay" });

		}

	}

	/**
	 * Adding the same name twice adds it to the list twice and replaces the map entry; see
	 * compList.
	 */
	public void registerComponent(String name, BifrostComponent bComp) {
		compList.add(name);
		bCompMap.put(name, bComp);
	}

	/**
	 * @desc 获得组件
	 * @return sdk实体
	 */
	public BifrostComponent getComponent(String name) {
		return bCompMap.get(name);
	}

	/**
	 * @desc 设置指定组件的配置信息
	 * @param component
	 *            组件名
	 * @param id
	 *            配置key
	 * @param value
	 *            配置值
	 */
	public void setConfig(String component, String id, String value) {
		// If no component has this name, the call does nothing and reports no error.
		BifrostComponent bc = getComponent(component);
		if (bc != null) {
			this.getComponent(component).setConfig(id, value);
		}
	}

	/**
	 * @desc 获得指定组件的配置信息
	 * @param component
	 *            组件名
	 * @param id
	 *            配置key
	 */
	public String getConfig(String component, String id) {
		BifrostComponent bc = getComponent(component);
		if (bc != null) {
			return this.getComponent(component).getConfig(id);
		} else {
			return null;
		}
	}

	/**
	 * @desc 是否包含此组件
	 * @param component
	 *            组件名
	 */
	public boolean hasComponent(String component) {
		return bCompMap.containsKey(component);
	}

	/**
	 * @desc 获得单例
	 * @return Bifrost实例
	 */
	public static Bifrost getBifrost() {
		return bf;
	}

	/**
	 * @desc 执行具体的SDK动作
	 * @param jsonMsg
	 *            JSON消息
	 * @return 调用结果:方法返回值、ASYNC、isFastDoubleClick或NOT FOUND
	 */
	public String doAction(JSONObject jsonMsg) {
		// Without the activity or the listener set by init, every request is refused with "NOT
		// FOUND".
		if (gameAct == null || this.bfcl == null) {
			BifrostLog.e("Game's instance is null or Listener is null");
			return "NOT FOUND";
		}

		BifrostLog.d("doAction:" + jsonMsg.toString());

		if (!checkParam(jsonMsg)) {
			return "NOT FOUND";
		}

		String component = jsonMsg.optString("component");
		String action = jsonMsg.optString("action");

		// 版本兼容
		if (version == null || version.equals("v1")) {
			// When the action is a legacy name, the table replaces both the component and the
			// action. For example, {"action":"PlatformToolAppCpaPay"} is routed to component
			// "talkingdata" with action "signPay", whatever component the message gave.
			String[] patch = v1PatchMap.get(action);
			if (patch != null) {
				component = patch[0];
				action = patch[1];
			}

			// Only the exact spelling "Account" is lowercased, so it matches the registered
			// "account" key; other spellings stay as they are.
			if ("Account".equals(component)) {
				component = component.toLowerCase();
			}
		}

		if (this.hasComponent(component)) {
			String result = null;
			try {
				BifrostComponent comp = this.getComponent(component);
				// The method must be public and take exactly one JSONObject; otherwise
				// NoSuchMethodException leads to "NOT FOUND".
				Method method = comp.getClass().getMethod(action,
						JSONObject.class);

				// The double-click check runs only after the method is found, so an unknown action
				// is never throttled.
				if (CommonUtil.isFastDoubleClick(action)) {
					BifrostLog.d("重复点击！！ action:" + action);
					return "isFastDoubleClick";
				}

				Object res = null;
				// Any version other than v1 passes only the inner "msg" object, which is null if
				// it is absent. v1 passes the whole message, including component and action.
				if (version != null && !version.equals("v1")) {
					res = method.invoke(comp,
							jsonMsg.optJSONObject("msg"));
				} else {
					// 如果版本为空，默认作为v1处理
					res = method.invoke(comp, jsonMsg);
				}

				if (res != null) {
					result = res.toString();
				} else {
					// A void or null-returning method yields "ASYNC". Any other return value is
					// passed back as its toString(); for example, isExit returns "true" or
					// "false".
					result = "ASYNC";
				}

			} catch (NoSuchMethodException e1) {
				BifrostLog.e("this sdk can't support the method: " + action);
				e1.printStackTrace();

				result = "NOT FOUND";

			} catch (IllegalArgumentException e2) {
				BifrostLog.e("you have to input right arguments in mehtod: "
						+ action);
				e2.printStackTrace();

				result = "NOT FOUND";
			} catch (IllegalAccessException e3) {
				BifrostLog.e("you can't access the method: " + action);
				e3.printStackTrace();

				result = "NOT FOUND";
			} catch (InvocationTargetException e4) {
				// Exceptions thrown inside the component method arrive wrapped here, so they are
				// only logged, and the listener gets no failure callback from this path.
				BifrostLog.d("========InvocationTargetException");
				e4.printStackTrace();

				result = "NOT FOUND";
			} catch (Exception e5) {
				// Only exceptions not caught above send a "fail" callback to the listener; all
				// paths return "NOT FOUND".
				bf.callBack(jsonMsg, "fail");
				e5.printStackTrace();

				result = "NOT FOUND";
			}

			return result;

		} else {
			BifrostLog.e("component has not found");
			return "NOT FOUND";
		}
	}

	/**
	 * Allowed means the component is registered and has a public action method that takes a
	 * JSONObject. No v1 patch-table rewriting is applied here, so legacy action names are checked
	 * as given.
	 */
	public boolean isBifrostActionAllowed(String json) {

		boolean result = false;

		try {
			JSONObject actionjson = new JSONObject(json);

			String component = actionjson.optString("component");

			if (compList.contains(component)) {

				String action = actionjson.optString("action");
				
				//去掉nd91反馈
				if("feedBack".equals(action)){
					 // "feedBack" is allowed, without looking up a method, on every channel except
					 // one named channel.
					 if(!"nd91".equals(bf.channel)){
						 result = true;
					 }
				}else{
					 // The method is looked up on the component that "component" names.
					 if(getComponent(component).getClass().getMethod(action,JSONObject.class)!=null){
							result = true;
					 }
				}
			}

		} catch (NoSuchMethodException e) {
			BifrostLog.e("isBifrostActionAllowed exception");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断json数据是否合法
	 * 
	 * @param jsonMsg
	 * @return
	 */
	private boolean checkParam(JSONObject jsonMsg) {
		boolean result = false;

		if (jsonMsg == null) {
			BifrostLog.e("your input jsonMsg is null ");
			return result;
		}

		// Under v1, "component" is skipped and only a non-empty "action" is required; under other
		// versions, both must be non-empty strings.
		String necessaryElements[] = { "component", "action" };
		int len = necessaryElements.length;
		for (int i = 0; i < len; i++) {

			// 版本兼容：v1只检查action
			if ((version == null || version.equals("v1"))
					&& !"action".equals(necessaryElements[i])) {
				continue;
			}

			String value = jsonMsg.optString(necessaryElements[i], "");
			if ((value == null) || "".equals(value)) {
				BifrostLog.e("you have to specify '" + necessaryElements[i]
						+ "'...");
				return result;
			}
		}

		result = true;
		return result;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 回调给Activity的生命周期
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public void initApp(Application app) {
		// The channel and app id are read from the "account" component's config, so that component
		// must be registered before initApp, or both stay null.
		bf.package_name = app.getPackageName();
		bf.channel = bf.getConfig("account", "sdkName");
		bf.app_id = bf.getConfig("account", "appID");
		
		int channel_id = 0;
		try{
		ApplicationInfo appInfo = app.getPackageManager()
				.getApplicationInfo(package_name,
						PackageManager.GET_META_DATA);
		if (appInfo.metaData != null) {
			// The channel id comes from the manifest meta-data key BIFROST_CHANNEL_ID and stays 0
			// when the key, the meta-data or the package lookup is missing.
			channel_id = appInfo.metaData.getInt("BIFROST_CHANNEL_ID", 0);
		}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		bf.channel_id = channel_id;
		
		// Components get initApp only after the channel fields above are set, so they can read
		// them.
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).initApp(app);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Like each lifecycle method below, this calls every registered component in registration
		// order; an exception from one component stops the calls to the rest.
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onCreate(savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onStart();
		}
	}

	@Override
	public void onRestart() {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onRestart();
		}
	}

	@Override
	public void onResume() {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onResume();
		}
	}

	@Override
	public void onPause() {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onPause();
		}
	}

	@Override
	public void onStop() {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onStop();
		}
	}

	@Override
	public void onDestroy() {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onDestroy();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onNewIntent(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).onActivityResult(requestCode,
					resultCode, data);
		}
	}

	/**
	 * @desc 回调
	 * @param jsonMsg
	 * @param status
	 */
	public void callBack(JSONObject jsonMsg, String status) {
		this.callBack(jsonMsg, status, null);
	}

	/**
	 * @desc 回调
	 * @param jsonMsg
	 * @param status
	 * @param obj
	 *            额外参数
	 */
	public void callBack(JSONObject jsonMsg, String status, JSONObject obj) {
		// 如果版本为空，默认作为v1处理
		if (version == null || version.equals("v1")) {
			try {
				// The event name is the action and the status joined by an underscore, in upper
				// case. For example, action "charge" with status "fail" gives "CHARGE_FAIL".
				String event = (jsonMsg.opt("action") + "_" + status)
						.toUpperCase();
				if (obj != null) {
					obj.put("event", event);
					bfcl.finish(obj);
				} else {
					jsonMsg.put("event", event);
					bfcl.finish(jsonMsg);
				}
				// In v1, a successful put returns here. A JSONException instead falls through to
				// the v2-style reply below.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The incoming "msg" is dropped so the reply carries only the status and, when given, the
		// extra object as its new "msg"; jsonMsg itself is changed and then passed on.
		jsonMsg.remove("msg");

		try {

			jsonMsg.put("status", status);
			if (obj != null) {
				jsonMsg.put("msg", obj);
			}

			bfcl.finish(jsonMsg);

		} catch (JSONException e) {
			BifrostLog.e("call back error");
			e.printStackTrace();
		}

	}

	/**
	 * @desc 更新用户信息
	 */
	public void updateUserInfo() {
		// Forwards to every registered component in registration order.
		for (int i = 0; i < compList.size(); ++i) {
			bf.getComponent(compList.get(i)).updateUserInfo();
		}
	}

}
