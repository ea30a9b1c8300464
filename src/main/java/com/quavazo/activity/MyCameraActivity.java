/*
 * Shows a live camera preview with a hint image picked by the caller's "randomIndex" extra,
 * captures one shot, mirrors it horizontally, writes it as a JPEG under the attachment folder and
 * shows it in an overlay. Retake hides the overlay, and confirm returns the saved file's path to
 * the caller under "userPhoto" with RESULT_OK. The CameraKitView is driven by forwarding the
 * activity's start, resume, pause, stop and permission-result callbacks to it. The capture
 * callback sets mCaptureImg and mImagePath, which the confirm button and onDestroy later read.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.camerakit.CameraKitView;
import com.jpegkit.JpegImageView;
import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileName: MyCameraActivity
 *
 * @Description: 相机界面
 */
public class MyCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fixed name, so each capture overwrites the previous photo at the same path.
     */
    public static final String VERIFY_PHOTO_NAME = "verifyphoto.jpg";
    public AppCompatImageView mIvCancel;
    public ImageView mIvNoticeImage;
    public ImageButton mPhotoButton;
    public JpegImageView mIvPhotoView;
    public FrameLayout mFlPhotoView;
    public Bitmap mCaptureImg;
    public CameraKitView cameraView;
    public Button mBtRetake;
    public ImageButton mBtConfirm;
    /**
     * Null until the first capture is saved, so confirming before any capture returns a null
     * "userPhoto" extra.
     */
    public String mImagePath;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_camera;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 水平镜像翻转
     */
    public static Bitmap RotateBitmap(Bitmap bitmap) {
        // preScale(-1, 1) negates x, so for a 4-pixel-wide image column 0 lands in column 3; the
        // result is a new bitmap of the same size and the source is not recycled.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    private void initView() {
        cameraView = findViewById(R.id.camera);
        mIvNoticeImage = findViewById(R.id.iv_notice_image);
        mPhotoButton = findViewById(R.id.ib_take_photo);
        mPhotoButton.setOnClickListener(this);
        mIvCancel = findViewById(R.id.iv_cancel);
        mIvCancel.setOnClickListener(this);
        mIvPhotoView = findViewById(R.id.iv_photo);
        mFlPhotoView = findViewById(R.id.fl_photo_view);
        mBtRetake = findViewById(R.id.bt_retake);
        mBtRetake.setOnClickListener(this);
        mBtConfirm = findViewById(R.id.bt_confirm);
        mBtConfirm.setOnClickListener(this);
        // The lens direction follows CommonUtils.checkFrontCamera(), so the same screen works on
        // devices with only one camera facing.
        if (CommonUtils.checkFrontCamera()) {
            cameraView.setFacing(1);
        } else {
            cameraView.setFacing(0);
        }
        // The camera and preview listeners only log state changes and drive no behaviour.
        cameraView.setCameraListener(new CameraKitView.CameraListener() {
            @Override
            public void onOpened() {
                LogUtils.info("CameraListener: onOpened()");
            }

            @Override
            public void onClosed() {
                LogUtils.info("CameraListener: onClosed()");
            }
        });
        cameraView.setPreviewListener(new CameraKitView.PreviewListener() {
            @Override
            public void onStart() {
                LogUtils.info("PreviewListener: onStart()");
            }

            @Override
            public void onStop() {
                LogUtils.info("PreviewListener: onStop()");
            }
        });
        // A missing extra falls back to 0 and the first hint image; values outside 0 to 2 match no
        // case and leave the image from the layout.
        int randomIndex = getIntent().getIntExtra("randomIndex", 0);
        switch (randomIndex) {
            case 0:
                mIvNoticeImage.setImageResource(R.mipmap.verify_image_one);
                break;
            case 1:
                mIvNoticeImage.setImageResource(R.mipmap.verify_image_two);
                break;
            case 2:
                mIvNoticeImage.setImageResource(R.mipmap.verify_image_three);
                break;
        }
    }

    private Bitmap savePic(byte[] savedPhoto) {
        // Decodes the captured JPEG bytes, mirrors them, and writes the result at quality 90 into
        // a fixed subfolder of the attachment folder.
        Bitmap bitmap = BitmapFactory.decodeByteArray(savedPhoto, 0, savedPhoto.length);
        Bitmap bitmapRotate = RotateBitmap(bitmap);
        String filePath = CommonUtils.getStoreAttachmentFolder() + "quavazo";
        // Set before the write, so it holds the path even when the write below fails.
        mImagePath = filePath + File.separator + VERIFY_PHOTO_NAME;
        File file = new File(filePath, VERIFY_PHOTO_NAME);
        try {
            FileOutputStream outputStream = new FileOutputStream(file.getPath());
            bitmapRotate.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapRotate;
    }

    private void takePhoto() {
        cameraView.captureImage(new CameraKitView.ImageCallback() {
            @Override
            public void onImage(CameraKitView cameraKitView, final byte[] savedPhoto) {
                mCaptureImg = savePic(savedPhoto);
                // The worker thread only posts to the view, so the bitmap and overlay visibility
                // are changed on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mIvPhotoView.post(new Runnable() {
                            @Override
                            public void run() {
                                mIvPhotoView.setImageBitmap(mCaptureImg);
                                mFlPhotoView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_take_photo:
                takePhoto();
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.bt_retake:
                // Retake only hides the overlay; the saved file and mImagePath stay until the next
                // capture overwrites them.
                mFlPhotoView.setVisibility(View.GONE);
                break;
            case R.id.bt_confirm:
                Intent intent = new Intent();
                intent.putExtra("userPhoto", mImagePath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // The camera view is paused and stopped before the base class and started and resumed
        // after it, so the view runs only while the activity is in the foreground.
        cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    public void onStop() {
        cameraView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The preview may still show the shot after a stop, so it is released only here.
        if (null != mCaptureImg) {
            mCaptureImg.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base handling so the camera view also receives the result.
        cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNetResponse(int command, String response) {

    }
}
