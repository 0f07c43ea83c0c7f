/*
 * Shows one gallery image as a quick thumbnail, then as the full picture in one of two viewers. On
 * the first resume it loads the thumbnail into iv_preview: a local or absolute URI for native
 * media, otherwise a 100-pixel cache-only fetch. Full images go to PhotoView through
 * loadSmallImage or to the tiling SubsamplingScaleImageView through loadBigImage. loadImage and
 * glideLoad first download the file and hand it to PhotoLoadListener and PhotoFileTarget.
 * loadStartTime is set on that first resume, and both success paths here use it to time the load
 * that reportPreviewEvent sends.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import app.dialog.setGone
import app.dialog.setVisible
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.core.net.toFile
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope

import app.deviceinfo.NetworkStateTracker
import app.image.MediaGlideUrl
import app.log.Logger2
import app.base.SMHMediaIdentifierViewData
import app.preview2.EnsureDefaultSettingsContinuation
import app.preview2.PhotoClickListener
import app.preview2.PhotoFileTarget
import app.preview2.PhotoImageTarget
import app.preview2.PhotoLoadListener
import app.preview2.PhotoTouchListener
import app.preview2.UnsupportedDrawableHandler
import app.service.BeaconReporter
import app.service.findBlock

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.exoplayer2.util.UriUtil
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

import java.io.File
import java.io.IOException

import kotlin.jvm.internal.Ref
import kotlin.math.ceil

import kotlinx.android.synthetic.main.fragment_photo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoFragment : GalleryFragment(R.layout.fragment_photo) {
    private val organizationProvider = findBlock(IBOrganization::class.java)

    private var firstResume = true
    /**
     * One mebibyte, 1048576 bytes, kept as a Long so it compares directly with Long file sizes.
     */
    private val megabyte = 1024 * 1024.toLong()

    /**
     * Start of the load, in epoch milliseconds, and only onResume sets it. The small-image
     * listener and ImageEventHandler subtract it from the current time, so the reported time
     * includes the thumbnail stage.
     */
    var loadStartTime: Long = 0

    override fun initView(view: View) {
        val point = Point()
        val wm = hostActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(point)
    }

    override fun setFullScreen(fullScreen: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Later resumes return here, so the thumbnail is requested and timed only once.
        if (!firstResume) {
            return
        }
        firstResume = false
        if (isNative) {
            // If the view is not ready, the method returns with firstResume already false, so no
            // later resume retries the thumbnail.
            if (iv_preview?.context == null) {
                return
            }
            loadStartTime = System.currentTimeMillis()
            val url = media.mediaIdentifier.thumbUrl
            // A thumbUrl that has a scheme is parsed as it is, while a bare path such as
            // /sdcard/a.jpg is wrapped with Uri.fromFile.
            val uri = if (UriUtil.isAbsolute(url)) {
                Uri.parse(url)
            } else {
                Uri.fromFile(File(url))
            }
            // The request skips the memory cache but stores everything on disk.
            // UnsupportedDrawableHandler is the first listener and
            // EnsureDefaultSettingsContinuation is added after it.
            Glide.with(iv_preview.context)
                .load(uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(UnsupportedDrawableHandler())
                .addListener(EnsureDefaultSettingsContinuation(this))
                .into(iv_preview)
            return
        }

        Logger2.debugTagged("PhotoFragment", "loadThumb")
        loadStartTime = System.currentTimeMillis()
        if (iv_preview?.context == null) {
            return
        }
        // For remote media it asks for a variant of scale 100, keyed by crc64 and the
        // organization's watermark options, which may be null.
        val imageUrl = MediaGlideUrl(
            media.mediaIdentifier.thumbUrl,
            media.mediaIdentifier.crc64,
            100,
            organizationProvider.currentOrganization?.extensionData?.watermarkOptions
        )
        // Because of onlyRetrieveFromCache this never reaches the network, so a thumbnail that is
        // not already on disk fails, and PhotoImageTarget gets that result.
        Glide.with(iv_preview.context)
            .load(imageUrl)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .onlyRetrieveFromCache(true)
            .override(100, 100)
            .into(PhotoImageTarget(this))
    }


    @SuppressLint("ClickableViewAccessibility")
    fun loadSmallImage(uri: Uri, scale: Boolean, cache: Boolean) {
        Logger2.debugTagged("PhotoFragment", "loadSmallImage uri:$uri")

        // This stops the attacher from reacting to layout changes of photo_view.
        photo_view.removeOnLayoutChangeListener(photo_view.attacher)
        photo_view.maximumScale = 10f
        photo_view.mediumScale = 3f
        // Replaces the default double tap with a toggle between mediumScale and minimumScale,
        // centred on the tap point.
        photo_view.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                try {
                    val scale = photo_view.scale
                    val x = e.x
                    val y = e.y

                    // Example: at scale 1 a double tap zooms to 3, while at 3 or more (pinching
                    // can reach 10) it returns to minimumScale.
                    if (scale < photo_view.mediumScale) {
                        photo_view.setScale(photo_view.mediumScale, x, y, true)
                    } else if (scale >= photo_view.mediumScale) {
                        photo_view.setScale(photo_view.minimumScale, x, y, true)
                    }
                } catch (e: ArrayIndexOutOfBoundsException) {
                }
                return true
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }

            // A single tap toggles full screen, and returning false leaves the event unconsumed.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                listener.toggleFullScreen()
                return false
            }
        })
        photo_view.setOnTouchListener(PhotoTouchListener(this))

        // file: URIs load as File objects, and every other scheme loads as a Uri.
        val requestBuilder =
            if (uri.scheme == "file") {
                Glide.with(photo_view.context).load(uri.toFile())
            } else {
                Glide.with(photo_view.context).load(uri)
            }
        // With SIZE_ORIGINAL the drawable is decoded at full size, not scaled down to the view.
        requestBuilder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only photo_view stays visible, while the thumbnail, the progress group and
                    // the tiling view are hidden.
                    photo_view.setVisible()
                    iv_preview.setGone()
                    groupProgress?.setGone()
                    scale_Image_view.setGone()
                    // 加载时间
                    val time = System.currentTimeMillis() - loadStartTime
                    Logger2.debugTagged(
                        "PhotoFragment",
                        "load small image time:" + time + " scale:" + scale + " cache:" + cache
                    )
                    reportPreviewEvent(time, scale, cache, media)
                    // Returning false lets Glide go on and set the drawable into photo_view.
                    return false;
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide's default handling, so no error
                    // text is shown from here.
                    return false;
                }
            })
            .into(photo_view)
    }

    /**
     * Rounds a byte count up into a size bucket for the report. For example, 0 gives 0M, 300 KB
     * gives 0.5M, and 1.5 MB gives 2.0M because ceil returns a Double. Exactly 1024 MB gives
     * 1024.0M, and 1.5 GB gives 2.0G.
     */
    private fun formatSize(size: Long): String {
        return if (size == 0L) {
            "0M"
        } else {
            val mb = size.toFloat() / (1024 * 1024f)
            if (mb > 1024F) {
                val g = size.toFloat() / (1024 * 1024 * 1024f)
                "${ceil(g.toDouble())}G"
            } else if (mb < 0.5F) {
                "0.5M"
            } else {
                "${ceil(mb.toDouble())}M"
            }
        }
    }

    /**
     * 按文件大小给出缩放比例，不在 3M 到 32M 之间时返回 null
     */
    fun scaleForSize(size: Long?): Int? {
        // Each range leaves out its lower bound and includes its upper one. Exactly 3 MB gives
        // null, one byte more gives 50, 8 MB gives 30, exactly 32 MB gives 9, and anything larger
        // gives null.
        if (size != null) {
            if (size > megabyte * 3 && size <= megabyte * 5) {
                return 50
            }
            if (size > megabyte * 5 && size <= megabyte * 10) {
                return 30
            }
            if (size > megabyte * 10 && size <= megabyte * 15) {
                return 20
            }
            if (size > megabyte * 15 && size <= megabyte * 20) {
                return 15
            }
            if (size > megabyte * 20 && size <= megabyte * 25) {
                return 11
            }
            if (size > megabyte * 25 && size <= megabyte * 30) {
                return 10
            }
            if (size > megabyte * 30 && size <= megabyte * 32) {
                return 9
            }
        }
        return null
    }

    /**
     * 上报图片预览成功事件
     *
     * @param time 加载了多久
     */
    fun reportPreviewEvent(time: Long, scale: Boolean, cache: Boolean, media: SMHMediaIdentifierViewData) {
        // A new reporter is made for each event, and a missing size counts as 0, which gives unit
        // 0M.
        val reporter = BeaconReporter()
        reporter.putParam("scale", scale.toString())
        reporter.putParam("cache", cache.toString())
        reporter.putParam("unit", formatSize(media.mediaIdentifier.size ?: 0L))
        reporter.putParam("size", (media.mediaIdentifier.size ?: 0L).toString())
        reporter.putParam("time", time.toString())
        reporter.sendEvent("image_preview", 0L)
    }


    fun loadBigImage(uri: Uri, scale: Boolean, cache: Boolean) {
        Logger2.debugTagged("PhotoFragment", "loadBigImage uri:$uri")
        // This is set only on API 30 and above, and it is called on the class, not on this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888)
        }
        scale_Image_view.maxScale = 10f
        scale_Image_view.setDoubleTapZoomDuration(300)
        scale_Image_view.setDoubleTapZoomScale(2f)

        scale_Image_view.setOnClickListener(PhotoClickListener(this, 0))

        // The rest runs in the lifecycle coroutine because EXIF must be read on IO, and setImage
        // comes only after the orientation is known.
        lifecycleScope.launch {
            // 调整方向
            val orientation = withContext(Dispatchers.IO) {
                // If the stream is null it falls back to ORIENTATION_NORMAL, which maps to 0
                // degrees.
                requireContext().contentResolver.openInputStream(uri)?.use {
                    ExifInterface(it).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                } ?: ExifInterface.ORIENTATION_NORMAL
            }
            // Only the three plain rotations map to degrees, and mirrored or transposed values
            // fall to 0.
            val degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            scale_Image_view.orientation = degree
            val dm = resources.displayMetrics
            // Example: an xdpi and ydpi of 450 give 900 / 4.5 = 200 as the minimum tile DPI.
            val minTileDpi = (dm.xdpi + dm.ydpi) / 4.5f
            scale_Image_view.setMinimumTileDpi(minTileDpi.toInt())
            // The handler is attached before setImage, so this image's loaded and error callbacks
            // reach this fragment.
            scale_Image_view.setOnImageEventListener(ImageEventHandler(this@PhotoFragment,
                scale,cache))
            scale_Image_view.setVisible()
            scale_Image_view.setImage(ImageSource.uri(uri))
        }
    }

    /**
     * With retry false, the file is downloaded through a MediaGlideUrl with no URL, only crc64 and
     * scale. With retry true, it first gets a URL from listener.fetchPreviewUrl.
     */
    fun loadImage(userScale: Int?, retry: Boolean, scale: Int?) {
        Logger2.debugTagged("PhotoFragment", "loadImage scale:$scale $retry")
        lifecycleScope.launch {
            // Progress is shown before either branch, and the success handlers or showLoadError
            // hide it later.
            groupProgress?.setVisible()
            if (!retry) {
                Logger2.debugTagged(
                    "PhotoFragment",
                    "loadImage crc64:" + media.mediaIdentifier.crc64
                )
                // userScale is passed here as glideLoad's retry argument.
                glideLoad(
                    userScale, MediaGlideUrl(
                        null, media.mediaIdentifier.crc64,
                        scale, organizationProvider.currentOrganization?.extensionData?.watermarkOptions
                    )
                )
            } else {
                val sourceUrlResult = listener.fetchPreviewUrl(media, userScale, scale)
                if (sourceUrlResult.isSuccess) {
                    Logger2.debugTagged(
                        "PhotoFragment",
                        "loadImage:${sourceUrlResult.data}"
                    )
                    glideLoad(
                        scale, MediaGlideUrl(
                            sourceUrlResult.data, media.mediaIdentifier.crc64,
                            scale, organizationProvider.currentOrganization?.extensionData?.watermarkOptions
                        )
                    )
                } else {
                    // When the URL fetch fails, it falls back to the retry-false path, which
                    // starts its own coroutine and does not fetch again.
                    loadImage(userScale, false, scale)
                }
            }
        }
    }

    /**
     * Downloads the model to a file at original size with network access allowed.
     * PhotoLoadListener and PhotoFileTarget decide what to do with the result, and the target gets
     * retry unchanged.
     */
    fun glideLoad(retry: Int?, model: MediaGlideUrl) {
        Logger2.debugTagged("PhotoFragment", "glideLoad size:$retry")
        // If iv_preview or its context is null, nothing is requested.
        if (iv_preview?.context == null) {
            return
        }
        // shared between the listener and the target
        val isMoreThanMaxSize = Ref.BooleanRef()
        // isMoreThanMaxSize is created fresh on each call, so each request has its own flag.
        Glide.with(iv_preview.context)
            .asFile()
            .load(model)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .onlyRetrieveFromCache(false)
            .listener(PhotoLoadListener(this, isMoreThanMaxSize, model))
            .into(PhotoFileTarget(this, retry, isMoreThanMaxSize, model))

    }

    /**
     * 显示加载失败提示
     *
     * @param e 异常信息，为 null 表示使用默认错误信息
     */
    fun showLoadError(e: Exception?) {
        // The message is chosen in order: the default text, then the unsupported-format text for a
        // matching IOException, then the offline text. The offline text comes last, so it wins
        // whenever there is no connection.
        var message = ResourcesUtils.getString(R.string.image_load_failed)
        if (e != null) {
            Logger2.logException(e)
            // Only an IOException with exactly this message switches to the other text.
            if (e is IOException && e.message == "Image format not supported") {
                message = "文件过大，无法在线预览"
            }
        }
        if (!NetworkStateTracker.getCurrentState().isConnected()) {
            message = "网络出错，请连接网络后重试"
        }
        // The progress group is hidden and the message goes into tvErrorMsg, while the thumbnail
        // layer is left unchanged.
        groupProgress?.setGone()
        tvErrorMsg.setVisible()
        tvErrorMsg.text = message
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
