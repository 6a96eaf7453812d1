/*
 * Provides the base for account components: setup of the cashier server details, the charge flow,
 * and helpers that report login, charge, init and logout results. charge adapts v1 messages, then
 * checks the required fields. If the message has no transaction id, getOrder first asks the
 * cashier server for an order id on a new thread and then calls the subclass's chargeDetail.
 * Otherwise chargeDetail is called at once. Every outcome reaches the game through bf.callBack,
 * using fixed component and action names.
 */
package com.telnovo.bifrost;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telnovo.bifrost.utils.BifrostLog;
import com.telnovo.bifrost.utils.BifrostToast;
import com.telnovo.bifrost.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 账号系统的基类
 */
public abstract class BifrostAccountComponent extends BifrostComponent {
	
	/**
	 * Looked up once, when this object is constructed, so it is null unless a "common" component
	 * was registered before.
	 */
	protected BifrostCommonComponent bfcc = (BifrostCommonComponent) bf
			.getComponent("common");
	protected String cashierName;
	protected String cashierUrl;

	@Override
	public void initApp(Application app){
		super.initApp(app);
		// These come from this component's config; setCashierName and setCashierUrl can replace
		// them afterwards.
		cashierName = getConfig("cashierName");
		cashierUrl = getConfig("cashierUrl");
	}
	
	//************初始化方法**********//
	abstract public void init(JSONObject msg) throws JSONException;
	
	//**********登录方法***********
	abstract public void login(JSONObject msg) throws JSONException;

	//***********充值方法************
	abstract public void chargeDetail(JSONObject msg) throws JSONException;

	public void setCashierName(String name) {
		cashierName = name;
	}

	public void setCashierUrl(String url) {
		cashierUrl = url;
	}
	
	/**
	 * @desc 充值
	 * @param msg
	 * @throws JSONException
	 * 
	 *             msg结构 {"component":"account","action":"charge","msg": {
	 *             "cash":6,"currency":"CNY",
	 *             "product_id":"...", "player_id":"...",
	 *             "role_level":1, "balance":0,
	 *             "svr":"1", "out_trade_no":"..."
	 *             ,"product_name":"..." //UTF-8 }}
	 */
	public void charge(JSONObject msg) throws JSONException {

		if ((bf.getVersion() == null) || bf.getVersion().equals("v1")) {
			// v1 cash comes in major units and is stored in hundredths, e.g. 6 becomes 600.0; a
			// missing cash stays missing, so the check below refuses it.
			if (msg.has("cash"))
				msg.put("cash",msg.optDouble("cash", 0) * 100);
			BifrostLog.d("cash "+msg.optString("cash"));
			// For v1 messages, the section id is copied into "sec"; an absent "section_id" gives
			// an empty "sec", which then fails the required-field check.
			if (!msg.has("sec"))
				msg.put("sec", msg.optString("section_id"));
			if (!msg.has("channel"))
				msg.put("channel", bf.channel);
			if (!msg.has("channel_id"))
				msg.put("channel_id", bf.channel_id);

			// For v1 messages, product_cnt is always set to 1, replacing any value the message
			// had.
			msg.put("product_cnt", 1);
		}
		
		//判断缺失的参数
		if(!checkNecessaryParams(msg)){
			chargeFail();
			return;
		}

		// An empty or absent transaction id means no order exists yet, so one is requested from
		// the cashier server first.
		String tid = msg.optString("transaction_id");
		if ("".equals(tid)) {
			this.getOrder(msg);
		} else {
			this.chargeDetail(msg);
		}

	}
	
	/**
	 * @desc 必须要传递的参数
	 */
	private String necessaryParams [] = {"cash","product_id","uid","sec"};
	
	/**
	 * @desc 检测充值必要的参数，如果不存在，不能调转到下一步
	 * @param msg
	 * @return
	 */
	private boolean checkNecessaryParams(JSONObject msg){
		
		boolean result = true;
		
		for(String param : necessaryParams){
			
			// Stops at the first field that is missing or is the empty string. A numeric 0, such
			// as a cash of 0, still passes.
			if(!msg.has(param) || "".equals(msg.opt(param))){
				BifrostLog.e("缺少必要参数："+param) ;
				result = false;
				break;
			}
			
		}
		
		return result;
		
	}

	/**
	 * @desc 获得order
	 * @param object
	 */
	protected void getOrder(final JSONObject object) {
		// The network request runs off the calling thread; success and failure both arrive later
		// through callbacks.
		new Thread(new Runnable() {

			// 创建一个线程
			@Override
			public void run() {
				// A Looper is prepared so code that needs one, such as the toast below, can run on
				// this thread. Looper.loop() at the end then keeps the thread alive running its
				// message loop.
				Looper.prepare(); // 在子线程中，要先调用prepare方法

				// Empty values fail the charge at once. The URL is built by plain concatenation,
				// so any separator must be part of one of the two values.
				if ("".equals(cashierName) || "".equals(cashierUrl)) {
					chargeFail();
					BifrostLog.e("cashierurl or cashiername not found");
				} else {

					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("bill_info", object
							.toString()));
					BifrostLog.d("param =" + param);

					// The whole charge message is sent as a single bill_info parameter.
					String result = NetUtil.doRequest(param, cashierUrl
							+ cashierName);
					BifrostLog.d("result =" + result);

					String message = "";

					try {
						JSONObject obj = new JSONObject(result);

						// getInt throws when "s" is missing or the reply is not JSON; the catch
						// below turns that into a charge failure.
						int s = obj.getInt("s");

						switch (s) {
						case 0:
							// On code 0, the bill's _id becomes the transaction id, and
							// chargeDetail then runs on this background thread. A reply without
							// "bill" throws and ends in chargeFail.
							JSONObject order = obj.optJSONObject("bill");
							String order_id = order.optString("_id");
							object.put("transaction_id", order_id);
							BifrostLog.d(order_id + "begin to charge");
							chargeDetail(object);
							break;

						case 1: // 参数错误
						case 2: // 参数错误
						case 3: // 参数错误
						case 4: // 参数错误
							message = "\u53c2\u6570\u9519\u8bef";
							chargeFail();
							break;

						case 10: // 支付暂时关闭
							message = "\u652f\u4ed8\u6682\u65f6\u5173\u95ed\uff0c\u8bf7\u8c05\u89e3\uff01";
							chargeFail();
							BifrostToast.show(bf.gameAct, message);
							break;

						case 11: // cashier不存在
							message = "cashier \u4e0d\u5b58\u5728\uff01";
							chargeFail();
							break;

						default: // 未知错误
							message = "\u672a\u77e5\u9519\u8bef\uff01";
							chargeFail();
							break;
						}

						BifrostLog.d(message);

					} catch (Exception e) {
						chargeFail();
						e.printStackTrace();
					}

				}

				// Blocks for the rest of the thread's life.
				Looper.loop(); // 开启消息循环

			}
		}).start();

	}

	public void basePlatformToolGetOrder(final JSONObject object) throws JSONException {

		// Replies use the action "get_order", not "charge", so the game sees a separate event.
		final JSONObject jsonMsg = new JSONObject(
				"{'component':'account','action':'get_order'}");

		// The required fields are checked before any thread starts, but the v1 changes in charge
		// are not applied here, so "cash" and "sec" must already be present.
		if (!checkNecessaryParams(object)) {
			bf.callBack(jsonMsg, FAIL);
			return;
		}

		new Thread(new Runnable() {

			// 创建一个线程
			@Override
			public void run() {
				Looper.prepare(); // 在子线程中，要先调用prepare方法

				try {

					if ("".equals(cashierName) || "".equals(cashierUrl)) {
						bf.callBack(jsonMsg, FAIL);
						BifrostLog.e("cashierurl or cashiername not found");
					} else {

						List<NameValuePair> param = new ArrayList<NameValuePair>();
						param.add(new BasicNameValuePair("bill_info", object
								.toString()));
						BifrostLog.d("param =" + param);

						String result = NetUtil.doRequest(param, cashierUrl
								+ cashierName);
						BifrostLog.d("result =" + result);

						String message = "";
						JSONObject obj = new JSONObject(result);

						int s = obj.getInt("s");

						switch (s) {
						case 0:
							JSONObject order = obj.optJSONObject("bill");
							String order_id = order.optString("_id");
							// The order id is returned to the game under "order_id" inside the
							// request object, and chargeDetail is not called.
							object.put("order_id", order_id);
							bf.callBack(jsonMsg, SUCCESS, object);
							break;

						case 1: // 参数错误
						case 2: // 参数错误
						case 3: // 参数错误
						case 4: // 参数错误
							message = "\u53c2\u6570\u9519\u8bef";
							bf.callBack(jsonMsg, FAIL);
							break;

						case 10: // 支付暂时关闭
							message = "\u652f\u4ed8\u6682\u65f6\u5173\u95ed\uff0c\u8bf7\u8c05\u89e3\uff01";
							bf.callBack(jsonMsg, FAIL);
							BifrostToast.show(bf.gameAct, message);
							break;

						case 11: // cashier不存在
							message = "cashier \u4e0d\u5b58\u5728\uff01";
							bf.callBack(jsonMsg, FAIL);
							break;

						default: // 未知错误
							message = "\u672a\u77e5\u9519\u8bef\uff01";
							bf.callBack(jsonMsg, FAIL);
							break;
						}

						BifrostLog.d(message);

					}

				} catch (Exception e) {
					bf.callBack(jsonMsg, FAIL);
					e.printStackTrace();
				}

				Looper.loop(); // 开启消息循环

			}
		}).start();

	}

	/**
	 * @desc 打印并且通知支付成功
	 * @param orderID
	 */
	protected void chargeSuccess(String orderID) {
		try {
			BifrostLog.d("\u652f\u4ed8\u6210\u529f" + orderID);
			JSONObject jsonMsg = new JSONObject(
					"{'component':'account','action':'charge'}");
			JSONObject extra = new JSONObject();
			// The id is reported as "transaction_id" in the extra object; a null orderID becomes
			// the string "null".
			extra.put("transaction_id", String.valueOf(orderID));
			bf.callBack(jsonMsg, SUCCESS, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @desc 打印并且通知支付失败
	 */
	protected void chargeFail() {
		try {
			BifrostLog.d("\u652f\u4ed8\u5931\u8d25");
			JSONObject jsonMsg = new JSONObject(
					"{'component':'account','action':'charge'}");
			bf.callBack(jsonMsg, FAIL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @desc 打印并且通知登陆成功
	 * @param playerID
	 * @param playerName
	 * @param playerToken
	 */
	protected void loginSuccess(String playerID, String playerName,
			String playerToken) {

		try {
			BifrostLog.d("\u767b\u5f55\u6210\u529f");
			JSONObject jsonMsg = new JSONObject(
					"{'component':'account','action':'login'}");
			JSONObject msg = new JSONObject();

			String prefix = getConfig("prefix");
			
			// Under v2, the channel always prefixes the id; for example, channel "abc" and id "42"
			// give "abc_42". Other versions use the "prefix" config instead and leave the id
			// unchanged when it is empty.
			if("v2".equals(bf.getVersion())){
				playerID = bf.channel+"_"+playerID;
			} else {
				if (!"".equals(prefix)) {
					playerID = prefix + "_" + playerID;
				}
			}
			
			msg.put("pid", playerID);
			// A null or empty name is reported as "player".
			msg.put("name", (playerName == null || "".equals(playerName)) ? "player"
					: playerName);
			msg.put("token", playerToken);

			BifrostLog.d("\u767b\u5f55\u6210\u529f" + playerID);
			bf.callBack(jsonMsg, SUCCESS, msg);
		} catch (JSONException e) {
			// A JSON error while building the reply is reported as a login failure rather than
			// dropped.
			loginFail();
			e.printStackTrace();
		}

	}

	/**
	 * @desc 打印并且通知登陆失败
	 */
	protected void loginFail() {
		try {
			BifrostLog.d("\u767b\u5f55\u5931\u8d25");
			JSONObject jsonMsg = new JSONObject(
					"{'component':'account','action':'login'}");
			bf.callBack(jsonMsg, FAIL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @desc 打印并且通知登陆取消
	 */
	protected void loginCancel() {
		try {
			BifrostLog.d("\u53d6\u6d88\u767b\u5f55");
			JSONObject jsonMsg = new JSONObject(
					"{'component':'account','action':'login'}");
			bf.callBack(jsonMsg, CANCEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @desc 初始化成功
	 */
	protected void initSuccess(JSONObject msg) {
		if(msg==null)
			msg = new JSONObject();
		try {
			msg.put("channel",sdkName);
			
			int channel_id = 0;
			// The channel id is read again from the manifest key BIFROST_CHANNEL_ID, defaulting to
			// 0.
			ApplicationInfo appInfo = bf.gameAct.getPackageManager()
					.getApplicationInfo(bf.gameAct.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				channel_id = appInfo.metaData.getInt("BIFROST_CHANNEL_ID", 0);
			}
			
			msg.put("channel_id", channel_id);
			
			msg.put("app_id", getConfig("appID"));
			
			JSONObject jsonMsg = new JSONObject(
					"{'component':'account','action':'init'}");
			BifrostLog.d("\u521d\u59cb\u5316\u6210\u529f");
			
			// 特定渠道的渠道名写死
			if("zongle".equals(sdkName) && "10204".equals(getConfig("appID") )){
				// These overrides run after "channel" was set from sdkName, so they replace it for
				// these specific channel and app id pairs.
				msg.put("channel", "android_zongle");
			}
			
			if("TANGO".equals(sdkName)){
				msg.put("channel","android_tango");
			}
			
			bf.callBack(jsonMsg, SUCCESS, msg);
		} catch (JSONException e) {
			// On either exception, no init callback is sent at all.
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @desc 切换到另一个账号成功，需要主动调用
	 */
	protected void logoutSuccess() {
		try {
			BifrostLog.d("\u5207\u6362\u8d26\u53f7\u6210\u529f");
			// Built with put rather than parsed from a string; the reply carries no extra object.
			JSONObject jsonMsg = new JSONObject();
			jsonMsg.put("component", "account");
			jsonMsg.put("action", "logout");
			bf.callBack(jsonMsg, SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 进入退出游戏的界面时，sdk是否有自己的界面，
	 * 	如果有，要return true
	 * @return true 代表使用了自己的界面，game要注意生命周期
	 */
	public boolean isExit(){
		return false;
	}
	
	public String isExit(JSONObject jsonMsg) {
		// Returns the boolean as "true" or "false" so doAction, which passes back a method's
		// return value as text, can deliver it to the game.
		return String.valueOf(isExit());
	}

}
