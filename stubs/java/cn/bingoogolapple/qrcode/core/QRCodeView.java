// Stand-in for BGA-QRCode's QRCodeView (bingoogolapple, not served). The camera is a host device, so this is a plain
// stand-in: it keeps the preview / scan / flashlight state the calls set and decodes nothing; a run plays the camera's
// part by calling the Delegate as a scan would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate delegate;
    protected boolean previewing, spotting, flashlightOn;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        spotting = false;
        previewing = false;
        flashlightOn = false;
    }

    /** Starts the preview if needed and looks for a code in the scan box. */
    public void startSpotAndShowRect() {
        startCamera();
        spotting = true;
    }

    public void openFlashlight() {
        flashlightOn = previewing;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
