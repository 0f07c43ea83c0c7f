// Stand-in for the scan SDK's camera preview that decodes QR codes (com.tencent.scanlib): the camera is a device and
// is not rebuilt; this plain view holds a camera handle only where the device has a camera, and never reports a scan.
package com.tencent.scanlib.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.scanlib.camera.BaseScanCamera;

public class ScanCodeView extends FrameLayout {
    public interface ScanCallBack {
        void onScanSuccess(Bundle bundle);
    }

    private BaseScanCamera baseScanCamera;
    private ScanCallBack scanCallBack;

    public ScanCodeView(Context context) {
        super(context);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScanCamera getBaseScanCamera() {
        return baseScanCamera;
    }

    public boolean scanCameraIsNull() {
        return baseScanCamera == null;
    }

    public void setScanCallBack(ScanCallBack callBack) {
        scanCallBack = callBack;
    }

    public void onCreate() {
        if (baseScanCamera == null && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            baseScanCamera = new BaseScanCamera(getContext());
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (baseScanCamera != null && baseScanCamera.j) {
            baseScanCamera.b();
        }
        baseScanCamera = null;
    }
}
