/*
 * Sets BifrostLog.trigger from the boolean "msg" extra of each received broadcast, defaulting to
 * false when the extra is absent.
 */
package com.telnovo.bifrost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnovo.bifrost.utils.BifrostLog;

public class BifrostBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean msg = intent.getBooleanExtra("msg", false);
		System.out.println("msg"+":"+ msg);
		BifrostLog.trigger = msg;
	}

}
