/*
 * Registry wrapper that passes registrations straight to its delegate but throws
 * IllegalArgumentException instead of returning null when get finds no implementation.
 */
package app.comm.data;

public class DelegatingRegistry<R extends ServiceRegistry> implements ServiceRegistry {
	public final R delegate;

	public DelegatingRegistry(R delegate, RegistryFactory<R> factory) {
		this.delegate = delegate;
	}

	@Override
	public <T> T get(Class<T> type) {
		T implementation = delegate.get(type);
		if (implementation == null) {
			throw new IllegalArgumentException("Implementation was not found");
		}
		return implementation;
	}

	@Override
	public void register(Class<?> type, Object implementation) {
		delegate.register(type, implementation);
	}
}
