// Stand-in for the toast library lib.toast.util.ToastHelper (not served): a string resource as a toast.
package lib.toast.util;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(int resId) {
        ToastUtils.show(resId);
    }
}
