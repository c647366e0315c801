/*
 * QR code scanner. open() starts it for result with request code 1010; the back camera's preview
 * is shown on a SurfaceView and one preview frame at a time is decoded on a background thread
 * (YUV luminance -> zxing QRCodeReader). The first decoded text is returned with RESULT_OK in the
 * String extra "codedContent" (e.g. "user@<id>" or "group@<gid>"), which HomeActivity handles.
 * Camera permission is asked for by the callers before opening it.
 */
package com.elritra.ailove.moe.media.zxing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.moe.pddaren.R;

import java.util.List;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder mSurfaceHolder;
    private boolean mHasSurface;
    private Camera mCamera;
    private Camera.Size mPreviewSize;

    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final QRCodeReader mReader = new QRCodeReader();

    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_SCAN_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("扫一扫");
        initTitleWithNoMoreBtn();

        SurfaceView surfaceView = findViewById(R.id.sv_capture_preview);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // On a resume the surface still exists and surfaceCreated is not called again.
        if (mHasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        mDecodeThread.quit();
        mDecodeThread = null;
        mDecodeHandler = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // The screen is portrait while the sensor is landscape.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera();
            ToastUtil.showErrorToast("无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Called on the main thread with one NV21 frame; decoding runs on the decode thread and the
     * next frame is asked for only when this one held no QR code.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (mDecodeHandler == null || data == null) {
            return;
        }
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;
        mDecodeHandler.post(() -> {
            final String text = decode(data, width, height);
            runOnUiThread(() -> {
                if (camera != mCamera) {
                    // The camera was closed or reopened in the meantime.
                    return;
                }
                if (text != null) {
                    onDecoded(text);
                } else {
                    mCamera.setOneShotPreviewCallback(CaptureActivity.this);
                }
            });
        });
    }

    private String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = mReader.decode(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void onDecoded(String text) {
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("codedContent", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
