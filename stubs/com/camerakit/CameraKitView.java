// Stand-in for CameraKit's CameraKitView (not served). A camera is a device: this view shows a plain
// preview area, reports open/close and preview start/stop with the lifecycle calls, and a capture
// hands back a small plain JPEG, so the code after the shot runs.
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {

    public interface CameraListener {
        void onOpened();

        void onClosed();
    }

    public interface PreviewListener {
        void onStart();

        void onStop();
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private int facing;
    private CameraListener cameraListener;
    private PreviewListener previewListener;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void onStart() {
        if (cameraListener != null) {
            cameraListener.onOpened();
        }
    }

    public void onResume() {
        if (previewListener != null) {
            previewListener.onStart();
        }
    }

    public void onPause() {
        if (previewListener != null) {
            previewListener.onStop();
        }
    }

    public void onStop() {
        if (cameraListener != null) {
            cameraListener.onClosed();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No camera is opened, so no permission is waited for.
    }

    public void captureImage(ImageCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        if (callback != null) {
            callback.onImage(this, out.toByteArray());
        }
    }
}
