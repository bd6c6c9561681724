/*
 * Ties the camera's lifetime to the activity. The camera is opened with a preview callback in
 * onResume, attached to the SurfaceView once its surface exists, and released in onPause. Each
 * preview frame is decoded in the camera callback, and the first success sets the result and
 * finishes.
 */
package tech.zalvidor.yue.desk;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code from the camera's preview frames and finishes with RESULT_OK and the text under
 * "outputQrCode". A frame without a QR code is skipped.
 */
public class QrCodeActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private final QRCodeReader reader = new QRCodeReader();
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
        findViewById(R.id.close).setOnClickListener(new QrCodeCloseListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open with no argument opens the first back-facing camera.
        camera = Camera.open();
        camera.setPreviewCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback first stops frames from reaching this activity after release;
        // camera is nulled so the released object is not reused.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // This relies on onResume having opened the camera before the surface is created.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the luminance plane is read: in the default NV21 preview format the first
        // width×height bytes are Y, for example 307,200 bytes of a 640×480 frame, and the crop
        // covers the whole frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("outputQrCode", text));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one.
        }
    }
}
