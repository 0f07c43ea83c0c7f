/*
 * Stacks a TextureView for video under an ImageView preview, both filling a FrameLayout. When its
 * texture becomes available, the TextureView creates a Surface and reports it to surfaceListener;
 * on destruction it reports first and releases the Surface afterwards. A listener therefore takes
 * the surface in onSurfaceAvailable and stops using it in onSurfaceDestroyed. showPreview loads a
 * thumbnail with Glide, and fitVideoSize scales the texture to keep the video's aspect ratio.
 */
package com.tencent.dcloud.media

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 播放器画面：getVideoView() 提供给 ITPPlayer 的 Surface，onLinePreviewView 在首帧前显示缩略图。
 * Surface 可用时通知 surfaceListener.onSurfaceAvailable(this)，销毁时通知 surfaceListener.onSurfaceDestroyed(this)；defaultSurfaceListener 是不做事的默认监听。
 */
class TPPlayerView(context: Context?) : FrameLayout(context!!) {

    interface SurfaceListener {
        fun onSurfaceAvailable(tPPlayerView: TPPlayerView)
        fun onSurfaceDestroyed(tPPlayerView: TPPlayerView)
    }

    val defaultSurfaceListener: SurfaceListener = object : SurfaceListener {
        override fun onSurfaceAvailable(tPPlayerView: TPPlayerView) {}
        override fun onSurfaceDestroyed(tPPlayerView: TPPlayerView) {}
    }

    /**
     * Read at each surface event, so a listener set later receives only the events after that.
     */
    var surfaceListener: SurfaceListener = defaultSurfaceListener

    private val videoView = VideoView(this.context)

    val onLinePreviewView = ImageView(this.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added second, so the preview is drawn above the video; nothing in this class hides it
        // again.
        addView(onLinePreviewView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getVideoView(): VideoView = videoView

    /**
     * 显示视频的缩略图：本地文件时 url 是文件 Uri，否则是缩略图地址
     */
    fun showPreview(isNative: Boolean, url: String?) {
        onLinePreviewView.visibility = VISIBLE
        // An empty url still makes the preview visible, showing whatever image it held before.
        if (url.isNullOrEmpty()) return
        Glide.with(this).load(if (isNative) android.net.Uri.parse(url) else url).into(onLinePreviewView)
    }

    inner class VideoView(context: Context) : TextureView(context), TextureView.SurfaceTextureListener {
        private var surface: Surface? = null

        init {
            surfaceTextureListener = this
        }

        /**
         * Surface 是否可用
         */
        fun isSurfaceAvailable(): Boolean = surface != null

        fun getViewSurface(): Surface? = surface

        /**
         * 按视频宽高比缩放画面并居中
         */
        fun fitVideoSize(videoWidth: Int, videoHeight: Int) {
            // Skips until both the video and the view have sizes, for example before layout.
            if (videoWidth <= 0 || videoHeight <= 0 || width == 0 || height == 0) return
            // For a 1080×1920 view and a 1920×1080 video, scale = min(0.5625, 1.78) = 0.5625, so x
            // stays 1920×0.5625/1080 = 1.0 and y becomes 1080×0.5625/1920 ≈ 0.316, shrinking the
            // frame to about 607 px high and centred.
            val scale = minOf(width.toFloat() / videoWidth, height.toFloat() / videoHeight)
            setTransform(Matrix().apply { setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2f, height / 2f) })
        }

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            surface = Surface(texture)
            surfaceListener.onSurfaceAvailable(this@TPPlayerView)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            surfaceListener.onSurfaceDestroyed(this@TPPlayerView)
            // The listener is told before the Surface is released, so it still sees a valid
            // surface; returning true lets TextureView release the SurfaceTexture.
            surface?.release()
            surface = null
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }
}
