/*
 * Full-screen pager that shows a list of local URIs passed in the intent, starting at a given
 * index. initFragment creates the video player and the orientation detector, and registers the
 * page callback and click handlers. initData2 then fills the adapter and selects the start page.
 * Page changes update the title and allow swipe-back dragging only on image pages. Player position
 * and URI survive recreation through the saved-state bundle, and full-screen and back handling
 * depend on orientation and multi-window mode.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import app.activity.GalleryPagerAdapter
import app.base.SMHMediaIdentifierViewData
import app.bootstrap.isImageUri
import app.ui.clicks.ClickDispatcher as MenuClickDispatcher
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisibleIf
import app.files2.getFileName
import app.groupselect.ClickHandlers
import app.listener.ClickDispatcher
import app.login.NavigationClickListener
import app.preview2.PermissionResultHandler
import app.preview2.OrientationDetector
import app.util3.AppUtils
import app.dispatch.TargetListener
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.preview.gallery.GalleryFragment.GalleryListener
import com.tencent.dcloud.common.widget.view.SwipeBackLayout

class GallerySimpleActivity : BaseActivity(R.layout.activity_gallery, true), GalleryListener {

    // 是否处于全屏状态
    private var isFullScreen: Boolean = false
    // 是否隐藏顶部栏
    private var isHiddenTopBar: Boolean = true
    private var currentPage: Int = -1
    var uris: List<Uri> = emptyList()
    private var startIndex: Int = -1
    lateinit var adapter: GalleryPagerAdapter
    var swipeBackLayout: SwipeBackLayout? = null
    /**
     * Multi-window mode exists only from API 24, so earlier devices always report false here.
     */
    private val isInMultiWindow: Boolean
        get() {
            if (SDK_INT >= Build.VERSION_CODES.N)
                return isInMultiWindowMode
            return false
        }
    lateinit var mOrientationListener: OrientationDetector

    lateinit var player: SMHVideoPlayer

    override suspend fun fetchPreviewUrl(
        media: SMHMediaIdentifierViewData,
        width: Int?,
        height: Int?
    ): SMHResult<String> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchDownloadUrl(media: SMHMediaIdentifierViewData): SMHResult<String> {
        TODO("Not yet implemented")
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
            // The title is taken from the pager's currentItem, not the callback's position, and
            // shows the file name of that URI's path.
            findViewById<TextView>(R.id.tv_name).text = uris[findViewById<ViewPager2>(R.id.view_pager).currentItem].path?.getFileName()
            // Swipe-back dragging is on only when isImageUri says the page is an image.
            swipeBackLayout?.dragEnabled = uris[position].isImageUri(this@GallerySimpleActivity)
        }
    }


    override fun toggleFullScreen() {
        isFullScreen = !isFullScreen
        // In multi-window mode the system UI is left alone; leaving full screen only restores it
        // in portrait, so landscape stays immersive.
        if (!isInMultiWindow) {
            if (isFullScreen) {
                AppUtils.enterFullScreen(this)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppUtils.exitFullScreen(this)
            }
        }
        if (isHiddenTopBar) {
            onBackPressed()
        } else {
            arrayOf(findViewById<ConstraintLayout>(R.id.cl_top)).forEach { it.setVisibleIf(!isFullScreen) }
        }
        // ViewPager2's fragment adapter tags pages "f" plus the item id, so this finds the page
        // only if the adapter's item id equals the URI's hashCode; otherwise the safe cast skips
        // setFullScreen.
        val fragment = supportFragmentManager.findFragmentByTag("f${uris[findViewById<ViewPager2>(R.id.view_pager).currentItem].hashCode().toLong()}")
        (fragment as? GalleryFragment)?.setFullScreen(isFullScreen)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        if (isInMultiWindow) {
            super.onBackPressed()
            return
        }
        // In landscape, back rotates to portrait instead of finishing, and a second back then
        // closes the screen; other orientation values do nothing.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed()
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * player and mOrientationListener are lateinit and set in initFragment, so they must have been
     * created before the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOrientationListener.disable()
        player.releasePlayer()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        player.setIsInMultiWindowMode(isInMultiWindowMode)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Keys and defaults must match onSaveInstanceState; missing values give play-when-ready
        // true, window 0 and position 0.
        player.stateData = SMHVideoPlayer.StateData(
                savedInstanceState.getBoolean("playWhenReady", true),
                savedInstanceState.getInt("currentWindow", 0),
                savedInstanceState.getLong("playbackPosition", 0)
        )
        player.uri = savedInstanceState.getParcelable<Uri>("playerUri")
    }

    override fun onResume() {
        super.onResume()
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ConstraintLayout>(R.id.cl_root), TargetListener(this, 6))
        // Outside portrait the status bar height stays at 20. In portrait it comes from the system
        // status_bar_height dimen, or 0 if that dimen is absent.
        var statusBarHeight = 20
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            statusBarHeight = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0
        }
        // The top bar's height is the action height plus the status bar height, and padding pushes
        // its content below the status bar. For example, 144px plus 72px gives 216px.
        findViewById<ConstraintLayout>(R.id.cl_top).layoutParams.height = resources.getDimension(R.dimen.top_actions_height).toInt() + statusBarHeight
        findViewById<ConstraintLayout>(R.id.cl_top).setPadding(0, statusBarHeight, 0, 0)
        if (!isInMultiWindow) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppUtils.enterFullScreen(this)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppUtils.exitFullScreen(this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("playbackPosition", player.stateData.playbackPosition)
        outState.putBoolean("playWhenReady", player.stateData.playWhenReady)
        outState.putInt("currentWindow", player.stateData.currentWindow)
        outState.putParcelable("playerUri", player.uri)
    }

    override fun initData2(bundle: Bundle?) {
        // A missing "uris" extra gives an empty list; a missing "index" leaves startIndex at -1.
        this.uris = intent.getParcelableArrayListExtra("uris") ?: listOf()
        this.startIndex = intent.getIntExtra("index", -1)
        this.isHiddenTopBar = intent.getBooleanExtra("isHiddenTopBar", true)
        findViewById<ConstraintLayout>(R.id.cl_top).setGoneIf(isHiddenTopBar)
        findViewById<ImageView>(R.id.iv_top_more).setGoneIf(isHiddenTopBar)
        adapter = GalleryPagerAdapter(this, uris)
        findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
        findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(startIndex, false)
        // A new pager is already on item 0, so selecting it raises no page change. The posted call
        // sets the title and drag flag for the first page after layout.
        if(startIndex == 0){
            findViewById<ViewPager2>(R.id.view_pager).post { pageChangeListener.onPageSelected(0) }
        }

    }

    override fun initFragment(bundle: Bundle?) {
        if (SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        player = SMHVideoPlayer(this)
        player.setIsInMultiWindowMode(isInMultiWindow)
        // Keeps one neighbouring page on each side alive, so a page does not rebuild on a one-step
        // swipe.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 1
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(pageChangeListener)
        mOrientationListener = OrientationDetector(this)
        // The orientation listener is enabled only when the device can detect orientation.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable()
        } else {
            mOrientationListener.disable()
        }
        findViewById<ConstraintLayout>(R.id.cl_top).setOnClickListener(ClickHandlers.topBarListener)
        findViewById<LinearLayout>(R.id.cl_bottom).setOnClickListener(NavigationClickListener.gallerySimple)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ClickDispatcher(this, 19))
        findViewById<ImageView>(R.id.iv_top_more).setOnClickListener(MenuClickDispatcher(this, 18))

        // Swipe-back wraps the root layout; its drag flag is then switched per page by
        // pageChangeListener.
        swipeBackLayout = SwipeBackLayout(this, findViewById<ConstraintLayout>(R.id.cl_root))
        swipeBackLayout!!.attach()
        findViewById<LinearLayout>(R.id.cl_bottom).setGone()
    }

    companion object {
        /**
         * Requests WRITE_EXTERNAL_STORAGE and passes the outcome, with the file path and image
         * flag, to PermissionResultHandler.
         */
        fun requestStoragePermission(activity: GallerySimpleActivity, filePath: String, isImage: Boolean) {
            activity.requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    callback = PermissionResultHandler(activity, isImage, filePath))
        }
    }
}
