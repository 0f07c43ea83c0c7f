/*
 * Shows a swipeable pager of media items (images and video) for preview, driven by the view
 * model's media list. initData2 reads a JSON list stashed under "GalleryMedias", clears that key
 * and hands the list to the view model with the intent's "index". It then collects
 * viewModel.medias: an empty list finishes the activity, otherwise the adapter is refilled and the
 * pager jumps to viewModel.currentIndex. Each page selection updates the title, swipe-back, the
 * visible actions and a favorite-state collector. One shared player keeps its state in the
 * saved-instance bundle, while orientation and multi-window state decide full-screen and back
 * handling.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.base.SMHMediaIdentifierViewData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.preview.BasePreviewActivity
import com.tencent.dcloud.common.widget.view.SwipeBackLayout
import com.tencent.qcloud.router.annotation.Route
import app.dialog.setGoneIf
import app.dialog.setVisibleIf
import app.files2.getFileName
import app.groupselect.ClickHandlers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.log.Logger2
import app.login.NavigationClickListener
import app.preview2.GalleryClickListener
import app.preview2.GalleryPagerAdapter
import app.preview2.MenuClickListener
import app.preview2.OrientationDetector
import app.service.findBlock
import app.media.status.getTransactionValue
import app.media.status.putTransactionValue
import app.util3.AppUtils

/**
 * Opened through the router at this path, and also serves as the GalleryFragment.GalleryListener
 * for the page fragments.
 */
@Route(path = "/widget/gallery")
class GalleryActivity : BasePreviewActivity(R.layout.activity_gallery, true), GalleryFragment.GalleryListener {

    /**
     * Flipped only by toggleFullScreen; the full-screen calls in onResume do not change it, so it
     * tracks the user's toggle rather than the window state.
     */
    private var isFullScreen: Boolean = false
    /**
     * Created in initFragment; onMultiWindowModeChanged, onSaveInstanceState,
     * onRestoreInstanceState and onDestroy all read it, so they need initFragment to have run
     * first.
     */
    lateinit var player: SMHVideoPlayer
    private lateinit var adapter: GalleryPagerAdapter
    private lateinit var mOrientationListener: OrientationDetector
    private var swipeBackLayout: SwipeBackLayout? = null
    private var pendingIndex = -1
    /**
     * Collector for the current page's favorite state, cancelled on each page change so only one
     * collector writes to the collect button.
     */
    private var favoriteJob: Job? = null
    /**
     * Public because initData2 calls onPageSelected on it directly for the first page.
     */
    val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(index: Int) {
            // Returns early with no medias, because every lookup below goes through
            // getCurrentMedia.
            if (viewModel.medias.value.isEmpty()) {
                return
            }
            // Stored before the getCurrentMedia calls below so they see the newly selected page.
            viewModel.currentIndex = index
            findViewById<TextView>(R.id.tv_name).text = viewModel.getCurrentMedia().mediaIdentifier.key.getFileName()
            // Swipe-to-dismiss works only on image pages; on a video page dragging is switched
            // off.
            swipeBackLayout?.dragEnabled = viewModel.getCurrentMedia().mediaIdentifier.fileType == FileType.image

            // A media with a historyId is an older version. For such a media, share, collect and
            // more are hidden. If it is also not the latest version, "to latest" and delete are
            // shown.
            val inHistory = viewModel.getCurrentMedia().mediaIdentifier.historyId != null
            val latestVersion = viewModel.getCurrentMedia().mediaIdentifier.isLatestVersion
            val resp = findBlock(IBOrganization::class.java).currentOrganization
            val shareSetting = resp?.extensionData
            // Sharing needs a current organization whose extensionData exists and has enableShare
            // set; a missing organization or missing data hides share.
            val enableShare = resp != null && shareSetting != null && shareSetting.enableShare
            findViewById<LinearLayout>(R.id.ll_share).setGoneIf(inHistory || !enableShare)
            findViewById<LinearLayout>(R.id.ll_collect).setGoneIf(inHistory)
            findViewById<LinearLayout>(R.id.ll_more).setGoneIf(inHistory)

            findViewById<LinearLayout>(R.id.llToLatest).setVisibleIf(inHistory && latestVersion.not())
            findViewById<LinearLayout>(R.id.llDelete).setVisibleIf(inHistory && latestVersion.not())

            favoriteJob?.cancel()
            favoriteJob = lifecycleScope.launch {
                // If favoriteMediaFlow returns null nothing is collected, and the collect button
                // keeps its previous state.
                viewModel.favoriteMediaFlow()?.collect {
                    findViewById<ImageView>(R.id.iv_collect).isSelected = it != null
                    if (it != null) {
                        findViewById<TextView>(R.id.tv_collect).text = ResourcesUtils.getString(R.string.cancel_collection)
                    } else {
                        findViewById<TextView>(R.id.tv_collect).text = ResourcesUtils.getString(R.string.collect)
                    }
                    // Writes the favoriteId back onto the current media only while a valid index
                    // is set, so a later page reads the updated value.
                    if (viewModel.currentIndex >= 0) {
                        viewModel.getCurrentMedia().mediaIdentifier.favoriteId = it?.favoriteId
                    }
                }
            }
        }
    }

    companion object {
        const val START_PAGE: Int = 0
    }

    /**
     * isInMultiWindowMode exists only from API 24, so older devices always count as single-window.
     */
    private fun isMultiWindowActive() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode

    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets content draw into the cutout area; onResume then pads the root's sides by the
            // cutout's safe insets.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        player = SMHVideoPlayer(this)
        player.setIsInMultiWindowMode(isMultiWindowActive())
        // Keeps one page alive on each side of the visible one.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 1
        adapter = GalleryPagerAdapter(this)
        findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(pageChangeListener)

        mOrientationListener = OrientationDetector(this)
        if (mOrientationListener.canDetectOrientation() == true) {
            mOrientationListener.enable()
        } else {
            mOrientationListener.disable()
        }

        findViewById<ConstraintLayout>(R.id.cl_top).setOnClickListener(ClickHandlers.noOp)
        findViewById<LinearLayout>(R.id.cl_bottom).setOnClickListener(NavigationClickListener.gallery)
        // The integer given to GalleryClickListener and MenuClickListener picks which of its
        // handlers runs; each class numbers its own handlers, so 0 to 2 appear in both.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(GalleryClickListener(this, 0))
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(MenuClickListener(this, 0))
        findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener(GalleryClickListener(this, 1))
        findViewById<LinearLayout>(R.id.ll_download).setOnClickListener(MenuClickListener(this, 1))
        findViewById<LinearLayout>(R.id.llToLatest).setOnClickListener(GalleryClickListener(this, 2))
        findViewById<LinearLayout>(R.id.llDelete).setOnClickListener { confirmDelete(NoOpCallback) }
        findViewById<LinearLayout>(R.id.ll_more).setOnClickListener(MenuClickListener(this, 2))

        // Wraps cl_root; onPageSelected toggles its dragEnabled per media type.
        swipeBackLayout = SwipeBackLayout(this, findViewById(R.id.cl_root))
        swipeBackLayout?.attach()
    }

    override fun toggleFullScreen() {
        isFullScreen = !isFullScreen
        // In multi-window only the bars are toggled. Leaving full screen restores system bars only
        // in portrait, since onResume keeps landscape full screen. Example: in landscape, toggling
        // off shows cl_top and cl_bottom but leaves the window full screen.
        if (isMultiWindowActive().not()) {
            if (isFullScreen) {
                AppUtils.enterFullScreen(this)
            } else {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    AppUtils.exitFullScreen(this)
                }
            }
        }
        listOf(findViewById<ConstraintLayout>(R.id.cl_top), findViewById<LinearLayout>(R.id.cl_bottom)).forEach {
            it.setVisibleIf(isFullScreen.not())
        }
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id. This
        // lookup finds the current page only when the adapter uses the media's hashCode as the
        // item id; otherwise nothing happens.
        supportFragmentManager.findFragmentByTag("f${viewModel.getCurrentMedia().hashCode()}")?.let {
            if (it is GalleryFragment) {
                it.setFullScreen(isFullScreen)
            }
        }
    }

    override suspend fun fetchPreviewUrl(media: SMHMediaIdentifierViewData, start: Int?, end: Int?) = viewModel.getThumbnailUrl(media, start, end)

    override suspend fun fetchDownloadUrl(media: SMHMediaIdentifierViewData) = viewModel.getDownloadUrl(media)

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        // Multi-window or portrait leaves normally. In landscape, back forces portrait instead, so
        // leaving from landscape takes two presses. Any other orientation value does nothing.
        if (isMultiWindowActive()) {
            super.onBackPressed()
            return
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed()
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        Logger2.debugTagged("GalleryActivity", "onDestroy start")
        super.onDestroy()
        Logger2.debugTagged("GalleryActivity", "onDestroy end")
        // Runs after super.onDestroy, stopping orientation callbacks and releasing the shared
        // player.
        mOrientationListener.disable()
        player.releasePlayer()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        player.setIsInMultiWindowMode(isInMultiWindowMode)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Defaults apply when a key is absent: position 0, playWhenReady true, window 0; the URI
        // may come back null.
        val position = savedInstanceState.getLong("playbackPosition", 0)
        val playWhenReady = savedInstanceState.getBoolean("playWhenReady", true)
        val currentWindow = savedInstanceState.getInt("currentWindow", 0)
        player.stateData = SMHVideoPlayer.StateData(playWhenReady, currentWindow, position)
        player.uri = savedInstanceState.getParcelable("playerUri")
    }

    override fun onResume() {
        super.onResume()
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ConstraintLayout>(R.id.cl_root)) { view, insets ->
            // keep the content clear of a display cutout
            val cutout = insets.displayCutout
            // Only the left and right padding follow the cutout; top and bottom stay 0.
            view.setPadding(cutout?.safeInsetLeft ?: 0, 0, cutout?.safeInsetRight ?: 0, 0)
            insets
        }
        val statusHeight: Int
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the height comes from the system's status_bar_height dimen, or 0 when
            // that resource is not found.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            statusHeight = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        } else {
            statusHeight = 20
        }
        // The top bar grows by the status height and pads its content down by the same amount.
        // Example: a 48px top_actions_height with a 24px status bar gives a 72px bar with 24px top
        // padding.
        findViewById<ConstraintLayout>(R.id.cl_top).layoutParams.height =
            resources.getDimension(R.dimen.top_actions_height).toInt() + statusHeight
        findViewById<ConstraintLayout>(R.id.cl_top).setPadding(0, statusHeight, 0, 0)

        // Outside multi-window, full screen follows orientation: on in landscape, off in portrait.
        if (isMultiWindowActive().not()) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppUtils.enterFullScreen(this)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppUtils.exitFullScreen(this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The media list goes to the transaction store under the key initData2 reads, while the
        // player state goes into the bundle under the keys onRestoreInstanceState reads.
        putTransactionValue("GalleryMedias", Gson().toJson(viewModel.medias.value, object : TypeToken<List<SMHMediaIdentifierViewData>>() {}.type))
        outState.putLong("playbackPosition", player.stateData.playbackPosition)
        outState.putBoolean("playWhenReady", player.stateData.playWhenReady)
        outState.putInt("currentWindow", player.stateData.currentWindow)
        outState.putParcelable("playerUri", player.uri)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // A missing or null-parsed value becomes an empty list. updateMedias then yields no
            // medias, so the first emission finishes the activity.
            val json = this@GalleryActivity.getTransactionValue("GalleryMedias")
            val medias = if (json != null) {
                Gson().fromJson<List<SMHMediaIdentifierViewData>>(
                    json,
                    object : TypeToken<List<SMHMediaIdentifierViewData>>() {}.type
                )
            } else {
                null
            } ?: emptyList()
            // Clears the key once read, so a later launch does not reuse this list.
            this@GalleryActivity.putTransactionValue("GalleryMedias", null)
            // Missing "index" arrives as -1 and is passed on unchanged to updateMedias.
            val index = intent.getIntExtra("index", -1)
            viewModel.updateMedias(medias, index, false, false)
            // This collect suspends for as long as lifecycleScope is active, so every later change
            // to the list rebuilds the adapter and moves to currentIndex without animation.
            viewModel.medias.collect {
                if (it.isEmpty()) {
                    finish()
                } else {
                    adapter.items = it.toMutableList()
                    adapter.notifyDataSetChanged()
                    val newIndex = viewModel.currentIndex
                    findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(newIndex, false)

                    // 第一页，手动触发初始刷新事件, onPageSelected 首次不会触发
                    if (newIndex == START_PAGE) {
                        findViewById<ViewPager2>(R.id.view_pager).post { pageChangeListener.onPageSelected(newIndex) }
                    }
                }
            }
        }
    }
}
