/*
 * Fragment with an empty layout that opens the camera and closes itself. When
 * RuntimeFlags.isAndroidQ() is true, onViewCreated opens the camera at once. Otherwise it requests
 * the camera permission through PermissionHelper, opening the camera on grant and calling
 * requestPermission on denial. checkPermission repeats the decision, showing a toast and finishing
 * without a result when the camera can't be used. A canceled capture finishes without a result,
 * and a selected item finishes with a result only when handleItem returns 0.
 */
package app.ui.clicks;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.cofile.R;

import permissions.PermissionCallback;
import permissions.PermissionCodes;
import permissions.PermissionHelper;

import utils.RuntimeFlags;
import utils.ToastUtils;

import base.BaseFragment;

import model.FileItem;

/**
 * Fragment that opens the camera once the camera permission is available.
 */
public class CameraPermissionFragment extends  BaseFragment {
    public static final String TAG =CameraPermissionFragment.class.getSimpleName();
    @Override
    public final int getLayoutResourceId() {
        return R.layout.ps_empty;
    }

    @Override
    public final void checkPermission() {
        boolean hasCameraPermission = PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA});
        // When isAndroidQ() is false, PermissionHelper.isCameraAllowed decides; when it is true,
        // the granted CAMERA permission decides.
        if (!RuntimeFlags.isAndroidQ() ? PermissionHelper.isCameraAllowed(getContext()) : hasCameraPermission) {
            openCamera();
        } else {
            // Chooses the message: ps_camera when the CAMERA permission is missing,
            // ps_jurisdiction when the permission is granted but isCameraAllowed fails.
            if (!PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA})) {
                ToastUtils.show(getContext(), getString(R.string.ps_camera));
            } else {
                if (!PermissionHelper.isCameraAllowed(getContext())) {
                    ToastUtils.show(getContext(), getString(R.string.ps_jurisdiction));
                }
            }
            //关闭当前activity
            finishWithoutResult();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Capture canceled
        if (resultCode == 0) {
            finishWithoutResult();
        }
    }

    @Override
    public final void onItemSelected(FileItem item) {
        // Only a return of 0 counts as success; any other value, negative or positive, finishes
        // without a result.
        int  handled = handleItem(item,false);
        if (handled == 0) {
            //关闭当前activity
            finishWithResult();
        } else {
            //关闭当前activity
            finishWithoutResult();
        }
    }

    /**
     * Opens the camera directly or after requesting the camera permission.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (RuntimeFlags.isAndroidQ()){
            openCamera();
        } else {
            PermissionHelper.getInstance().request(CameraPermissionFragment.this, PermissionCodes.CAMERA,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            //permission granted
                            openCamera();
                        }
                        @Override
                        public void onDenied() {
                            // On denial the same CAMERA code is handed to requestPermission.
                            requestPermission (PermissionCodes.CAMERA);
                        }
                    });
        }

    }


}
