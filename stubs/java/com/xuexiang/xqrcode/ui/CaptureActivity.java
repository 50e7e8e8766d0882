// Stand-in for XQRCode's ui.CaptureActivity (com.xuexiang.xqrcode, not served): the scan screen. The camera is a device, so the frame it "sees" is an image handed to it (setCameraFrame, or the intent extra KEY_CAMERA_FRAME); it decodes that with zxing and returns result_type / result_data.
package com.xuexiang.xqrcode.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xqrcode.XQRCode;

import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends AppCompatActivity {

    /**
     * Intent extra: the theme of the scan screen.
     */
    public static final String KEY_CAPTURE_THEME = "com.xuexiang.xqrcode.ui.KEY_CAPTURE_THEME";
    /**
     * Intent extra: a file path or content/file URI of the image in front of the camera.
     */
    public static final String KEY_CAMERA_FRAME = "com.xuexiang.xqrcode.ui.KEY_CAMERA_FRAME";
    public static final String KEY_RESULT_TYPE = "result_type";
    public static final String KEY_RESULT_DATA = "result_data";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private static final long FRAME_INTERVAL = 500;

    /**
     * The next frame the camera sees: a Bitmap, or a file path / URI string.
     */
    private static Object sCameraFrame;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScan = this::scanFrame;

    /**
     * Puts this image in front of the camera: the next scan screen decodes it (once).
     */
    public static synchronized void setCameraFrame(Bitmap frame) {
        sCameraFrame = frame;
    }

    /**
     * Same, for an image file path or a content/file URI.
     */
    public static synchronized void setCameraFrame(String imagePathOrUri) {
        sCameraFrame = imagePathOrUri;
    }

    private static synchronized Object takeCameraFrame() {
        Object frame = sCameraFrame;
        sCameraFrame = null;
        return frame;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(KEY_CAPTURE_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        int layoutId = v();
        if (layoutId > 0) {
            setContentView(layoutId);
        } else {
            setContentView(createDefaultView());
        }
        u();
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            B();
        } else {
            A();
        }
    }

    /**
     * The layout of the scan screen; 0 uses the built-in one.
     */
    public int v() {
        return 0;
    }

    /**
     * Sets up the views of a custom layout.
     */
    public void u() {
    }

    /**
     * The camera has no flash light: hide its switch.
     */
    public void A() {
    }

    /**
     * The camera has a flash light: show its switch.
     */
    public void B() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mScan);
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mScan);
        super.onPause();
    }

    /**
     * One camera frame: decodes the image handed in, if any, and returns its text; with none it looks again later.
     */
    private void scanFrame() {
        if (isFinishing()) {
            return;
        }
        Object frame = getIntent().hasExtra(KEY_CAMERA_FRAME) ? getIntent().getStringExtra(KEY_CAMERA_FRAME) : takeCameraFrame();
        getIntent().removeExtra(KEY_CAMERA_FRAME);
        if (frame == null) {
            mHandler.postDelayed(mScan, FRAME_INTERVAL);
            return;
        }
        String text = frame instanceof Bitmap ? XQRCode.decode((Bitmap) frame) : XQRCode.decode(loadImage((String) frame));
        Intent data = new Intent();
        if (text != null) {
            data.putExtra(KEY_RESULT_TYPE, RESULT_SUCCESS);
            data.putExtra(KEY_RESULT_DATA, text);
        } else {
            data.putExtra(KEY_RESULT_TYPE, RESULT_FAILED);
            data.putExtra(KEY_RESULT_DATA, "");
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private Bitmap loadImage(String pathOrUri) {
        if (!pathOrUri.contains("://") && !pathOrUri.startsWith("content:") && !pathOrUri.startsWith("file:")) {
            return BitmapFactory.decodeFile(pathOrUri);
        }
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(pathOrUri))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private FrameLayout createDefaultView() {
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        TextView tips = new TextView(this);
        tips.setText("将二维码放入框内，即可自动扫描");
        tips.setTextColor(Color.WHITE);
        layout.addView(tips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
