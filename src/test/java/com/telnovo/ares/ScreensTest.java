/*
 * Opens the SDK activities one by one with Robolectric, each given the intent extras it reads, and
 * checks that none finishes while starting and each builds its window; the login screen is reached
 * through init and login sent via AppDriver. Some screens read UriHelper.currentUser and pay info,
 * so a hand-made user and RkPayInfo are set up first. assertShows checks texts gathered from a
 * window's views.
 */
package com.telnovo.ares;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telnovo.bifrost.BifrostUrlWebViewActivity;
import com.valtaren.platform.android.apis.ForumActivity;
import com.valtaren.platform.android.apis.LoginActivity;
import com.valtaren.platform.android.apis.PayActivity;
import com.valtaren.platform.android.apis.RKAliPayActivity;
import com.valtaren.platform.android.apis.RKGetPhoneRegActivity;
import com.valtaren.platform.android.apis.RKMo9Activity;
import com.valtaren.platform.android.apis.RKUserBandPhoneNumActivity;
import com.valtaren.platform.android.apis.RKUserCenterChangePassword;
import com.valtaren.platform.android.apis.RKUserRegisterActivity;
import com.valtaren.platform.android.apis.RKUserResetPDActivity;
import com.valtaren.platform.android.apis.RKUserResetPasswordActivity;
import com.valtaren.platform.android.apis.RKUserinfoActivity;
import com.valtaren.platform.android.apis.UriHelper;
import com.valtaren.platform.android.data.User;
import com.valtaren.platform.android.pay.RkPayInfo;
import com.valtaren.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Every SDK screen opens the way the app opens it, with the views it looks up and their texts. */
@RunWith(AppTestRunner.class)
public class ScreensTest {

	@Test
	public void everyScreenOpensWithItsViews() {
		StubServer.start();
		AppDriver app = new AppDriver();
		app.start();
		app.send("{\"component\":\"account\",\"action\":\"init\"}");
		app.send("{\"component\":\"account\",\"action\":\"login\"}");
		assertTrue(app.front() instanceof LoginActivity);
		assertShows(app.front(), "登录");

		// PayActivity shows the current user's userName, which is why screens, 6 and 60gems are
		// all expected on it.
		User user = new User();
		user.mid = "1";
		user.token = "t";
		user.userName = "screens";
		UriHelper.currentUser = user;
		RkPayInfo pay = new RkPayInfo();
		pay.setPrice("6");
		pay.setProName("60gems");
		pay.setCpOrderId("o1");
		// The same pay info goes to PayActivity under payinfo and to the two pay pages under
		// orderInfo.
		Intent payIntent = new Intent().putExtra("payinfo", pay.getPayInfo());
		Intent order = new Intent().putExtra("orderInfo", pay.getPayInfo());
		Object[][] screens = {
				{ RKGetPhoneRegActivity.class, new Intent() },
				{ RKUserRegisterActivity.class, new Intent().putExtra("checkNum", "") },
				{ RKUserResetPasswordActivity.class, new Intent() },
				{ RKUserResetPDActivity.class, new Intent().putExtra("account", "screens").putExtra("vericode", "123456") },
				{ RKUserBandPhoneNumActivity.class, new Intent().putExtra("result", "{}") },
				{ RKUserinfoActivity.class, new Intent() },
				{ RKUserCenterChangePassword.class, new Intent() },
				{ ForumActivity.class, new Intent() },
				{ PayActivity.class, payIntent },
				{ RKAliPayActivity.class, order },
				{ RKMo9Activity.class, order },
				{ BifrostUrlWebViewActivity.class, new Intent().putExtra("type", 1).putExtra("url", "http://i.sdk.example/") } };
		for (Object[] screen : screens) {
			// setClass changes the intent object itself, so payIntent is given PayActivity again
			// before its reuse below.
			Intent intent = ((Intent) screen[1]).setClass(RuntimeEnvironment.getApplication(), (Class<?>) screen[0]);
			// setup takes each activity through create, start and resume, so a screen that
			// finishes itself in any of those steps fails the check.
			Activity a = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class), intent).setup().get();
			assertFalse(screen[0].toString(), a.isFinishing());
			assertNotNull(a.getWindow().getDecorView());
		}
		Activity pays = Robolectric.buildActivity(PayActivity.class, payIntent.setClass(RuntimeEnvironment.getApplication(), PayActivity.class)).setup().get();
		assertShows(pays, "screens", "6", "60gems");

		Activity register = Robolectric.buildActivity(RKGetPhoneRegActivity.class).setup().get();
		// Tapping valtaren_zeren_tv shows a dialog, and the dialog's button1 closes it.
		register.findViewById(id("valtaren_zeren_tv")).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(id("button1")).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Resource ids are looked up by name in the app's package at run time.
	 */
	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	private static void assertShows(Activity a, String... texts) {
		List<String> shown = new ArrayList<String>();
		AppDriver.texts(a.getWindow().getDecorView(), shown);
		for (String text : texts) {
			assertTrue(text + " not in " + shown, shown.contains(text));
		}
	}
}
