/*
 * Stand-in for the Cocos2d-x engine's activity (the game engine is not part of this project).
 * It only keeps the package name that the game hands it; the native game itself is not here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	private static String packageName;

	public void setPackageName(String packageName) {
		Cocos2dxActivity.packageName = packageName;
	}
}
