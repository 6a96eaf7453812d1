/*
 * Stand-in for the game's analytics client: nothing is queued here, so a flush only logs.
 */
package com.telnovo.ares;

import android.util.Log;

public class MPAgent {

	public static void flush() {
		Log.d("MPAgent", "flush");
	}
}
