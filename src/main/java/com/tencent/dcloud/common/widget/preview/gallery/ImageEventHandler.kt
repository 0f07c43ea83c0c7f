/*
 * Passes SubsamplingScaleImageView load events back to a PhotoFragment, along with the scale and
 * cache flags of the request. A full load hides the other image layers and reports the load time.
 * A load error goes to showLoadError, and the other callbacks do nothing.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import app.dialog.setGone
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import app.log.Logger2

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView
import com.tencent.cofile.R

class ImageEventHandler(
    private val fragment: PhotoFragment,
    private val scale: Boolean,
    private val cache: Boolean
) : SubsamplingScaleImageView.OnImageEventListener {
    override fun onReady() { }

    override fun onImageLoaded() {
        // 加载完成
        fragment.view?.findViewById<ImageView>(R.id.iv_preview)?.setGone()
        fragment.view?.findViewById<Group>(R.id.groupProgress)?.setGone()
        fragment.view?.findViewById<PhotoView>(R.id.photo_view)?.setGone()
        // 加载时间
        val time = System.currentTimeMillis() - fragment.loadStartTime
        Logger2.debugTagged(
            "PhotoFragment",
            "load big image time:$time scale:$scale cache:$cache"
        )
        fragment.reportPreviewEvent(time, scale, cache, fragment.media)
    }

    override fun onPreviewLoadError(e: Exception?) { }


    override fun onImageLoadError(e: Exception?) {
        fragment.showLoadError(e)
    }

    override fun onTileLoadError(e: Exception?) { }

    override fun onPreviewReleased() { }
}
