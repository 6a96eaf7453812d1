/*
 * Exercises the ares game activity and the Bifrost hub through AppDriver: JSON actions the game
 * sends through ares.doPlatformAction, device facts the common component reads from Robolectric's
 * shadowed services, web views, the logout and quit dialogs, the loading overlay, logo screens,
 * the debug-log broadcast and network status. The NativeGame shadow replaces the native bridge, so
 * events sent to the game's script go into a list and no native library is needed. start()
 * launches the app before each test and clears NativeGame.calls, which is static and so would
 * otherwise carry calls over from earlier tests.
 */
package com.telnovo.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.telnovo.bifrost.Bifrost;
import com.telnovo.bifrost.BifrostBroadcast;
import com.telnovo.bifrost.BifrostCommonComponent;
import com.telnovo.bifrost.BifrostLogo;
import com.telnovo.bifrost.BifrostUrlWebViewActivity;
import com.telnovo.bifrost.utils.BifrostLog;
import com.valtaren.platform.android.apis.LoginActivity;
import com.valtaren.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The hub's and the game shell's jobs, driven from the start (AppDriver). */
@RunWith(AppTestRunner.class)
@Config(shadows = HubTest.NativeGame.class)
public class HubTest {

	/** The native game's side of ares: records what the app hands to the game's Lua. */
	@Implements(ares.class)
	public static class NativeGame extends ShadowActivity {
		/**
		 * Static because the method it records from is static; start() empties it before each
		 * test.
		 */
		static final List<String> calls = new ArrayList<String>();

		/**
		 * Each call is stored as the function name, a space and the argument, for example
		 * PlatformToolCallback followed by the event JSON.
		 */
		@Implementation
		protected static void nativeExecuteGlobalFunctionWithString(String function, String arg) {
			calls.add(function + " " + arg);
		}
	}

	private final Application context = RuntimeEnvironment.getApplication();
	private final AppDriver app = new AppDriver();
	private ares game;

	@Before
	public void start() {
		StubServer.start();
		NativeGame.calls.clear();
		// app.start returns the launched ares activity, which tests compare with app.front() and
		// use to drive the overlay and back-key fields.
		game = app.start();
		app.settle(100);
	}

	private static String act(String component, String action) {
		return ares.doPlatformAction("{\"component\":\"" + component + "\",\"action\":\"" + action + "\"}");
	}

	@Test
	public void gameActionsReachComponentsAndEventsReachTheGame() throws Exception {
		// Account with a capital A still reaches the account component, whose isExit answers
		// false.
		assertEquals("false", ares.doPlatformAction("{\"component\":\"Account\",\"action\":\"isExit\",\"msg\":{}}"));
		// An unknown action, a message without an action, and text that is not JSON each come back
		// as NOT FOUND instead of throwing.
		assertEquals("NOT FOUND", ares.doPlatformAction("{\"action\":\"PlatformToolAppCpaLogin\"}")); // no such component
		assertEquals("NOT FOUND", ares.doPlatformAction("{\"component\":\"common\"}"));
		assertEquals("NOT FOUND", ares.doPlatformAction("not json"));
		assertTrue(Bifrost.getBifrost().isBifrostActionAllowed("{\"component\":\"common\",\"action\":\"getDeviceName\"}"));

		// A bare action name maps to a component call; the resulting INIT_SUCCESS reaches the game
		// through the PlatformToolCallback script function, with the event JSON as its argument.
		assertEquals("ASYNC", app.send("{\"action\":\"PlatformToolUnifyInit\"}"));
		assertEquals("PlatformToolCallback " + app.events.get(0), NativeGame.calls.get(0));
		assertEquals("INIT_SUCCESS", new JSONObject(app.events.get(0)).getString("event"));

		// The first login answers ASYNC; a second one about 20 ms later is turned away with
		// isFastDoubleClick, and the first login's LoginActivity is in front after app.settle().
		assertEquals("ASYNC", ares.doPlatformAction("{\"action\":\"PlatformToolUnifyLogin\"}"));
		Thread.sleep(20);
		assertEquals("isFastDoubleClick", act("account", "login"));
		app.settle();
		assertEquals(LoginActivity.class, app.front().getClass());
	}

	@Test
	public void commonComponentReportsDeviceFacts() throws Exception {
		ShadowBuild.setModel("Phone X1");
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimOperatorName("Carrier");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts in 4096-byte blocks: 3000000 blocks give 12288000000 bytes in total
		// and 1000000 available blocks give 4096000000; the data directory's 1000 and 250 blocks
		// give 4096000 and 1024000.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000000, 10, 1000000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 250);

		assertEquals("Phone X1", act("common", "getDeviceName"));
		assertEquals(android.os.Build.VERSION.RELEASE, act("common", "getSystemVersion"));
		assertEquals("356938035643809", act("common", "getIMEI"));
		// getSimOperatorName depends on SIM state: the operator name when ready, SIM_LOCKED when a
		// PIN is required, No_SIM when no SIM is present.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals("Carrier", act("common", "getSimOperatorName"));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		assertEquals("SIM_LOCKED", act("common", "getSimOperatorName"));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("No_SIM", act("common", "getSimOperatorName"));
		assertEquals("0a:1b:2c:3d:4e:5f", act("common", "getMacAddress"));
		assertEquals("mounted", act("common", "getExternalStorageState"));
		assertEquals("12288000000", act("common", "getExternalStorageTotalSize"));
		assertEquals("4096000000", act("common", "getExternalStorageAvailableSize"));
		assertEquals("4096000", act("common", "getInternalStorageTotalSize"));
		assertEquals("1024000", act("common", "getInternalStorageAvailableSize"));
		JSONObject info = new JSONObject(act("common", "getPackageInfo"));
		assertEquals("com.telnovo.hebe.rkguanwang.rk", info.getString("package_name"));
		assertEquals(1, info.getInt("channel_id"));
		assertEquals("valtaren", info.getString("channel"));
		assertEquals("YOUR_APP_ID", info.getString("app_id"));
		// The common component reports channel valtaren with id 1, while the account component's
		// reloadChannel answers guanwang,0, after which the account prefix config reads guanwang.
		assertEquals("valtaren,1", act("common", "reloadChannel"));
		assertEquals("guanwang,0", act("account", "reloadChannel"));
		assertEquals("guanwang", Bifrost.getBifrost().getConfig("account", "prefix"));
		ares.doPlatformAction("{\"component\":\"common\",\"action\":\"setUserInfo\",\"role_id\":\"r-7\"}");
		assertEquals("r-7", ((BifrostCommonComponent) Bifrost.getBifrost().getComponent("common")).getUserInfo("role_id"));

		String url = "http://i.sdk.example/notice";
		// Type 2 hands the URL to an outside ACTION_VIEW intent, recorded in app.external as its
		// toUri(0) string, and the game stays in front.
		app.send("{\"component\":\"common\",\"action\":\"openWebView\",\"type\":2,\"url\":\"" + url + "\"}");
		assertEquals(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).toUri(0), app.external.get(0));
		app.send("{\"component\":\"common\",\"action\":\"openWebView\",\"type\":2}"); // no url: nothing to open
		assertEquals(1, app.external.size());
		assertEquals(game, app.front());
		// Type 1 opens the in-app web view activity with url and type as extras; a volume-up key
		// there does not finish it.
		app.send("{\"component\":\"common\",\"action\":\"openWebView\",\"type\":1,\"url\":\"" + url + "\"}");
		assertEquals(BifrostUrlWebViewActivity.class, app.front().getClass());
		assertEquals(url, app.front().getIntent().getStringExtra("url"));
		assertEquals(1, app.front().getIntent().getIntExtra("type", 0));
		app.front().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(app.front().isFinishing());
	}

	@Test
	public void logoutEventShowsADialogThatRelaunchesTheGame() throws Exception {
		app.send("{\"action\":\"PlatformToolUnifyInit\"}");
		app.send("{\"action\":\"PlatformToolUnifyLogin\"}");
		// Back closes the login screen, so ares is in front when logout runs.
		app.back();
		// Earlier kills are cleared so wasKilled below reflects only this logout.
		ShadowProcess.clearKilledProcesses();
		app.send("{\"action\":\"PlatformToolUnifyLogout\"}");
		assertTrue(NativeGame.calls.get(NativeGame.calls.size() - 1).contains("\"event\":\"LOGOUT_SUCCESS\""));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("您已注销账号，需要重新登录游戏。", shadowOf(dialog).getMessage().toString());
		// button1 is the dialog's positive button: it finishes this ares, kills the process and
		// starts a new ares with the no-animation flag.
		app.click("button1");
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(app.front() instanceof ares && app.front() != game);
		assertTrue((app.front().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
	}

	@Test
	public void overlayBackKeyAndQuit() throws Exception {
		// The views are looked up once, before the overlay calls, so the same objects are checked
		// after each change.
		View frame = app.view("loadingFrame"), image = app.view("loadingImage");
		// Two shows and one hide leave loadingShowCount at 1 with frame and image visible; the
		// next two hides bring it to 0, not below, and hide both; a lone showProgress(1) then
		// shows the frame but not the image.
		game.showProgress(1);
		game.showProgress(2);
		game.showProgress(0);
		app.settle(50);
		assertEquals(1, game.loadingShowCount);
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertEquals(View.VISIBLE, image.getVisibility());
		game.showProgress(0);
		game.showProgress(0);
		app.settle(50);
		assertEquals(0, game.loadingShowCount);
		assertEquals(View.GONE, frame.getVisibility());
		assertEquals(View.GONE, image.getVisibility());
		game.showProgress(1);
		app.settle(50);
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertEquals(View.GONE, image.getVisibility());

		// With backButtonAction set to hide, back sends a HOME intent instead of finishing the
		// game.
		game.backButtonAction = "hide";
		app.back();
		assertEquals(1, app.external.size());
		assertTrue(app.external.get(0).contains("category=android.intent.category.HOME"));
		assertFalse(game.isFinishing());

		// With quit, back asks first in a dialog: button2 cancels and keeps the game running,
		// while button1 opens openUrlbeforeQuit as a plain URL, calls quitListener once, finishes
		// the game, kills the process and leaves no window open.
		game.backButtonAction = "quit";
		game.openUrlbeforeQuit = "http://i.sdk.example/bye";
		final List<String> quit = new ArrayList<String>();
		game.quitListener = data -> quit.add("quit");
		ShadowProcess.clearKilledProcesses();
		app.back();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		app.click("button2");
		assertFalse(game.isFinishing());
		app.back();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		app.click("button1");
		assertEquals("http://i.sdk.example/bye", app.external.get(1)); // ACTION_VIEW
		assertEquals(1, quit.size());
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(app.windows().isEmpty());
	}

	@Test
	public void logoShowsEachLogoThenFinishes() {
		// The default logos bifrost_logo1 and bifrost_logo2 are shown for 2 s each on a portrait
		// screen, then the logo activity finishes and the game is in front again.
		game.startActivity(new Intent(game, BifrostLogo.class));
		app.settle(50);
		BifrostLogo logo = (BifrostLogo) app.front();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, logo.getRequestedOrientation());
		View layout = ((android.view.ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 1; i <= 2; i++) {
			assertEquals(context.getResources().getIdentifier("bifrost_logo" + i, "drawable", context.getPackageName()),
					shadowOf(layout.getBackground()).getCreatedFromResId());
			assertFalse(logo.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertTrue(logo.isFinishing());
		app.settle(50);
		assertEquals(game, app.front());

		// Setting the account ORIENTATION config to landscape makes the logo screen request
		// landscape.
		Bifrost.getBifrost().setConfig("account", "ORIENTATION", "landscape");
		game.startActivity(new Intent(game, BifrostLogo.class));
		app.settle(50);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.front().getRequestedOrientation());
		app.back();

		// the game's own list of logos, from the assets (here the framework's)
		game.startActivity(new Intent(game, BifrostLogo.class).putStringArrayListExtra("logos",
				new ArrayList<String>(Arrays.asList("images/android-logo-mask.png", "images/android-logo-shine.png"))));
		app.settle(50);
		logo = (BifrostLogo) app.front();
		View image = ((android.view.ViewGroup) ((android.view.ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The two asset images differ in width, 512 and 2048 pixels, so the bitmap width tells
		// which logo is showing.
		for (int width : new int[] {512, 2048}) {
			assertEquals(width, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
			assertFalse(logo.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertTrue(logo.isFinishing());
	}

	@Test
	public void broadcastSwitchesDebugLogAndComponentsLogEachLifecycleCall() {
		// The receiver is addressed by component: a msg extra of true turns BifrostLog.trigger on,
		// and a broadcast without the extra turns it off.
		ComponentName receiver = new ComponentName(context, BifrostBroadcast.class);
		context.sendBroadcast(new Intent().setComponent(receiver).putExtra("msg", true));
		app.settle(50);
		assertTrue(BifrostLog.trigger);
		ShadowLog.clear();
		// Opening a web view and coming back pauses, stops, restarts, starts and resumes the game;
		// with logging on, each call passed to the common and valtaren components is logged under
		// the Bifrost tag.
		app.send("{\"component\":\"common\",\"action\":\"openWebView\",\"url\":\"http://i.sdk.example/news\"}");
		app.back();
		String log = ShadowLog.getLogsForTag("Bifrost").toString();
		assertTrue(log, log.contains("doAction:"));
		for (String component : new String[] {"common", "valtaren"}) {
			for (String call : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume"}) {
				assertTrue(component + " " + call, log.contains("component: " + component + " action: " + call));
			}
		}
		context.sendBroadcast(new Intent().setComponent(receiver));
		app.settle(50);
		assertFalse(BifrostLog.trigger);
		ShadowLog.clear();
		// With logging off, even a plain action writes nothing under the tag.
		act("common", "getSystemName");
		assertTrue(ShadowLog.getLogsForTag("Bifrost").isEmpty());
	}

	@Test
	public void networkStatusFollowsConnectivity() {
		// This openWebView has no type, yet the in-app web view opens; once it is loaded its own
		// window is the only one, so no progress dialog remains.
		app.send("{\"component\":\"common\",\"action\":\"openWebView\",\"url\":\"http://i.sdk.example/news\"}");
		assertEquals(Arrays.asList(app.front().getWindow().getDecorView()), app.windows()); // loaded: no progress dialog
		assertEquals(BifrostUrlWebViewActivity.class, app.front().getClass());
		app.back(); // the game was in the background and is back in front
		assertEquals(game, app.front());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// For each type the active network is swapped and CONNECTIVITY_ACTION is broadcast;
		// networkStatus becomes the lower-cased type name, WIFI to wifi and MOBILE to mobile, or
		// none when there is no active network.
		for (String type : new String[] {"WIFI", "MOBILE", null}) {
			NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					type.equals("WIFI") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			if (info != null) {
				ReflectionHelpers.setField(info, "mTypeName", type); // as the device names it
			}
			shadowOf(cm).setActiveNetworkInfo(info);
			context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			app.settle(50);
			assertEquals(type == null ? "none" : type.toLowerCase(), game.networkStatus);
		}
	}
}
