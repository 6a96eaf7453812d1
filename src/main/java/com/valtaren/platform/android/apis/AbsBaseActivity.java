/*
 * Base activity that removes the title bar, registers each instance with ActivityStackManager on
 * creation and hands it back on destruction, and forces orientation from AppConfig.isLandscape.
 */
package com.valtaren.platform.android.apis;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.valtaren.platform.android.utils.ActivityStackManager;
import com.valtaren.utils.AppConfig;

public abstract class AbsBaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, so subclasses set their content only after
		// calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		ActivityStackManager.getAppManager().addActivity(this);
		
		// Value 1 forces portrait and 2 forces landscape; any other value leaves the orientation
		// alone.
		if ((AppConfig.isLandscape == 1) && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
			Log.i("isLandscape", "isLandscape=1");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((AppConfig.isLandscape == 2) && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
			Log.i("isLandscape", "isLandscape=2");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void onDestroy() {
		/**
		 * 关闭掉指定的Activity
		 */
		ActivityStackManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
