package app.comm.data;

/**
 * Backing map for ServiceLocator, sized for 20 entries.
 */
public class ServiceLocatorImpl extends ServiceLocator {
	public d.g.a<Class, Object> registry = new d.g.a<>(20);
}
