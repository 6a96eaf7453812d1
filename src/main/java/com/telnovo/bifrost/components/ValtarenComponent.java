/*
 * Turns the game framework's account requests (init, login, charge, logout, channel lookup) into
 * calls on the RkCommplatform singleton and reports results back through inherited callbacks such
 * as initSuccess, loginSuccess and chargeSuccess. Login stores the platform uid and user name in
 * fields that chargeDetail later copies into the payment's game info, so these entries stay empty
 * until a login has succeeded. chargeDetail keeps the order id in a field that the pay callback
 * reads. Activity lifecycle and activity-result events are passed to the platform after the
 * superclass handles them.
 */
package com.telnovo.bifrost.components;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.telnovo.bifrost.BifrostAccountComponent;
import com.telnovo.bifrost.utils.BifrostLog;
import com.telnovo.bifrost.utils.BifrostToast;
import com.valtaren.callbackinterface.RkInitCallback;
import com.valtaren.callbackinterface.RkPayCallback;
import com.valtaren.callbackinterface.RkUserListener;
import com.valtaren.exception.CrashHandler;
import com.valtaren.tsdk.entity.LoginUserInfo;
import com.valtaren.tsdk.entity.RkPayInfos;
import com.valtaren.tsdk.platform.RkCommplatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account component that bridges the Bifrost calls to the Valtaren platform SDK. All SDK calls are
 * posted to the game activity's UI thread.
 */
public class ValtarenComponent extends BifrostAccountComponent{
	
	/**
	 * Platform user name and uid from the last successful login, empty before that and sent as
	 * Role_Name and Role_Id when charging.
	 */
	private String rkaccount = "";
	private String rkuid = "";
	/**
	 * State of the most recent charge, overwritten by each chargeDetail call, so a success
	 * callback reports whichever order id was set last.
	 */
	private String money;
	private String exOrderNo;
	private String project;
	private RkPayInfos payInfo;

	@Override
	public void initApp(Application application) {
		super.initApp(application);		
		// Installs the platform crash handler once the superclass has set up the application.
		CrashHandler.getInstance().init(application);
	}
	
	@Override
	public void init(JSONObject jsonMsg) throws JSONException {
		bf.gameAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				RkCommplatform.getInstance().rkInit(bf.gameAct, new RkInitCallback() {
					
					@Override
					public void onSuccess(int info) {
					}
				});
			
				// Called right after rkInit is issued, not from its onSuccess callback.
				initSuccess(null);
			}
		});
	}

	@Override
	public void login(JSONObject jsonMsg) throws JSONException {
		
		bf.gameAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// The listener is registered before rkLogin so that the login result and any later
				// logout reach it.
				RkCommplatform.getInstance().setUserListener(bf.gameAct, new RkUserListener() {
					
					@Override
					public void onLogout(Object message) {
						logoutSuccess();
					}
					
					@Override
					public void onLoginSuccess( LoginUserInfo userinfo , Object message) {
						rkaccount = userinfo.getUser_name();
						String token = userinfo.getToken();
						rkuid = userinfo.getUid();
						BifrostLog.d("rkuid----------" + rkuid);
						loginSuccess(rkuid,rkaccount,token);
					}
					
					@Override
					public void onLoginFailed(String message, Object customParams) {
						BifrostLog.d("reason----------" + message);
						BifrostLog.d("customParams----------" + customParams);
						loginFail();
					}
					
					@Override
					public void onLoginCancel() {
						// A cancelled login only shows a toast and reports neither success nor
						// failure.
						BifrostToast.show(bf.gameAct, "取消登录");
					}
				});

				RkCommplatform.getInstance().rkLogin(bf.gameAct,"login");

			}
		});

	}

	@Override
	public void chargeDetail(JSONObject json) throws JSONException {
		// The cash value comes in hundredths and is divided by 100 with its fraction kept, so 1999
		// becomes "19.99".
		money = ""+(json.optDouble("cash") /100);
		exOrderNo = json.optString("transaction_id");

		int gem = json.optInt("gem");
		int gemaward = json.optInt("gemaward",0);
		String unit = json.optString("unit");
		String project_title;
		// The title is the total gem count followed by the unit, so gem 100 with gemaward 20 and
		// unit "gems" gives "120gems". When both are zero, only the unit is used.
		if(gem+gemaward == 0) {
			project_title = unit;
		}else {
			project_title = gem+gemaward + "" + unit;
		}
		project = project_title;
		String product_id = json.optString("product_id");
		payInfo = new RkPayInfos();
		Map<String, String> mProductionInfo = new HashMap<String, String>();
		mProductionInfo.put("Role_Id", rkuid);
		mProductionInfo.put("Role_Name", rkaccount);
		mProductionInfo.put("Role_Grade", "1");
		mProductionInfo.put("Role_Balance", "1000");
		mProductionInfo.put("Role_Vip", "1");
		mProductionInfo.put("Role_UserParty", "公会");
		mProductionInfo.put("Server_Name", "服务器名名称");
		payInfo.set_proDes(project_title);
		payInfo.set_orderId(exOrderNo);
		payInfo.set_proAmount(1);
		payInfo.set_proId(product_id);
		payInfo.set_proName(project);
		// The price is the money string parsed back to a float, so "19.99" becomes 19.99f for a
		// single unit.
		payInfo.set_proPrice(Float.parseFloat(money));
		payInfo.set_userServer("1");
		// The order id is also passed as the CP user info.
		payInfo.set_cpUserInfo(exOrderNo);
		payInfo.setGameInfo(mProductionInfo);

		bf.gameAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RkCommplatform.getInstance().rkPay(bf.gameAct, payInfo, new RkPayCallback() {

					@Override
					public void onSuccess(Object ob) {
						BifrostLog.d("onSuccess-------" + ob);
						chargeSuccess(exOrderNo);
					}

					@Override
					public void onFail(Object ob) {
						BifrostLog.d("onFail-------" + ob);
						chargeFail();
					}

					// A cancelled payment reports nothing back to the framework.
					@Override
					public void onCancel() {
					}
				});
			}
		});
	}

	public void logout(JSONObject json) {
		bf.gameAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RkCommplatform.getInstance().rkLogout(bf.gameAct, "logout");
				Toast.makeText(bf.gameAct, "已注销", Toast.LENGTH_SHORT).show();
				BifrostToast.show(bf.gameAct,"已注销");
			}
		});
	}
	
	/**
	 * Returns "" when no channel name is found. Otherwise it stores the name as the account prefix
	 * config and returns it followed by ",0", so "abc" gives "abc,0".
	 */
	public String reloadChannel(JSONObject json) {
		String returnString = getChannelInfo();

		if("".equals(returnString)){
			BifrostLog.d("get channel info error");
		}else{
			bf.setConfig("account", "prefix", returnString);
			returnString = returnString + "," + 0;
		}
		return returnString;
	}

	private String getChannelInfo() {
		String channelName = "";
		
		try {
			ApplicationInfo appInfo = bf.gameAct.getPackageManager().getApplicationInfo(bf.package_name, PackageManager.GET_META_DATA);
			channelName = appInfo.metaData.getString("channelName");
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the channel name stays empty.
			BifrostLog.d("get channel error");
			channelName = "";
		}
		
		return channelName;
	}
	
	@Override
	public void onResume() {
		// Each lifecycle override runs the superclass first and then tells the platform about the
		// same event.
		super.onResume();
		RkCommplatform.getInstance().rkOnResume(bf.gameAct);
	}

	@Override
	public void onPause() {
		super.onPause();
		RkCommplatform.getInstance().rkOnPause(bf.gameAct);
	}

	@Override
	public void onStop() {
		super.onStop();
		RkCommplatform.getInstance().rkOnStop(bf.gameAct);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RkCommplatform.getInstance().rkOnDestory(bf.gameAct);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RkCommplatform.getInstance().onActivityResult(bf.gameAct, requestCode, resultCode, data);
	}

}
