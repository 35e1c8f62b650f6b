/*
 * Process-wide type-to-implementation registry reached through getInstance, which lazily creates
 * one ServiceLocatorImpl under the class lock. Keys must be interface types.
 */
package app.comm.data;

public abstract class ServiceLocator implements ServiceRegistry {
	public static final RegistryFactory<ServiceLocator> factory = new ServiceLocatorFactory();

	public static ServiceLocator instance;

	public static synchronized ServiceLocator getInstance() {
		if (instance == null) {
			instance = new ServiceLocatorImpl();
		}

		return instance;
	}

	/**
	 * Casts this to ServiceLocatorImpl to reach its map; returns null when nothing is registered
	 * for the type.
	 */
	@Override
	public <T> T get(Class<T> type) {
		ServiceLocatorImpl locator = (ServiceLocatorImpl) this;
		if (type == null || !type.isInterface()) {
			throw new IllegalArgumentException("type is not valid");
		}
		return (T) locator.registry.getOrDefault(type, null);
	}

	/**
	 * A later register call for the same interface replaces the earlier implementation.
	 */
	@Override
	public void register(Class<?> type, Object implementation) {
		ServiceLocatorImpl locator = (ServiceLocatorImpl) this;
		if (type == null || !type.isInterface()) {
			throw new IllegalArgumentException("type is not valid");
		}
		if (implementation == null) {
			throw new IllegalArgumentException("implementation is not valid");
		}
		locator.registry.put(type, implementation);
	}

	public static class ServiceLocatorFactory implements RegistryFactory<ServiceLocator> {
	}
}
