/*
 * Wraps an org.json JSONObject so that lookups never throw. Each getter catches any exception,
 * logs the key, and returns null, zero, false, an empty string or a caller-supplied default. A
 * wrapper is built either from raw text, which is cut to its outermost braces before parsing, or
 * around an existing JSONObject. Nested objects come back wrapped the same way.
 */
package com.valtaren.net;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OAJSONObject {
	private static String TAG = "OAJSONObject";
	/**
	 * json
	 */
	private JSONObject jsonObject;
	
	public OAJSONObject(String json) throws JSONException {
		
		if (!StringUtils.isEmptyString(json)) {
			// Keeps the text from the first "{" to the last "}", so "cb({\"a\":1});" parses as
			// {"a":1}. Empty input leaves jsonObject null, and every getter then falls back to its
			// default.
			String objectText = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
			jsonObject = new JSONObject(objectText);
		}
	}
	
	public OAJSONObject(JSONObject json) {
		
		jsonObject = json;
	}
	
	/**
	 * 获得JSONObject
	 * @param name
	 * @return
	 */
	public OAJSONObject getJSONObject(String name) {
		OAJSONObject child = null;
		try {
			child = new OAJSONObject(jsonObject.getJSONObject(name));
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		
		return child;
	}
	
	public String getJsonString(String name) {
		String value = null;
		try {
			value = jsonObject.getString(name);
			// Strips all brackets and double quotes, so an array value such as ["a","b"] comes
			// back as a,b.
			value = value.replace("[", "").replace("]", "");
			value = value.replaceAll("\"", "");
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	
	public String[] getStrings(String name) {
		String[] value = null;
		try {
			String str =jsonObject.getString(name);
			str = str.replace("[", "").replace("]", "");
			str = str.replaceAll("\"", "");
			// After stripping, ["x","y"] splits into {"x","y"}. A comma inside an element also
			// splits it.
			value = str.split(",");
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	/**
	 * 获得String
	 * @param name
	 * @return
	 */
	public String getString(String name) {
		// A missing key yields "" rather than null, unlike getJsonString.
		String value = "";
		try {
			value = jsonObject.getString(name);
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	
	public String getString(String name,String defaultStr) {
		String value = defaultStr;
		try {
			String str = jsonObject.getString(name);
			// An empty value is treated like a missing key and yields defaultStr.
			if (!StringUtils.isEmptyString(str)) {
			
					value = str;
			}
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		
		return value;
	}
	
	public long getLong(String name) {
		long value = 0;
		try {
			value =  jsonObject.getLong(name);
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
			AppLog.e(TAG, "json解析没有数据："+e.getMessage());
		}
		
		return value;
	}
	
	public long getLong(String name,long defaultValue) {
		
		long value = defaultValue;
		try {
			value = jsonObject.getLong(name);
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	
	public int getInt(String name) {
		int value = 0;
		try {
			value =  jsonObject.getInt(name);
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	
	public int getInt(String name, int defaultValue) {
		int value = 	defaultValue;
		try {
			value =  jsonObject.getInt(name);
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	
	public JSONArray getJSONArray(String name) {
		JSONArray value =null;
		try {
			value =  jsonObject.getJSONArray(name);
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	
	public boolean getBoolean(String name) {
		boolean value =false;
		try {
			value =  jsonObject.getBoolean(name);
		} catch (Exception e) {
			AppLog.e(TAG, "json解析没有数据："+name);
		}
		return value;
	}
	
	public Iterator getKeys() {
		Iterator keys = null;
		try {
			// Returns null when no object was parsed, because the exception is swallowed.
			keys = jsonObject.keys();
		} catch (Exception e) {
		}
		return keys;
	}
}
