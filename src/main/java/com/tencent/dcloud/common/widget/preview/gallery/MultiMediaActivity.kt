/*
 * Shows a swipeable pager of media, either local files (isNative) or files held on the server,
 * with a top bar of back, share, star and more buttons. initFragment reads the intent flags,
 * builds the view model, the pager adapter and the button listeners, and then attaches swipe-back.
 * initData2 reads the media list stored under "GalleryMedias" and clears that entry. It then hands
 * the list and start index to the view model and keeps the pager in step with the view model's
 * list. Each page selection moves the view model's current index and refreshes the star, share
 * button and swipe-back dragging. The full-screen flag, the orientation and multi-window mode
 * together decide whether the window is full screen and how tall the top bar is.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import app.base.SMHMediaIdentifierViewData
import app.bootstrap.isImageUri
import app.util.BundleUtils
import app.groupselect.ClickHandlers
import app.dialog.OperateDialogFragment
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.showToastRes
import app.log.Logger2
import app.player.VideoPlayer
import app.preview.PreviewViewModel
import app.preview2.MediaPagerAdapter
import app.preview2.MoreMenuClickListener
import app.preview2.PermissionResultHandler2
import app.preview2.ToolbarClickListener
import app.service.findBlock
import app.media.status.getTransactionValue
import app.media.status.putTransactionValue
import app.util3.AppUtils

import app.dispatch.TargetListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.preview.BasePreviewActivity
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.FileHeaderView
import com.tencent.dcloud.common.widget.view.SwipeBackLayout
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route
import com.tencent.qcloud.router.core.Postcard

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Routed at /widget/media and built on BasePreviewActivity with the media layout. It keeps one
 * selected page, tracked both here and in the view model, and reads that page's media in most
 * callbacks.
 */
@QAPMInstrumented
@Route(path = "/widget/media")
class MultiMediaActivity : BasePreviewActivity(R.layout.media_multi_media_layout, true), GalleryFragment.GalleryListener {
    /**
     * Only WRITE_EXTERNAL_STORAGE is requested; the grant result goes to
     * PermissionResultHandler2, which saves the file at path to the album.
     */
    fun requestStoragePermissionAndRun(path: String, isImage: Boolean) {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        requestPermissions(
            permissions,
            callback = PermissionResultHandler2(this, isImage, path)
        )
    }


    /**
     * Both flags are set from intent extras in initFragment and are false when the extra is
     * absent.
     */
    var isFavorite = false
    var isUpload = false
    /**
     * Set in initFragment and true when the extra is absent. When true, the top bar is gone and
     * toggleFullScreen acts as a back press instead of showing or hiding the bar.
     */
    private var isHiddenTopBar: Boolean = false
    /**
     * Created in initFragment and released in onDestroy, so onDestroy depends on initFragment
     * having run; reading a lateinit before it is assigned throws.
     */
    lateinit var videoPlayer: VideoPlayer

    /**
     * Registered on the pager in initFragment. It keeps the view model's current index equal to
     * the selected page and refreshes the controls that depend on that page.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            QAPMActionInstrumentation.onPageSelectedEnter(position, this)
            super.onPageSelected(position)
            // Both indexes start at -1. Moving from page 2 to page 3 leaves last at 2 and current
            // at 3.
            lastResumeFragmentIndex = currentResumeFragmentIndex
            currentResumeFragmentIndex = position
            Logger2.debugTagged("MultiMediaActivity",
                "onPageSelected currentResumeFragmentIndex " + position + ", lastResumeFragmentIndex " + lastResumeFragmentIndex)


            // For local media, thumbUrl is treated as a file path and must not be null. Swipe-back
            // dragging is allowed only when that file resolves to an image.
            if (isNative) {
                viewModel.currentIndex = position
                val path = viewModel.getCurrentMedia().mediaIdentifier.thumbUrl!!
                val mUri = Uri.fromFile(File(path))
                swipeBackLayout?.dragEnabled = mUri.isImageUri(applicationContext)
            } else {
                // An empty list leaves no page to show, so the activity closes instead of reading
                // a current media.
                if (viewModel.medias.value.isEmpty()) {
                    finish()
                    // The exit marker is also called on this early return, so each enter marker
                    // has a matching exit.
                    QAPMActionInstrumentation.onPageSelectedExit()
                    return
                }
                viewModel.currentIndex = position
                // Media from the server can be dragged back only when its type is image.
                swipeBackLayout?.dragEnabled = viewModel.getCurrentMedia().mediaIdentifier.fileType == FileType.image
                // A new collector is started on every page selection and runs until the next
                // page selection replaces it.
                favoriteJob?.cancel()
                favoriteJob = lifecycleScope.launch {
                    // If favoriteMediaFlow returns null, nothing is collected and the star keeps
                    // its last state. Each emission selects the star when a favorite record exists
                    // and copies its favoriteId, or null, onto the current media. That copy is
                    // skipped while currentIndex is negative.
                    viewModel.favoriteMediaFlow()?.collect { favoriteMedia ->
                        findViewById<ImageView>(R.id.ic_star).isSelected = favoriteMedia != null
                        if (viewModel.currentIndex >= 0) {
                            viewModel.getCurrentMedia().mediaIdentifier.favoriteId = favoriteMedia?.favoriteId
                        }
                    }
                }
                // This local value shadows the isHistory field from the intent. Here the value
                // comes from the current media: a historyId hides both share and star.
                val isHistory = viewModel.getCurrentMedia().mediaIdentifier.historyId != null
                val organizationBlock = findBlock(IBOrganization::class.java)
                val organization = organizationBlock.currentOrganization
                // Sharing needs a personal space or an organization that allows it, plus share rights on the file
                val showShare = if (organization != null) {
                    if (organization.isPersonal() || organization.extensionData?.enableShare == true) {
                        viewModel.getCurrentMedia().mediaIdentifier.authority?.canShare == true &&
                            viewModel.getCurrentMedia().mediaIdentifier.visible
                    } else {
                        false
                    }
                } else {
                    false
                }
                findViewById<View>(R.id.ic_share).setGoneIf(isHistory || !showShare)
                findViewById<View>(R.id.ic_star).setGoneIf(isHistory)
            }
            QAPMActionInstrumentation.onPageSelectedExit()
        }
    }

    /**
     * Set from the "isNative" extra. It picks local-file handling in the page callback and the
     * adapter, and it removes share and star.
     */
    var isNative = false

    var isHistory = false

    /**
     * Created in initFragment. Its mediaList is replaced as a whole on every emission of
     * viewModel.medias.
     */
    lateinit var adapter: MediaPagerAdapter

    /**
     * Called by toggleFullScreen with the new state after the orientation and the top bar have
     * been updated.
     */
    interface OnFullScreenListener {

        fun onFullScreenChanged(isFullScreen: Boolean)
    }

    var isFullScreen = false

    /**
     * Holds a single listener; when it is null, nobody is told.
     */
    var fullScreenListener: OnFullScreenListener? = null

    var pageIndex = 0
    private var lastResumeFragmentIndex = -1
    var currentResumeFragmentIndex = -1

    /**
     * Null until the end of initFragment. The safe calls in the page callback allow for that.
     */
    private var swipeBackLayout: SwipeBackLayout? = null

    /**
     * Holds the favorite collector for the current page, so the next page selection can cancel it.
     */
    private var favoriteJob: Job? = null

    /**
     * The flag is flipped before the window is updated. When the intent hid the top bar, toggling
     * becomes a back press. Otherwise the top bar is shown only outside full screen.
     */
    override fun toggleFullScreen() {
        isFullScreen = !isFullScreen
        updateOrientation()
        if (isHiddenTopBar) {
            onBackPressed()
        } else {
            findViewById<View>(R.id.layout_top).setVisibleIf(!isFullScreen)
        }
        fullScreenListener?.onFullScreenChanged(isFullScreen)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        // A back press while landscape is requested only switches the activity to portrait, so a
        // second press is needed to leave. Landscape reached by rotation with no requested
        // orientation goes straight to the default back handling.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Audio is kept in portrait by onCreate, so audio media skips the top-bar and full-screen
        // updates on rotation.
        if (viewModel.getCurrentMedia().mediaIdentifier.fileType != FileType.audio) {
            updateTopBarInsets()
            updateOrientation()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(MultiMediaActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // Audio locks the screen to portrait and switches the top bar to a white background with
        // dark icons and a yellow star selector.
        if (viewModel.getCurrentMedia().mediaIdentifier.fileType == FileType.audio) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            findViewById<ConstraintLayout>(R.id.layout_top).setBackgroundColor(ContextCompat.getColor(this, com.just.agentweb.R.color.white))
            findViewById<ImageView>(R.id.ic_back).setImageResource(R.drawable.media_ic_back_black)
            findViewById<ImageView>(R.id.ic_share).setImageResource(R.drawable.media_ic_share_black)
            findViewById<ImageView>(R.id.ic_star).setImageResource(R.drawable.selector_star_yellow_audio)
            findViewById<ImageView>(R.id.ic_more).setImageResource(R.drawable.media_ic_more_black)
        }
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onDestroy() {
        // The player is released before the base class tears down the activity.
        videoPlayer.videoPlayer.release()
        super.onDestroy()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(MultiMediaActivity::class.java.name)
        super.onResume()
        // The listener is set again on every resume, replacing any earlier one on cl_root, before
        // the top bar and full-screen state are applied again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.cl_root), TargetListener(this, 7))
        updateTopBarInsets()
        updateOrientation()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(true)

        // Full screen is applied again on each focus change, whether focus was gained or lost.
        updateOrientation()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)
        // Every flag falls back to false except isHiddenTopBar, which falls back to true. A caller
        // that omits that extra therefore gets no top bar.
        isNative = intent.getBooleanExtra("isNative", false)
        isFavorite = intent.getBooleanExtra("isFavorite", false)
        isHistory = intent.getBooleanExtra("isHistory", false)
        isUpload = intent.getBooleanExtra("isUpload", false)
        isHiddenTopBar = intent.getBooleanExtra("isHiddenTopBar", true)

        Logger2.debugTagged("MultiMediaActivity", "init data isFavorite $isFavorite, isHistory$isHistory, isNative$isNative, isUpload $isUpload")

        // On API 28 and above, the window attribute is set to lay out into the display cutout on
        // short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        videoPlayer = VideoPlayer(applicationContext)

        // The view model is scoped to this activity through ViewModelProvider, so it outlives
        // configuration changes.
        this.viewModel = ViewModelProvider(this)[PreviewViewModel::class.java]
        this.adapter = MediaPagerAdapter(this)
        findViewById<ViewPager2>(R.id.media_preview_pager).apply {
            adapter = this@MultiMediaActivity.adapter
            // Keeps one page on each side of the current page created.
            offscreenPageLimit = 1
            registerOnPageChangeCallback(pageChangeCallback)
        }

        val layoutTop = findViewById<ConstraintLayout>(R.id.layout_top)
        layoutTop.setGoneIf(isHiddenTopBar)

        findViewById<ConstraintLayout>(R.id.layout_top).setOnClickListener(ClickHandlers.layoutTopClickListener)
        findViewById<ImageView>(R.id.ic_back).setOnClickListener(ToolbarClickListener(this, 0))
        // Local media never shows share or star. For other media both are shown here, and the page
        // callback then hides them page by page.
        if (isNative) {
            findViewById<ImageView>(R.id.ic_share).setGone()
            findViewById<ImageView>(R.id.ic_star).setGone()
        } else {
            findViewById<ImageView>(R.id.ic_share).setVisible()
            findViewById<ImageView>(R.id.ic_star).setVisible()
            findViewById<ImageView>(R.id.ic_share).setOnClickListener(MoreMenuClickListener(this, 0))
            findViewById<ImageView>(R.id.ic_star).setOnClickListener(ToolbarClickListener(this, 1))
        }
        findViewById<ImageView>(R.id.ic_more).setOnClickListener(MoreMenuClickListener(this, 1))
        // Attached last, after the views it wraps exist.
        swipeBackLayout = SwipeBackLayout(this, findViewById(R.id.cl_root)).apply {
            attach()
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // The list arrives as Gson JSON under "GalleryMedias". A missing entry yields an empty
        // list.
        lifecycleScope.launch {
            val mediaJson = this@MultiMediaActivity.getTransactionValue("GalleryMedias")
            val medias = mediaJson?.let {
                val type = object : TypeToken<List<SMHMediaIdentifierViewData>>() {}.type
                Gson().fromJson<List<SMHMediaIdentifierViewData>>(it, type)
            } ?: emptyList()
            // The entry is cleared right after it is read, so the stored JSON is used only once.
            this@MultiMediaActivity.putTransactionValue("GalleryMedias", null)
            // The start index comes from the "index" extra and is -1 when the extra is absent.
            viewModel.updateMedias(medias, intent.getIntExtra("index", -1), false, false)
            // collect suspends for the life of lifecycleScope. An empty list closes the activity.
            // Any other list replaces the adapter contents and jumps, without animation, to the
            // view model's current index.
            viewModel.medias.collect { list: List<SMHMediaIdentifierViewData> ->
                if (list.isEmpty()) {
                    finish()
                } else {
                    adapter.mediaList = list.toMutableList()
                    adapter.nativeMode = isNative
                    adapter.notifyDataSetChanged()
                    val currentIndex: Int = viewModel.currentIndex
                    findViewById<ViewPager2>(R.id.media_preview_pager).setCurrentItem(currentIndex, false)
                }
            }
        }
    }

    /**
     * Both URL lookups are delegated to the view model for the given media.
     */
    override suspend fun fetchPreviewUrl(data: SMHMediaIdentifierViewData, targetWidth: Int?, targetHeight: Int?): SMHResult<String> =
        viewModel.getThumbnailUrl(data, targetWidth, targetHeight)

    override suspend fun fetchDownloadUrl(data: SMHMediaIdentifierViewData): SMHResult<String> = viewModel.getDownloadUrl(data)

    /**
     * This and the lifecycle overrides below only add monitoring calls around the default
     * behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, MultiMediaActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(MultiMediaActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(MultiMediaActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(MultiMediaActivity::class.java.name)
        super.onStop()
    }

    /**
     * Shows the operation dialog with the given items, an optional header and a close button,
     * passing the current orientation. The callback maps each chosen code to an action, for
     * example 1 downloads with false and 15 with true.
     */
    fun showMoreMenu(menuDataList: List<CosMenuListLayout.MenuData>, headerView: FileHeaderView?) {
        val dialogFragment: OperateDialogFragment = OperateDialogFragment().apply {
            this.menuItems = menuDataList
            this.headerView = headerView
            this.closeVisible = true
            // Codes not listed below are ignored.
            this.show(supportFragmentManager, "MediaMoreDialogFragment", this@MultiMediaActivity.resources.configuration.orientation) { value ->
                when (value) {
                    8L -> showDetails()
                    9L -> share()
                    1L -> {
                        download(false)
                    }
                    15L -> {
                        download(true)
                    }
                    7L -> {
                        // Opens the history page for the current media with its space, key,
                        // rights, type and space type. spaceOrgId and previewByCI are added only
                        // when they are not null.
                        applicationContext?.also { context ->
                            viewModel.getCurrentMedia().let { media ->
                                Postcard("/fileopt/history", Bundle().apply {
                                    putString("spaceId", media.mediaIdentifier.spaceId)
                                    media.mediaIdentifier.spaceOrgId?.let {
                                        putString("spaceOrgId", it)
                                    }
                                    putString("key", media.mediaIdentifier.key)
                                    putParcelable("authority", media.mediaIdentifier.authority)
                                    putParcelable("authorityBtn", media.mediaIdentifier.authorityBtn)
                                    BundleUtils.putValue(this, "fileType", media.mediaIdentifier.fileType)
                                    media.mediaIdentifier.previewByCI?.also {
                                        putBoolean("previewByCI", it)
                                    }
                                    BundleUtils.putValue(this, "spaceType", media.spaceType)
                                }).navigation(context)
                            }
                        }
                    }
                    5L -> loadData()
                    12L -> setToLatest()
                    10L -> confirmDelete(NoOpCallback)
                    16L -> this@MultiMediaActivity.showToastRes(R.string.widget_file_open_with_other)
                }
            }
        }
    }

    /**
     * In multi-window mode on API 24 and above, the window is left as it is. Otherwise full screen
     * is entered when toggled on or in landscape, and left only in portrait. Example: portrait
     * with isFullScreen false exits, while portrait with true enters.
     */
    private fun updateOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
            return
        }
        val isLandscape = resources.configuration.orientation == ORIENTATION_LANDSCAPE
        if (isFullScreen || isLandscape) {
            AppUtils.enterFullScreen(this)
        } else if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            AppUtils.exitFullScreen(this)
        }
    }

    /**
     * The status bar height is read from the system dimen and is 0 when that dimen is not found.
     * Landscape never uses it, so the fixed value in that branch has no effect.
     */
    private fun updateTopBarInsets() {
        val statusBarHeight = if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        } else {
            20
        }
        val layoutTop = findViewById<ConstraintLayout>(R.id.layout_top)
        if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
            layoutTop.layoutParams.height = resources.getDimension(R.dimen.top_actions_height_v2_2).toInt()
            layoutTop.setPadding(0, 0, 0, 0)
        } else {
            // Example: with a 48 px bar dimen and a 24 px status bar, portrait gives a height of
            // 72 and a top padding of 24, which keeps the buttons below the status bar.
            layoutTop.layoutParams.height = resources.getDimension(R.dimen.top_actions_height_v2_2).toInt() + statusBarHeight
            layoutTop.setPadding(0, statusBarHeight, 0, 0)
        }
    }
}
