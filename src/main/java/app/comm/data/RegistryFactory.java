/*
 * Empty interface typed by the registry kind it belongs to.
 */
package app.comm.data;

public interface RegistryFactory<T extends ServiceRegistry> {
}
