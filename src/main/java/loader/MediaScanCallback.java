/*
 * Scan listener for SingleMediaScanner that only writes an info log line when a scan ends. It
 * keeps the activity it was given.
 */
package loader;

import android.util.Log;

import media.picker.core.internal.utils.SingleMediaScanner;

import com.zhihu.matisse.ui.MatisseActivity;

public class MediaScanCallback implements SingleMediaScanner.ScanListener {

    public final MatisseActivity activity;

    public MediaScanCallback(MatisseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanFinished() {
        // The tag and message are fixed, and nothing else changes when a scan finishes.
        Log.i("SingleMediaScanner", "scan finish!");
    }
}
