/*
 * Throttles repeated login, charge and user-center actions by keeping the last accepted time of
 * each in a static map that all callers share.
 */
package com.telnovo.bifrost.utils;

import java.util.HashMap;

public class CommonUtil {

	private static HashMap<String, Long> actionInfo = new HashMap<String, Long>();
	private static final long LIMIT_TIME = 1000;

	/**
	 * 判断登录、充值、用户中心操作是否在LIMIT_TIME内被重复触发
	 *
	 * @param currentAction
	 */
	public static boolean isFastDoubleClick(String currentAction) {

		// Other action names always return false and are not recorded.
		if ("login".equals(currentAction) || "charge".equals(currentAction) || "userCenter".equals(currentAction)) {
			boolean isFast = false;
			long curTime = System.currentTimeMillis();
			long spaceTime = curTime;
			if (actionInfo.containsKey(currentAction)) {
				spaceTime = curTime - actionInfo.get(currentAction);
			}
			// A repeat within one second returns true and keeps the old time, so the window counts
			// from the last accepted call. For example, with a call accepted at 5000 ms, a call at
			// 5600 returns true, while one at 6000 returns false and stores 6000.
			if (0 < spaceTime && spaceTime < LIMIT_TIME) {
				isFast = true;
			} else {
				actionInfo.put(currentAction, curTime);
			}
			return isFast;
		} else {
			return false;
		}

	}

}
