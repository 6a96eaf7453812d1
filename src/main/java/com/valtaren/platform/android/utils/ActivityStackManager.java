/*
 * One shared stack of SDK activities. Screens push themselves with addActivity, and finishActivity
 * removes one and finishes it unless it is already finishing.
 */
package com.valtaren.platform.android.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK界面栈
 */
public class ActivityStackManager {

	private static final ActivityStackManager instance = new ActivityStackManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityStackManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出栈并关闭
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		// Checking isFinishing lets this be called for an activity that has already begun closing.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
