/*
 * Shows short or long toasts on the framework's game activity, which is taken from the Bifrost
 * singleton when the class loads, or on a context the caller supplies.
 */
package com.telnovo.bifrost.utils;

import android.content.Context;
import android.widget.Toast;

import com.telnovo.bifrost.Bifrost;

public class BifrostToast {
	private static Bifrost bf = Bifrost.getBifrost();	
	
	public static final int SHORT = 0;
	public static final int LONG = 1;

	public static void show(String msg){
		Toast toast = Toast.makeText(bf.gameAct, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void show(String msg, int level){
		Toast toast = null;
		
		// Any level other than LONG, including SHORT, gives a short toast.
		if (level == LONG) {
			toast = Toast.makeText(bf.gameAct, msg, Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(bf.gameAct, msg, Toast.LENGTH_SHORT);
		}
		
		toast.show();
	}

	
	public static void show(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
