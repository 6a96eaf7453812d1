package com.telnovo.ares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovo.bifrost.Bifrost;
import com.telnovo.bifrost.BifrostComponentListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the device's and the native game's part around the app: launches the launcher activity,
 * sends the game's messages to ares.doPlatformAction, records what the app sends back to the game,
 * starts the activities that the app starts, types, clicks, presses back, and lets web views load
 * their pages from the stand-in servers.
 */
public class AppDriver {

	public final List<String> events = new ArrayList<String>();
	public final List<String> external = new ArrayList<String>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Application app = RuntimeEnvironment.getApplication();
	private String lastBrowsed;

	/** Starts the launcher activity as the launcher would and listens to the game's callbacks. */
	public ares start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ares game = (ares) launch(launch);
		final BifrostComponentListener toGame = Bifrost.getBifrost().bfcl;
		Bifrost.getBifrost().bfcl = new BifrostComponentListener() {
			@Override
			public void finish(JSONObject data) {
				events.add(data.toString());
				toGame.finish(data);
			}
		};
		return game;
	}

	/** The game's message, as its Lua sends it; returns the answer after the app has settled. */
	public String send(String json) {
		String result = ares.doPlatformAction(json);
		settle();
		return result;
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public View view(String idName) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(idName, "id", "android");
		}
		View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (v == null && front() != null) {
			v = front().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + front());
		}
		return v;
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		settle();
	}

	public void click(String idName) {
		view(idName).performClick();
		settle();
	}

	public void back() {
		Activity a = front();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** How long settle() lets background work go on, in ms of real time. */
	public long settleMs = 1200;

	/** Runs the main looper while background work goes on. */
	public void settle() {
		settle(settleMs);
	}

	/** Real time (ms): Robolectric's clock stands still while the main looper is paused. */
	public void settle(long ms) {
		for (long waited = 0; waited < ms; waited += 10) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null || app.getPackageName().equals(next.getPackage())) {
					launch(next);
				} else {
					external.add(next.toUri(0));
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					stack.remove(i).pause().stop().destroy();
					if (i > 0 && i == stack.size()) {
						stack.get(i - 1).restart().resume();
					}
				}
			}
			browse();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private Activity launch(Intent intent) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		Class<? extends Activity> cls;
		try {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			cls = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		return c.get();
	}

	/** The web engine's part: loads the front web view's page and hands each redirect to its client. */
	private void browse() {
		WebView wv = find(front() == null ? null : front().getWindow().getDecorView(), WebView.class);
		String url = wv == null ? null : shadowOf(wv).getLastLoadedUrl();
		if (url == null || url.equals(lastBrowsed)) {
			return;
		}
		lastBrowsed = url;
		try {
			for (int hops = 0; hops < 5 && url != null; hops++) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setInstanceFollowRedirects(false);
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				if (location == null || shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, location)) {
					return;
				}
				url = location;
			}
		} catch (Exception e) {
			external.add("page failed: " + url + " " + e);
		}
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible texts (and hints) of a view tree. */
	static void texts(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			if (text.length() == 0 && t.getHint() != null) {
				text = "(" + t.getHint() + ")";
			}
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
