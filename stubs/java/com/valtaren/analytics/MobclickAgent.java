/*
 * Stand-in for the analytics service's client: it only logs the events that the SDK reports.
 */
package com.valtaren.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
		Log.i("MobclickAgent", eventId + " " + values);
	}
}
