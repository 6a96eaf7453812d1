package com.valtaren.net;

public class NetConstants {


	/**
	 * Stays 0 until assigned.
	 */
	public static int gid;//游戏ID
	public final static String plat = "9";//手机渠道ID
	public static String orderUrl = "http://message.sdk-host.example/make/order";//计费URL
	public static String baseUrl = "http://message.sdk-host.example/login/?";//SKD server
	
	/**
	 * Request key names, each commented with the type of its value.
	 */
	public static String[] field = 
		{
		"plat",//String
		"gid",//int
		"sid",//String
		"uid",//String
		};

}
