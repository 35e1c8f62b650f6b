/*
 * Concrete locator whose map, keyed by interface type, is what ServiceLocator's get and register
 * read and write.
 */
package app.comm.data;

public class ServiceLocatorImpl extends ServiceLocator {
	public androidx.collection.ArrayMap<Class, Object> registry = new androidx.collection.ArrayMap<>(20);
}
