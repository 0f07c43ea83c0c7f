// Stand-in for the scan SDK's camera holder (com.tencent.scanlib; obfuscated members g, j, b as the code calls them):
// the camera is a device, so only its torch is driven, through CameraManager.
package com.tencent.scanlib.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class BaseScanCamera {
    private final Context context;
    /** Whether the torch is on. */
    public boolean j;

    public BaseScanCamera(Context context) {
        this.context = context;
    }

    /** Whether the device has a flash. */
    public boolean g() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Turns the torch on. */
    public void j() {
        setTorch(true);
    }

    /** Turns the torch off. */
    public void b() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    manager.setTorchMode(id, on);
                    j = on;
                    return;
                }
            }
        } catch (CameraAccessException | RuntimeException ignored) {
            // the torch stays as it was
        }
    }
}
