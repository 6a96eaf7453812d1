/*
 * Sets up the Bifrost singleton at application start. It registers the common component first,
 * sets the build version, registers the account component and fills in its settings. bf.initApp
 * runs last, so every component and config entry is already in place when it does.
 */
package com.telnovo.bifrost;

import android.app.Application;

import com.telnovo.bifrost.components.ValtarenComponent;

/**
 * 初始化游戏sdk所有配置，每个sdk的config不同。
 */
public class BifrostConfig {

	private static Bifrost bf;
	/**
	 * @param application
	 */
	public static void initBifrostConfig(Application application){
		bf = Bifrost.getBifrost();
		/*
		 * 初始化app需要最先注册基础组件
		 */
		bf.registerComponent("common", new BifrostCommonComponent());

		/*
		 * 初始化app编译版本
		 */
		bf.setVersion("v1");

		/*
		 * 以下注册渠道sdk
		 */
		
		bf.registerComponent("account" , new ValtarenComponent());
		
		bf.setConfig("account", "version"	, "2.1.0");
		bf.setConfig("account", "sdkName"	, "valtaren");
		bf.setConfig("account", "gameID"	, "YOUR_GAME_ID");
		bf.setConfig("account", "sdkOrientation"	, "1");
		
		bf.setConfig("account", "cashierName"	, "valtaren_hebe");
		bf.setConfig("account", "appName"	, "忍将");
		bf.setConfig("account", "appID"	, "YOUR_APP_ID");
		bf.setConfig("account", "cashierUrl"	, "http://cashier.payments.example/pay/create/");
		
		/**
		 * 此处加这配置的原因是区分竖屏和横屏使用的logo界面
		 */
		bf.setConfig("account", "ORIENTATION", "portrait");
        
        // Comes after every registerComponent and setConfig call above.
        bf.initApp(application);
	}

}
