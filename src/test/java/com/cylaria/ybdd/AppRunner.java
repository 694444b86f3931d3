package com.cylaria.ybdd;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric's runner, with Apache's HTTP client (org.apache.http) taken whole from httpclient, not from android-all's partial copy, so that DefaultHttpClient can open https as on a device. */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http").build();
	}
}
