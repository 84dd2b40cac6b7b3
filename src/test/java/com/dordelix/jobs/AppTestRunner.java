package com.dordelix.jobs;

import android.app.ApplicationPackageManager;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's runner, with org.apache.http taken whole from the build's HttpClient: android-all holds a few classes of
 * Android's own older copy (conn.ssl.SSLSocketFactory among them) that the sandbox would prefer, and with them mixed in,
 * every https request of the app fails (IncompatibleClassChangeError).
 * <p>
 * It also gives the host what SDK 35 asks of it when an activity is started inside another one (LocalActivityManager,
 * as NearByBlogActivity does for its tabs): ActivityThread.performLaunchActivity asks its system context whether the
 * intent is meant for the SDK sandbox. Robolectric makes the system context but leaves the thread's field null, and its
 * package manager does not answer for the sandbox's package.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return Host.class;
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		return new Class<?>[] { NoSdkSandbox.class };
	}

	/** Hands each test's ActivityThread the system context that Robolectric made for it. */
	public static class Host extends DefaultTestLifecycle {
		@Override
		public void beforeTest(Method method) {
			super.beforeTest(method);
			ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
					RuntimeEnvironment.systemContext);
		}
	}

	/** The package manager answers as a device without an SDK sandbox does: no such package. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class NoSdkSandbox extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return null;
		}
	}
}
