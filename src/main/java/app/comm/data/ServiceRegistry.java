/*
 * Contract for storing one implementation per type and looking it up by that type.
 */
package app.comm.data;

public interface ServiceRegistry {
	<T> T get(Class<T> type);

	void register(Class<?> type, Object implementation);
}
