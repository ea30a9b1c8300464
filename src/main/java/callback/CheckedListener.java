/*
 * Callback with a single method that receives a boolean checked state.
 */
package callback;

public interface CheckedListener {

    void onChecked(boolean isChecked);
}
