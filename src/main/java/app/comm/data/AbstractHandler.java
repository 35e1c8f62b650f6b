/*
 * Empty abstract base that only adopts the ContextTask contract.
 */
package app.comm.data;

public abstract class AbstractHandler implements ContextTask {
}
