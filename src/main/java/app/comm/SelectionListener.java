/*
 * Receives the value a user picked, such as an adapter position.
 */
package app.comm;

public interface SelectionListener<T>
{
    void onSelected(T value);
}
