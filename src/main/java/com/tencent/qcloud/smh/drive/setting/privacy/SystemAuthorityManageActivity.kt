/*
 * Shows whether storage, camera and notification access are currently granted, and sends the user
 * to the system's app details screen to change them. The state is read in onResume, so when the
 * user changes a permission in system settings and returns, the labels are recomputed with no
 * extra refresh call. initFragment wires the toolbar back button and the three rows, which all
 * share openAppSettings.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar

import kotlinx.android.synthetic.main.activity_system_authority_manage.*

import app.files2.startActivitySafely

/**
 * 系统授权管理页
 */
class SystemAuthorityManageActivity : BaseActivity(R.layout.activity_system_authority_manage, false) {
    @Suppress("DEPRECATION")
    override fun onResume() {
        // Checks run on every resume because the settings screen opened by the rows can change
        // permissions while this page is paused.
        super.onResume()
        val hasStoragePermissionRead = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        val hasStoragePermissionWrite = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        val hasCameraPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        // The storage label reflects only the read-permission result.
        tv_storage_state.setText(if (hasStoragePermissionRead){R.string.turned_on}else{R.string.turned_off})
        tv_camera_state.setText(if (hasCameraPermission){R.string.turned_on}else{R.string.turned_off})
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // Notification status comes from the system's per-app notification switch, not from a
        // runtime permission check.
        val enabledNotify = notificationManagerCompat.areNotificationsEnabled()
        tv_notification_state.setText(if (enabledNotify){R.string.turned_on}else{R.string.turned_off})
    }

    override fun initData2(savedInstanceState: Bundle?) {

    }

    override fun initFragment(savedInstanceState: Bundle?) {
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(v: View) {
                onBackPressed()
            }
        })

        //存储权限
        tv_storage.setOnClickListener {
            openAppSettings()
        }
        //相机权限
        tv_camera.setOnClickListener {
            openAppSettings()
        }
        //通知权限
        tv_notification.setOnClickListener {
            openAppSettings()
        }
    }

    fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package: URI picks which app's details screen opens; here it is this app's own
        // package.
        intent.data = Uri.parse("package:$packageName")
        startActivitySafely(intent, null)
    }
}
