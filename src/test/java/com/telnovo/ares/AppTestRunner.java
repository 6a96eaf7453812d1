package com.telnovo.ares;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps httpclient's org.apache.http (rather than android-all's old copy)
 * and the stand-in server out of the sandbox, so the server's state is shared by every test.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Both packages load outside the per-test sandbox class loader, so their static state,
		// including StubServer's, lives for the whole run.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("com.valtaren.stubserver")
				.build();
	}
}
