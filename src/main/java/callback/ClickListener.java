/*
 * Callback with a single no-argument method, called to report a click.
 */
package callback;

public interface ClickListener {

    void onClick();
}
