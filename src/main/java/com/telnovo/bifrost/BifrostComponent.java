/*
 * Base class for the components: holds a name, a version and a string config map, and supplies
 * lifecycle handlers that only log. Each instance takes the Bifrost singleton into bf as its
 * fields initialise. Name and version are write-once, so a subclass constructor that sets them
 * beats the config values read later by initApp.
 */
package com.telnovo.bifrost;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.telnovo.bifrost.utils.BifrostLog;

import java.util.HashMap;

/**
 * 主要用作初始化、获取与设置组件的信息（名字、版本）等
 */
public class BifrostComponent implements ActivityCycle{
	

    protected String sdkName;
    
    protected String version;
    
	protected Bifrost bf = Bifrost.getBifrost();
	
	/**
	 * 统一返回的值
	 */
	protected final String SUCCESS = "success";
	protected final String FAIL = "fail";
	protected final String CANCEL = "cancel";
	
	/**
	 * 配置的处理
	 */
	protected HashMap<String, String> cfg;

	public BifrostComponent(){
		cfg = new HashMap<String, String>();
	}
	
	/**
	 * 设置组件名字
	 * @param name
	 */
	protected void setSdkName(String name) {
		// Only the first non-null value counts. An empty string from getConfig still counts as
		// set, so later calls change nothing after that.
		if(sdkName==null){
			sdkName = name;
		}
	}
	
	/**
	 * 设置组件版本
	 * @param v 版本号
	 */
	protected void setVersion(String v) {
		if(version==null){
			version = v;
		}
	}
	/**
	 * 获取组件名字
	 * @return 组件名字
	 */
	public String getSdkName() {
		return sdkName;
	}
	
	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * 设置从配置文件的config内容
	 * @param key
	 * @param value
	 */
	public void setConfig(String key, String value){
		cfg.put(key, value);
	}
	
	/**
	 * 获取配置文件的config内容
	 * @param key
	 * @return
	 */
	public String getConfig(String key){
		String value = cfg.get(key);
		// Missing keys give an empty string rather than null.
		if(value==null)  value="";
		return value;
	}
	
	/**
	 * 初始化app参数
	 * @param application
	 */
	public  void initApp(Application application){
		// If the constructor set no name or version, missing config keys leave both as empty
		// strings, so setConfig must come before initApp.
		setSdkName(getConfig("sdkName"));
		setVersion(getConfig("version"));
		
		BifrostLog.d("component: "+sdkName +" action: initApp");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BifrostLog.d("component: "+sdkName +" action: onCreate");
	}

	@Override
	public void onStart() {
		BifrostLog.d("component: "+sdkName +" action: onStart");
	}

	@Override
	public void onRestart() {
		BifrostLog.d("component: "+sdkName +" action: onRestart");
	}
	
	@Override
	public void onResume() {
		BifrostLog.d("component: "+sdkName +" action: onResume");
	}

	@Override
	public void onPause() {
		BifrostLog.d("component: "+sdkName +" action: onPause");
	}

	@Override
	public void onStop() {
		BifrostLog.d("component: "+sdkName +" action: onStop");
	}

	@Override
	public void onDestroy() {
		BifrostLog.d("component: "+sdkName +" action: onDestroy");
	}

	@Override
	public void onNewIntent(Intent intent) {
		BifrostLog.d("component: "+sdkName +" action: onNewIntent");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		BifrostLog.d("component: "+sdkName +" action: onActivityResult");
	}
	
	public void updateUserInfo(){
		BifrostLog.d("component: "+sdkName +" action: updateUserInfo");
	}
	
	public void quitGame(){
		if(bf.gameAct!=null){
	        bf.gameAct.finish();
	        // killProcess ends the app process right after finish is requested.
	        android.os.Process.killProcess(android.os.Process.myPid());
        }
	}
}
