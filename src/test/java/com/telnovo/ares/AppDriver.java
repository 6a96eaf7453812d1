package com.telnovo.ares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovo.bifrost.Bifrost;
import com.telnovo.bifrost.BifrostComponentListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device's and the native game's part around the app: launches the launcher activity,
 * sends the game's messages to ares.doPlatformAction, records what the app sends back to the game,
 * starts the activities that the app starts, types, clicks, presses back, and lets web views load
 * their pages from the stand-in servers. Back on the game's own screen goes to the game, which
 * answers with ares.onBackKeyPressed().
 */
public class AppDriver {

	/**
	 * Every JSON the app passed to the game, in order.
	 */
	public final List<String> events = new ArrayList<String>();
	/**
	 * Intents for other apps and page loads that failed.
	 */
	public final List<String> external = new ArrayList<String>();
	/**
	 * Activities started so far. The last one is in front.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The last URL browse() handled, so each newly loaded URL is fetched once.
	 */
	private String lastBrowsed;

	/** Starts the launcher activity as the launcher would. */
	public ares start() {
		// The launch intent must start ares, or the cast throws.
		return (ares) launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Listens to the callbacks that a new game activity registered. */
	private void listen() {
		// Keeps the game's listener and passes each message on, so the game still gets it.
		final BifrostComponentListener toGame = Bifrost.getBifrost().bfcl;
		Bifrost.getBifrost().bfcl = new BifrostComponentListener() {
			@Override
			public void finish(JSONObject data) {
				events.add(data.toString());
				toGame.finish(data);
			}
		};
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

	/** The windows that show, topmost first: the dialogs and popups above the front activity, then its screen. */
	public List<View> windows() {
		List<View> shown = new ArrayList<View>();
		if (front() == null) {
			return shown;
		}
		View screen = front().getWindow().getDecorView();
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		// Walks root views from the newest down and stops at the front screen. Windows of
		// activities below are left out.
		for (int i = names.length - 1; i >= 0 && !shown.contains(screen); i--) {
			shown.add(WindowManagerGlobal.getInstance().getRootView(names[i]));
		}
		// If the screen is not among the roots, only the screen counts.
		return shown.contains(screen) ? shown : Collections.singletonList(screen);
	}

	public View view(String idName) {
		return view(idName, 1);
	}

	/** The n-th view (from 1) under the app's or android's id of that name, in the topmost window that has it. */
	public View view(String idName, int n) {
		// getIdentifier gives 0 for an unknown name, and collect skips id 0, so an unknown name
		// matches nothing.
		int own = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		int android = app.getResources().getIdentifier(idName, "id", "android");
		for (View window : windows()) {
			List<View> found = new ArrayList<View>();
			collect(window, own, android, found);
			// n counts within one window, and windows come topmost first.
			if (found.size() >= n) {
				return found.get(n - 1);
			}
		}
		throw new IllegalArgumentException("no view " + idName + (n > 1 ? " " + n : "") + " on " + front());
	}

	private static void collect(View v, int own, int android, List<View> found) {
		if (v.getId() != 0 && (v.getId() == own || v.getId() == android)) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), own, android, found);
			}
		}
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		settle();
	}

	public void click(String idName) {
		click(idName, 1);
	}

	/** A view without its own click handler in a list row clicks that row, as a finger on it does. */
	public void click(String idName, int n) {
		View v = view(idName, n), row = v;
		// Climbs to the view directly under an AdapterView, or to the root if there is none.
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// Only a view without its own listener inside a list row clicks the row. Any other view
		// gets a plain click.
		if (!v.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		settle();
	}

	/** The back key goes to the topmost window; on the game's screen the engine's view hands it to the game. */
	public void back() {
		List<View> windows = windows();
		if (windows.isEmpty()) {
			throw new IllegalStateException("no screen");
		}
		// The game's screen alone: the game calls onBackKeyPressed itself, so the driver does the
		// same.
		if (front() instanceof ares && windows.size() == 1) {
			((ares) front()).onBackKeyPressed();
		} else {
			// Down then up, as one key press.
			windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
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
		// 10 ms steps. For example, 1200 ms gives 120 rounds.
		for (long waited = 0; waited < ms; waited += 10) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// An explicit component or this package starts inside the app. Anything else is
				// only recorded.
				if (next.getComponent() != null || app.getPackageName().equals(next.getPackage())) {
					launch(next);
				} else {
					external.add(next.toUri(0));
				}
			}
			// Goes from the top down so removing one does not shift indices still to be checked.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					stack.remove(i).pause().stop().destroy();
					// Only when the removed activity was the top one does the one below restart
					// and resume.
					if (i > 0 && i == stack.size()) {
						stack.get(i - 1).restart().resume();
					}
				}
			}
			browse();
			try {
				// Real sleep, so background threads make progress between looper runs.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends settling early.
				return;
			}
		}
	}

	private Activity launch(Intent intent) {
		if (!stack.isEmpty()) {
			// The current front is paused and stopped, as a new activity covers it.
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
		// Each new ares instance registers a fresh listener, so it is wrapped again.
		if (c.get() instanceof ares) {
			listen();
		}
		return c.get();
	}

	/**
	 * The web engine's part: loads the front web view's page, hands each redirect to its client and
	 * reports the loaded page.
	 */
	private void browse() {
		WebView wv = find(front() == null ? null : front().getWindow().getDecorView(), WebView.class);
		String url = wv == null ? null : shadowOf(wv).getLastLoadedUrl();
		if (url == null || url.equals(lastBrowsed)) {
			return;
		}
		lastBrowsed = url;
		try {
			// Follows at most 5 redirects. After the fifth it stops without reporting the page.
			for (int hops = 0; hops < 5 && url != null; hops++) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Redirects are not followed here, so each hop goes to the client first.
				conn.setInstanceFollowRedirects(false);
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				if (location == null) {
					if (shadowOf(wv).getWebChromeClient() != null) {
						shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
					}
					shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
					return;
				}
				// A client that takes the URL ends the load there.
				if (shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, location)) {
					return;
				}
				url = location;
			}
		} catch (Exception e) {
			// Failures are recorded, not thrown, so settle() goes on.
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
		// Subtrees that are not visible are skipped whole.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			// An empty field shows its hint in parentheses.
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
