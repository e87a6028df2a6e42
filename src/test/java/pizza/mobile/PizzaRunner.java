/*
 * Runs the pizza.mobile tests. The constructor starts the local backend, which Backend.start does
 * only once per JVM. Each test's class loader leaves org.apache.http and stubserver to the parent
 * loader.
 */
package pizza.mobile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.Backend;

/**
 * Robolectric with the real Apache HttpClient (android-all holds a partial copy) and the backend
 * stand-in running.
 */
public class PizzaRunner extends RobolectricTestRunner {

	public PizzaRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			Backend.start();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Because stubserver is not reloaded, tests and the server thread share one Backend class,
		// so Backend.spento set in a test reaches the running server.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").doNotAcquirePackage("stubserver").build();
	}
}
