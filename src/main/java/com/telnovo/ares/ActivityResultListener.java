package com.telnovo.ares;

import android.content.Intent;

/**
 * Receives the activity results that ares gets.
 */
public interface ActivityResultListener {

	/**
	 * Mirrors the signature of Activity.onActivityResult, so an activity can pass its three
	 * arguments straight through.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
