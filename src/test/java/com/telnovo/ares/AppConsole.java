package com.telnovo.ares;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.valtaren.stubserver.StubServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: runs the app under Robolectric with the stand-in servers and reads lines
 * from standard input: a JSON message goes to ares.doPlatformAction as the game sends it;
 * "type <viewId> <text>", "click <viewId> [n]" and "back" act on the window in front.
 */
@RunWith(AppTestRunner.class)
public class AppConsole {

	/**
	 * JUnit runs the class so AppTestRunner sets Robolectric up. The exit code is 0 only if run()
	 * passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppConsole.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StubServer.start();
		AppDriver app = new AppDriver();
		// Each command waits 4 s, longer than the countdowns, so their outcome prints with it.
		app.settleMs = 4000; // the login screens count down for 2-3 s
		app.start();
		app.settle();
		Object shown = show(app, null);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Counts and toast are taken before the command, so only what it caused is printed
			// below.
			int events = app.events.size();
			int externals = app.external.size();
			Toast toast = ShadowToast.getLatestToast();
			try {
				if (line.startsWith("{")) {
					System.out.println("=> " + app.send(line));
				} else if (line.startsWith("type ")) {
					// Limited to 3 parts so the text may hold spaces. A missing text types "".
					String[] parts = line.split(" ", 3);
					app.type(parts[1], parts.length > 2 ? parts[2] : "");
				} else if (line.startsWith("click ")) {
					// Splits on runs of spaces. A bad count throws NumberFormatException, which
					// the catch prints.
					String[] parts = line.split(" +");
					app.click(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1);
				} else if (line.equals("back")) {
					app.back();
				} else if (line.length() > 0) {
					System.out.println("?? JSON, type <viewId> <text>, click <viewId> [n] or back");
				}
			} catch (RuntimeException e) {
				System.out.println("!! " + e);
			}
			for (String event : app.events.subList(events, app.events.size())) {
				System.out.println("event " + event);
			}
			for (String intent : app.external.subList(externals, app.external.size())) {
				System.out.println("outside the app: " + intent);
			}
			// Compared by identity, so an old toast is not printed again.
			if (ShadowToast.getLatestToast() != toast) {
				System.out.println("toast " + ShadowToast.getTextOfLatestToast());
			}
			shown = show(app, shown);
		}
	}

	/** Prints the window in front (popup, dialog or activity) when it changed, or "screen none". */
	private static Object show(AppDriver app, Object shown) {
		List<View> windows = app.windows();
		View now = windows.isEmpty() ? null : windows.get(0);
		// Compared by identity: an unchanged front window prints nothing.
		if (now == shown) {
			return now;
		}
		// Any window that is neither the front screen nor a shown dialog is named as a popup.
		String name = now == null ? "none" : "android.widget.PopupWindow";
		if (now != null && now == app.front().getWindow().getDecorView()) {
			name = app.front().getClass().getName();
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.getWindow().getDecorView() == now) {
				name = dialog.getClass().getName();
			}
		}
		List<String> texts = new ArrayList<String>();
		AppDriver.texts(now, texts);
		System.out.println("screen " + name + (now == null ? "" : " " + texts));
		return now;
	}
}
