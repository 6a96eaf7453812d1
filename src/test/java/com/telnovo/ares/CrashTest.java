/*
 * Checks the crash path in one test: CrashHandler is the default uncaught-exception handler after
 * the app loads, an exception thrown in a new thread yields one crash report in StubServer
 * containing its message, and the handler that was the default before init is then called once. A
 * recording handler is put in place before init so that it becomes that previous handler.
 */
package com.telnovo.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtaren.exception.CrashHandler;
import com.valtaren.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CrashTest {

	@Test
	public void uncaughtExceptionReachesCrashLogThenPreviousHandler() throws Exception {
		StubServer.start();
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), installed);

		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handedOn.add(e);
			}
		});
		// a game that declares ExceptionApplacation installs the handler a second time
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		// The counts below show that a second init still leads to one report and one hand-on to
		// the previous handler.
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		int before = StubServer.crashReports().size();
		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("crash-" + hashCode());
			}
		});
		crashing.start();
		// join is bounded at 15 s, so a report that never finishes cannot hang the test.
		crashing.join(15000);

		assertEquals(1, handedOn.size());
		List<String> reports = StubServer.crashReports();
		assertEquals(before + 1, reports.size());
		assertTrue(reports.get(before).contains(handedOn.get(0).getMessage()));
	}
}
