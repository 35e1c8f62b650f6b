/*
 * Callback that receives a single boolean state whenever it changes.
 */
package app.consent;

public interface OnStateChangedListener {

    void onStateChanged(boolean state);
}
