/*
 * Hosts a local image and video picker for choosing files to upload into a target directory.
 * initFragment reads DirectoryInfo, resets and then configures the global AppSettings picker
 * state, registers this activity as the picker callback, adds the picker fragment and wires the
 * bottom buttons. initData2 shows the target path and an upload count of 0. A cancelled pick
 * finishes the activity and clears the global settings. The companion launch starts the activity
 * and passes its result to MediaSelectResult.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import callback.VisibilityCallback
import app.dialog.ActionClickListener
import app.dialog.ClickHandler
import app.dialog.setGone as hide
import app.dialog.setVisible as show
import app.files2.getFileName
import app.files2.showToastText
import gallery.ApprovalViewModel
import global.AppSettings
import app.image.GlideImageLoader
import picker.FileProviderUtils
import app.browse.fragment.DirectoryInfo

import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.BaseActivity as CommonBaseActivity

import app.dispatch.TargetListener

import picker.PickerFragment
import picker.PickerHost
import selection.SelectedMediaHolder

import java.lang.ref.WeakReference
import java.util.Objects

import kotlin.jvm.internal.Ref

class SelectUploadActivity :
    CommonBaseActivity(R.layout.activity_select_upload, true), PickerHost {

    /**
     * 当前文件夹信息
     */
    var directoryInfo: DirectoryInfo? = null

    /**
     * Reads the global selection holder. Type 1 names images, type 2 names video and any other
     * type uses the generic word. It returns false after a toast when nothing is selected.
     */
    fun checkSelectionNotEmpty(type: Int): Boolean {
        if (SelectedMediaHolder.getSelectedList().isEmpty()) {
            val p = when (type) {
                1 -> ResourcesUtils.getString(R.string.image)
                2 -> ResourcesUtils.getString(R.string.video)
                else -> ResourcesUtils.getString(R.string.content)
            }
            val message = getString(R.string.toast_empty_upload, p)
            showToastText(message)
            return false
        }
        return true
    }

    override fun onPickResult(result: PickerFragment.SelectResult) {
        // Only a cancelled pick (code 0) or missing data is handled here. The activity finishes
        // and the global picker settings are cleared so they do not carry over to the next use.
        if (result.resultCode == 0 || null == result.data) {
            finish()
            AppSettings.clear()
        }
    }

    /**
     * Caches views by id. A lookup that returns null is not cached and is retried on the next
     * call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Shows only the last segment of the CurrentPath extra. Without it, directoryInfo supplies
        // its whole path, but only if initFragment has already set it. Otherwise the root label is
        // shown; for example, no extra and a DirectoryInfo path "docs/a" shows "docs/a".
        var currentPath = intent?.getStringExtra("CurrentPath")?.let {
            getFileName(it)
        }
        if (currentPath.isNullOrEmpty()) {
            directoryInfo?.let { currentPath = it.directoryPath } ?: run {
                currentPath = ResourcesUtils.getString(R.string.root_directory)
            }
        }

        (findCachedView(R.id.tvPath) as TextView).text = currentPath

        val count = 0
        (findCachedView(R.id.btnUpload) as Button).text =
                ResourcesUtils.getString(R.string.upload_count, count)
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        directoryInfo = intent?.getParcelableExtra("DirectoryInfo")

        // Shared with the click listeners, which read the current value
        val selectType = Ref.IntRef()
        selectType.element = intent?.getIntExtra("SelectMimeType", 0) ?: 0
        // A DirectoryInfo value takes precedence over the SelectMimeType extra whenever
        // DirectoryInfo is present. The companion launch passes 0.
        selectType.element = directoryInfo?.selectMimeType ?: selectType.element

        val wActivity = WeakReference(this)
        WeakReference<Any?>(null)

        val chooseMode: Int = selectType.element
        val selectorStyle: AppSettings = AppSettings.getInstance()
        // reset() must come first, because every setting below would otherwise be wiped by it.
        selectorStyle.reset()
        selectorStyle.chooseMode = chooseMode
        // Choose mode 2 sets the video count to 0. Any other mode keeps the value left by reset.
        selectorStyle.videoSelectNum = if (chooseMode == 2) 0 else selectorStyle.videoSelectNum
        // 使用Glide加载图片
        val imageEngine = GlideImageLoader.getInstance()
        if (AppSettings.imageEngine != imageEngine) {
            AppSettings.imageEngine = imageEngine
        }
        selectorStyle.isFluidContent = false
        selectorStyle.isOriginalControl = false
        selectorStyle.isGreyStyle = true
        selectorStyle.isPreviewImage = true
        selectorStyle.isPreviewVideo = true
        // Reads selectionMode after reset. Mode 1 allows a single item and anything else allows up
        // to 500.
        selectorStyle.maxSelectNum = if (selectorStyle.selectionMode == 1) 1 else 500
        selectorStyle.cameraAction = -1
        AppSettings.cachedLoginFlag = FileProviderUtils.createFileUri(this, true)
        selectorStyle.isDirectReturnSingle = true
        selectorStyle.isActivityResultBack = !selectorStyle.isSingleMode
        selectorStyle.isReconfirmSelect = false
        if (selectorStyle.chooseMode == 3) {
            selectorStyle.isAutoPlay = false
        } else {
            selectorStyle.isAutoPlay = false
        }
        selectorStyle.isSetLibraryName = false
        selectorStyle.isReduceThisPage = true
        // 选择器回调到本页
        AppSettings.dialogCallback = this
        // Shows the bottom bar (path and upload button) when the picker's selection UI appears,
        // and hides it when that UI disappears.
        AppSettings.selectDialog = object : VisibilityCallback {
            override fun onShow() {
                val llBottom = findCachedView(R.id.llBottom) as LinearLayout
                llBottom.show()
            }

            override fun onHide() {
                val llBottom = findCachedView(R.id.llBottom) as LinearLayout
                llBottom.hide()
            }
        }

        val activity = wActivity.get()
        Objects.requireNonNull(activity, "Activity cannot be null")
        // The weak reference here always points at this activity, which implements PickerHost, so
        // this check holds at this point.
        if (activity !is PickerHost) {
            throw NullPointerException(
                "Use only build PictureSelectorFragment,Activity or Fragment interface needs to be implemented "
                        + PickerHost::class.java
            )
        }

        selectorStyle.isOpenClickSound = false
        selectorStyle.camera = true
        AppSettings.onTakePhotoInterface = null
        val fragment = ApprovalViewModel()
        val tag = ApprovalViewModel.TAG
        // The picker fragment goes onto the back stack under its TAG. commitAllowingStateLoss lets
        // the commit run even after state has been saved.
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss()

        fragment.resultListener = TargetListener(this, 8)

        // Both listeners get the shared selectType Ref, so they read its current value at click
        // time.
        val uploadFile = findCachedView(R.id.btnUpload)
        (uploadFile as Button).setOnClickListener(ClickHandler(this, selectType, 6))

        val llPath = findCachedView(R.id.llPath)
        (llPath as LinearLayout).setOnClickListener(ActionClickListener(this, selectType, 1))

    }

    companion object {
        /**
         * 首页“+”选本地图片、视频上传到 spaceId 的 path：选好后经 MediaSelectResult 回调所选 uri 与目标位置。
         * 可选个数由本页的选择器设置决定。
         */
        fun launch(
            activity: CommonBaseActivity,
            spaceId: String,
            path: String,
            multiple: Boolean,
            callback: (List<Uri>, String, String) -> Unit
        ) {
            // The DirectoryInfo carries only the space id and path, with type 0 and null for the
            // other fields.
            val intent = Intent(activity, SelectUploadActivity::class.java)
                .putExtra("DirectoryInfo", DirectoryInfo(0, spaceId, path, null, null, null, null))
            activity.activityLauncher.launch(intent, MediaSelectResult(callback, spaceId, path, activity))
        }
    }
}
