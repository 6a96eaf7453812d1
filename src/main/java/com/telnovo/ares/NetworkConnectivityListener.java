/*
 * Keeps the shared ares network status in step with connectivity broadcasts. startListening
 * registers this receiver, and onReceive writes the active network's lower-cased type name, or
 * "none". stopListening unregisters it.
 */
package com.telnovo.ares;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps ares.networkStatus current: "wifi", "mobile" ... (the connected network's type) or "none".
 */
public class NetworkConnectivityListener extends BroadcastReceiver {

	private Context context;

	public void startListening(Context context) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void stopListening() {
		if (context != null) {
			context.unregisterReceiver(this);
			// Clearing the context makes a repeated stop do nothing instead of unregistering a
			// second time.
			context = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When no shared ares exists yet, the update is dropped, and the status changes only on
		// the next broadcast.
		if (ares.getSharedAres() != null) {
			ares.getSharedAres().networkStatus = (info != null && info.isConnected())
					? info.getTypeName().toLowerCase() : "none";
		}
	}
}
