package com.telnovo.ares;

import android.app.Application;

import com.telnovo.bifrost.Bifrost;
import com.telnovo.bifrost.BifrostConfig;

/**
 * The app's Application: sets up Bifrost (components, config, channel) before any activity runs.
 */
public class TelnovoApplication extends Application {

	/**
	 * Obtained when the class loads, before onCreate runs.
	 */
	public static Bifrost bf = Bifrost.getBifrost();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity's onCreate, as Application.onCreate always does.
		BifrostConfig.initBifrostConfig(this);
	}
}
