/*
 * Base class for gallery pages. Each subclass reads its media item and its isNative flag from the
 * fragment arguments in initData. It reaches the host activity through GalleryListener for
 * full-screen toggles and for preview or download URLs. errorType and errorCode hold the last
 * failure for errorMessage to report.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import app.activity.BaseFragment
import app.base.SMHMediaIdentifierViewData
import com.tencent.cloud.smh.api.SMHResult

abstract class GalleryFragment(@LayoutRes contentLayoutId: Int) :
        BaseFragment(contentLayoutId) {

    /**
     * 本地地址
     */
    var isNative: Boolean = true

    var pageIndex: Int = 0
    lateinit var media: SMHMediaIdentifierViewData
    lateinit var listener: GalleryListener

    var loadedAt: Long = 0

    /**
     * 错误类型
     */
    var errorType: Long = 0

    /**
     * 错误码
     */
    var errorCode: Long = 0

    /**
     * Final so subclasses cannot skip the host check; attaching to a host that does not implement
     * GalleryListener throws ClassCastException.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is GalleryListener) {
            listener = context as GalleryListener
        } else {
            throw ClassCastException("$context must extends GalleryFragment")
        }
    }



    override fun initData() {
        val requireArguments = requireArguments()
        // The "media" argument is required and its absence throws IllegalArgumentException;
        // isNative falls back to false when missing, even though the field starts as true.
        if (!requireArguments.containsKey("media")) {
            throw IllegalArgumentException()
        }
        isNative = requireArguments.getBoolean("isNative", false)
        val parcelable = requireArguments.getParcelable<SMHMediaIdentifierViewData>("media")!!
        this.media = parcelable
    }

    interface GalleryListener {

        fun toggleFullScreen()

        suspend fun fetchPreviewUrl(media: SMHMediaIdentifierViewData, width: Int?, height: Int?): SMHResult<String>

        suspend fun fetchDownloadUrl(media: SMHMediaIdentifierViewData): SMHResult<String>

    }


    abstract fun setFullScreen(fullScreen: Boolean)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds a string such as "errorType:2 errorCode:404" from the two fields.
     */
    fun errorMessage(): String {
        return "errorType:$errorType errorCode:$errorCode"
    }
}
