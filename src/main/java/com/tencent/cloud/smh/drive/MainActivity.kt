/*
 * Hosts the main screen: a ViewPager2 holding four tab fragments (home, cooperation, space, me),
 * switched through a page-indicator view because swiping is disabled, plus a header whose title,
 * logo and message views follow the selected tab. initFragment builds or restores the fragments,
 * hands them to the pager adapter and binds the indicator, transfer and message views. initData2
 * handles launch routing, the upgrade check and the push guide, and starts the coroutines. The
 * page-change callback keeps currentPage, selectedPage and the scrolling flag up to date, and
 * onBackPressed reads these to decide whether a back press is swallowed, passed to a page, or
 * counted toward a double-press exit. Views are looked up once and reused through findViewCached,
 * and the lifecycle overrides wrap the superclass calls with performance-monitoring hooks.
 */
package com.tencent.cloud.smh.drive

import app.activity.GalleryPagerAdapter
import android.content.ComponentCallbacks2
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import navigation.BrowserFragmentHost
import navigation.BrowserFragmentsManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tencent.cloud.smh.drive.newversion.NewVersionActivity
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.IBPush
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.mmkv.MMKV
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route
import com.tencent.qcloud.router.core.QRouter
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationFragment
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.SpaceFragment
import com.tencent.qcloud.smh.drive.browse.file.tab.SpaceFileTabFragment
import com.tencent.qcloud.smh.drive.setting.MeFragment
import app.cooperation.CooperationLoadLambda
import app.deviceinfo.ActivityStack
import app.deviceinfo.NetworkState
import app.dialog.ConfirmDialog
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.showToastRes
import app.install.BackPressedHelper
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.launch
import app.log.Logger2
import app.login.AddMenuClickListener
import app.login.loadOrganizations
import app.login.MainActivityStateObserver
import app.login.MainPagerNavigator
import app.login.collectOrganizationInfo
import app.login.PagerScrollResetTransformer
import app.login.PushGuideCallback
import app.login.restartAppCoroutine
import scanlogin.ActivityHost
import scanlogin.TabCallback
import app.service.AsyncExecutors
import app.service.BeaconReporter
import app.service.findBlock

/**
 * 首页
 */
@QAPMInstrumented
@Route(path = "/app/main")
class MainActivity
    : BaseActivity(R.layout.activity_main, false), ActivityHost, BrowserFragmentHost, TabCallback {
    // The fragments and the manager are lateinit and assigned only in initFragment, so touching
    // them earlier throws UninitializedPropertyAccessException.
    private lateinit var homeFragment: HomeFragment
    private lateinit var fileFragment: SpaceFragment
    private lateinit var cooperationFragment: CooperationFragment
    private lateinit var meFragment: MeFragment
    // The same instance is stored as fileFragment.browserManager, and on recreation it is read
    // back from there, so the activity and the space fragment see the same browser stack.
    private lateinit var browserFragmentsManager: BrowserFragmentsManager
    lateinit var pagerAdapter: GalleryPagerAdapter
    lateinit var backPressedHelper: BackPressedHelper
    var utilHelper: NetworkState? = null
    // The page last reported at scroll idle. The idle handler notifies this page with false before
    // overwriting it with the pager's current item.
    private var currentPage = 0
    // Set in onPageSelected. The add-menu listener and getCurrentToolBar read it to find the
    // active tab fragment.
    private var selectedPage = 0
    // True from SETTLING until IDLE. While it is true, onBackPressed treats every back press as
    // consumed.
    private var isPageScrolling = false

    var pushGuideDialog: ConfirmDialog? = null

    // Taken from the organization block in initFragment. When it is null, onPageSelected reports
    // nothing.
    var currentOrganization: Organization? = null

    // Applied to tvName by updateTitleBar only for the home tab. Every other tab uses the fixed
    // 20f size and its own string.
    var workspaceTitle = ""
    var titleTextSize = 20f

    /**
     * findViewById cache.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * ViewPager page change listener.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        /**
         * ViewPager scroll state changed listener.
         */
        override fun onPageScrollStateChanged(state: Int) {
            // Only IDLE and SETTLING are handled. DRAGGING is ignored, and with user input
            // disabled it should not occur from touch.
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    isPageScrolling = false
                    browserFragmentsManager.isScrolling = false
                    // 放开手指后的滑页完成状态，重新计算浏览页面位置
                    val currentFragment = pagerAdapter.getFragment(currentPage)
                    if (currentFragment is BrowserFragment) {
                        currentFragment.onScrollIdle(false)
                    }
                    currentPage = findViewCached<ViewPager2>(R.id.viewPager).currentItem
                    // 放开手指后的滑页完成状态，重新计算浏览页面位置
                    val newFragment = pagerAdapter.getFragment(currentPage)
                    if (newFragment is BrowserFragment) {
                        newFragment.onScrollIdle(true)
                    }
                }

                ViewPager2.SCROLL_STATE_SETTLING -> {
                    isPageScrolling = true
                    browserFragmentsManager.isScrolling = true
                }
            }
        }

        /**
         * ViewPager page selected.
         */
        override fun onPageSelected(position: Int) {
            // The instrumentation enter and exit calls bracket the whole handler, so reporting
            // time is counted inside them.
            QAPMActionInstrumentation.onPageSelectedEnter(position, this)
            super.onPageSelected(position)
            selectedPage = position
            // Picks the event name from the organization type: personal, enterprise or team. An
            // organization that is none of these, or a null one, sends nothing.
            fun report(page: String) {
                currentOrganization?.let { org ->
                    when {
                        org.isPersonal() -> BeaconReporter().withPageAction(page, "1").sendEvent("version_personal")
                        org.isEnterprise() -> BeaconReporter().withPageAction(page, "1").sendEvent("version_enterprise")
                        org.isTeam() -> BeaconReporter().withPageAction(page, "1").sendEvent("version_group")
                    }
                }
            }
            // Positions outside 0..3 match no branch and are not reported.
            when (position) {
                HOME_PAGE -> report("workspace")
                COOPERATION_PAGE -> report("dynamic")
                SPACE_PAGE -> report("document")
                ME_PAGE -> report("own")
            }
            QAPMActionInstrumentation.onPageSelectedExit()
        }

    }

    /**
     * Post creation logic.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        // Created here and only read in onBackPressed, which therefore depends on initData2 having
        // run.
        backPressedHelper = BackPressedHelper()
        // Launch extras are acted on only for a fresh start, so recreating the activity does not
        // navigate or start the forwarded intent a second time.
        if (savedInstanceState == null) {
            if (intent.hasExtra("route")) {
                val uri: Uri? = intent.getParcelableExtra("route")
                uri?.run {
                    Logger2.debugTagged(TAG, "uri=$uri")
                    // Only the value of the path query parameter is lowercased to pick the route.
                    // If the Uri has no path parameter, nothing navigates.
                    val path = uri.getQueryParameter("path")?.lowercase(Locale.getDefault())
                    Logger2.debugTagged(TAG, "path=$path")
                    path?.run {
                        val postcard = QRouter.getInstance().build(path)
                        // Every query parameter, including path itself, becomes a string extra
                        // with a lowercased key and its value unchanged. Example: path=/A/B and
                        // Id=5 navigates to /a/b with path set to /A/B and id set to 5.
                        uri.queryParameterNames?.forEach {
                            postcard.withString(it.lowercase(Locale.getDefault()), uri.getQueryParameter(it))
                        }
                        postcard.navigation()
                    }
                }
            } else if (intent.hasExtra("extra_intent")) {
                // Checked only when there is no route extra, because the two are exclusive
                // branches. The nested intent is started as is.
                val targetIntent: Intent? = intent.getParcelableExtra("extra_intent")
                targetIntent?.run {
                    startActivity(this)
                }
            }
        }
        // 检查升级
        findBlock(IBUpgrader::class.java).checkUpdateForUI(this, this, supportFragmentManager)
        // Coroutines in lifecycleScope are cancelled when the activity is destroyed, so this work
        // and the launches below stop with the activity.
        lifecycleScope.launch { restartAppCoroutine() }
        // Applies any tab_index extra from the launching intent. handleTabIntent needs the
        // indicators view and, for the space sub-tab, the file fragment's view.
        handleTabIntent()

        lifecycleScope.launch { MainActivityStateObserver(this@MainActivity).observe() }

        val iPush = findBlock(IBPush::class.java)
        // The confirm dialog is built and shown only when the push block says the guide is needed.
        // Its button handling is delegated to PushGuideCallback.
        if (iPush.pushGuideNeedShow(1)) {
            ConfirmDialog().apply {
                configure(
                    "开启新消息通知",
                    ResourcesUtils.getString(R.string.biz_setting_impl_push_tip),
                    "取消",
                    "立即开启",
                    titleVisible = true,
                    contentVisible = true
                )
                showWithListener(supportFragmentManager, "PushNotification", PushGuideCallback(this@MainActivity))
            }
        }
        lifecycleScope.launch { mainActivityStartup() }
    }

    /**
     * Initialize fragment info.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        // Sets a static callback on BaseActivity, so it applies to every BaseActivity, not just
        // this one.
        BaseActivity.defaultUriCallback = MainActivityUriCallback.instance

        // A missing user id becomes an empty string. The flag key is then built from the account
        // id, and the flag defaults to true, so the new-version screen opens on every launch until
        // that key holds false.
        val accountId = findBlock(IBAccount::class.java).userId ?: ""
        if (MMKV.mmkvWithID("default_name_mmkv").getBoolean("new_version_01_$accountId", true)) {
            startActivity(Intent(this@MainActivity, NewVersionActivity::class.java))
        }

        Logger2.debugTagged(TAG, "current activity size:${ActivityStack.activities.size}")
        // Finishes every other activity tracked by ActivityStack, which leaves this one as the
        // only entry.
        ActivityStack.finishAllExcept(this)
        currentOrganization = findBlock(IBOrganization::class.java).currentOrganization
        // The flag lives in the companion, so it is shared by all instances. It is cleared again
        // on the double-back exit and in onDestroy.
        isForeground = true
        BeaconReporter().apply {
            withPageAction("workspace", "exposure")
            sendEvent("mzain_tab", 0L)
        }
        supportFragmentManager.fragments.clear()
        // Swiping is turned off, so the page changes only through setCurrentItem calls in
        // selectTab.
        findViewCached<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        Logger2.infoTagged(TAG, "initView")
        if (savedInstanceState == null) {
            // On a fresh start every fragment is new, and the new manager is attached to the space
            // fragment before it is used.
            homeFragment = HomeFragment()
            cooperationFragment = CooperationFragment()
            fileFragment = SpaceFragment()
            browserFragmentsManager = BrowserFragmentsManager()
            fileFragment.browserManager = browserFragmentsManager
            meFragment = MeFragment()
        } else {
            Logger2.infoTagged(TAG, "initView savedInstanceState")
            // On recreation, the first restored fragment of each type is reused. A new one is
            // created when none of that type is found.
            homeFragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().let {
                if (it.isEmpty()) HomeFragment() else it[0]
            }
            cooperationFragment = supportFragmentManager.fragments
                .filterIsInstance<CooperationFragment>()
                .let { list ->
                    if (list.isEmpty()) CooperationFragment() else list[0]
                }
            fileFragment = supportFragmentManager.fragments
                .filterIsInstance<SpaceFragment>()
                .let {
                    // A newly created space fragment gets its own manager. The next line then
                    // adopts that manager, so the activity and the fragment still share one.
                    if (it.isEmpty()) SpaceFragment().apply {
                        browserManager = BrowserFragmentsManager()
                    } else it[0]
                }
            // The fallback manager is used only when the reused fragment has no manager. In that
            // case it is not attached to fileFragment.
            browserFragmentsManager = fileFragment.browserManager ?: BrowserFragmentsManager()
            meFragment = supportFragmentManager.fragments
                .filterIsInstance<MeFragment>()
                .let {
                    if (it.isEmpty()) MeFragment() else it[0]
                }
        }

        // The insertion order defines the pager positions, and it must stay in step with
        // HOME_PAGE=0, COOPERATION_PAGE=1, SPACE_PAGE=2 and ME_PAGE=3.
        val fragmentList: LinkedList<Fragment> = LinkedList()
        fragmentList.add(homeFragment)
        fragmentList.add(cooperationFragment)
        fragmentList.add(fileFragment)
        fragmentList.add(meFragment)
        pagerAdapter = GalleryPagerAdapter(this, fragmentList)
        findViewCached<ViewPager2>(R.id.viewPager).adapter = pagerAdapter
        // With four tabs this evaluates to 11, which is more than the tab count, so the pager
        // keeps the tab pages alive instead of recreating them when switching.
        findViewCached<ViewPager2>(R.id.viewPager).offscreenPageLimit = fragmentList.size + 7
        findViewCached<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(pageChangeListener)
        findViewCached<ViewPager2>(R.id.viewPager).setPageTransformer(PagerScrollResetTransformer.MAIN)
        findViewCached<MainPageIndicators>(R.id.pageIndicators).run {
            // The lambda runs at click time, so the menu always acts on the fragment of the tab
            // that is selected when it is pressed.
            setOnAddMenuClickListener(AddMenuClickListener(this@MainActivity) {
                pagerAdapter.getFragment(selectedPage)
            })
            setOnPageClickedListener(object : MainPageIndicators.PageEventListener {
                // Only the home and space indexes refresh. The cooperation and me tabs do nothing
                // here.
                override fun onPageClicked(index: Int) {
                    when (index) {
                        HOME_PAGE -> {
                            // home refresh
                            homeFragment.currentFragment.refresh()
                        }

                        SPACE_PAGE -> {
                            // space file refresh
                            val browserFragment: BrowserFragment? = getCurrentBrowserFragment()
                            if (browserFragment is FileListFragment) {
                                browserFragment.refresh()
                            }
                            if (browserFragment == null) {
                                fileFragment.currentFragment?.refresh()
                            }
                        }
                    }
                }

                override fun onPageSwiped(index: Int) {
                    // Each index switches the tab and sends an exposure event named after the
                    // page, using the same names as onPageSelected.
                    when (index) {
                        HOME_PAGE -> {
                            selectTab(HOME_PAGE)
                            BeaconReporter().apply {
                                withPageAction("workspace", "exposure")
                                sendEvent("mzain_tab", 0L)
                            }
                        }

                        COOPERATION_PAGE -> {
                            selectTab(COOPERATION_PAGE)
                            // Cooperation data is loaded in the fragment's own lifecycleScope, so
                            // the load is cancelled with that fragment, not with the activity.
                            cooperationFragment.lifecycleScope.launch { CooperationLoadLambda(cooperationFragment)(this) }
                            BeaconReporter().apply {
                                withPageAction("dynamic", "exposure")
                                sendEvent("mzain_tab", 0L)
                            }
                        }

                        SPACE_PAGE -> {
                            selectTab(SPACE_PAGE)
                            BeaconReporter().apply {
                                withPageAction("document", "exposure")
                                sendEvent("mzain_tab", 0L)
                            }
                        }

                        ME_PAGE -> {
                            selectTab(ME_PAGE)
                            BeaconReporter().apply {
                                withPageAction("own", "exposure")
                                sendEvent("mzain_tab", 0L)
                            }
                        }
                    }
                }
            })
        }
        browserFragmentsManager.run {
            // The navigator is notified whenever the browser stack changes.
            setOnFragmentChangeListener(MainPagerNavigator(this@MainActivity))
        }
        findViewCached<View>(R.id.vMessage).setGoneIf(false)
        findViewCached<TextView>(R.id.tvMessageCount).setGoneIf(false)
        // 传输进度图标绑定
        findBlock(IBFileOpt.ITransfer::class.java).setTransmissionView(
            findViewCached<View>(R.id.vTransfer),
            findViewCached<LottieAnimationView>(R.id.vTransfer2),
            findViewCached<TextView>(R.id.tvTransferCount))

        // 消息提示绑定
        findBlock(IBMessage::class.java).setMessageView(
            findViewCached<View>(R.id.vMessage),
            findViewCached<TextView>(R.id.tvMessageCount),
        )
        // The text size is read before launching the coroutine, while tvName still has its layout
        // value. TextView.textSize returns pixels.
        lifecycleScope.launch { loadOrganizations() }
        val textSize = findViewCached<TextView>(R.id.tvName).textSize
        lifecycleScope.launch { collectOrganizationInfo(this@MainActivity, textSize) }
    }

    // The monitoring calls bracket super.onRestart, so its duration is measured.
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(
            this@MainActivity::class.java.name
        )
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onNewIntent(intent: Intent) {
        Logger2.infoTagged(TAG, "onNewIntent intent:${intent}")
        super.onNewIntent(intent)
        // 更新intent，之后getIntent()得到的就是此方法回调中的intent。
        this.intent = intent
        handleTabIntent()
        // 已打开时，外部分享的文件也像 initData2 那样进入其页面（另存为）
        intent.getParcelableExtra<Intent>("extra_intent")?.let { startActivity(it) }
        MMKV.mmkvWithID("default_name_mmkv").putBoolean("enter_main", true)
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(
            this@MainActivity::class.java.name
        )
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    // Records the key press for monitoring, then defers fully to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this@MainActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Hooks activity-lifecycle `onStart`.
     *  */
    override fun onStart() {
        // The start notification goes out before super.onStart, and the end hook runs after it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(
            this@MainActivity::class.java.name
        )
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    /**
     * Hooks activity-lifecycle `onStop`.
     *  */
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(
            this@MainActivity::class.java.name
        )
        super.onStop()
    }

    /**
     * Hooks activity creation.
     *  */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's creation work, including
        // initFragment and initData2 if BaseActivity runs them there, falls inside the trace.
        QAPMTraceEngine.startTracing(
            this@MainActivity::class.java.name
        )
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger2.infoTagged(TAG, "onSaveInstanceState")
        // 传入空Bundle，默认状态不写入outState
        super.onSaveInstanceState(Bundle())
        // Only apkUri survives recreation, stored as its string form and only when it is non-null.
        apkUri?.run {
            outState.putString("apkUri", toString())
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN means the app's UI is no longer visible. Only that level turns
        // ActivityStack tracking back on.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Logger2.errorTagged(TAG, "background...")
            ActivityStack.enabled = true
        }
    }

    /**
     * Back pressed interceptions.
     *
     * The current page may consume the back press; otherwise a toast is shown,
     * and a second back press within a short while finishes the mainActivity.
     *
     */
    override fun onBackPressed() {
        // Example: on COOPERATION_PAGE with no scroll in progress, consumed is false, so the press
        // goes to the double-press check.
        val consumed = if (isPageScrolling) {
            // 滑动过程中，不做处理
            true
        } else {
            when (findViewCached<ViewPager2>(R.id.viewPager).currentItem) {
                COOPERATION_PAGE, ME_PAGE -> {
                    false
                }
                HOME_PAGE -> {
                    homeFragment.onBackPressed()
                }
                else -> {
                    // 获取当前文件浏览器fragment
                    val browserFragment = getCurrentBrowserFragment()
                    // The elvis branch applies only when no browser page is open. It asks the
                    // space fragment only if the pager is on SPACE_PAGE, and otherwise reports the
                    // press as not consumed.
                    browserFragment?.onBackPressed() ?:
                    if (findViewCached<ViewPager2>(R.id.viewPager).currentItem == SPACE_PAGE) {
                        fileFragment.onBackPressed()
                    } else false
                }
            }
        }
        if (consumed) {
            return
        }
        // 双击判断，快速点两次退出
        if (!backPressedHelper.isDoubleClick()) {
            showToastRes(R.string.press_again_to_quit)
        } else {
            // 退出默认实现
            isForeground = false
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.enabled = true
        isForeground = false
        Logger2.flush()
        // The shutdown runs on AsyncExecutors.scope because lifecycleScope is already cancelled
        // once the activity is destroyed.
        AsyncExecutors.scope.launch { mainActivityShutdown() }
    }

    /**
     * 跳转到指定位置
     */
    private fun handleTabIntent() {
        // 跳转到指定位置
        if (intent.hasExtra(TAB_INDEX)) {
            // An index above ME_PAGE is reset to home. Example: 7 becomes 0 and clicks the home
            // tab. A negative index matches no branch and does nothing.
            var index = intent.getIntExtra(TAB_INDEX, HOME_PAGE)
            if (index > ME_PAGE) {
                index = HOME_PAGE
            }
            val indicators = findViewCached<MainPageIndicators>(R.id.pageIndicators)
            when (index) {
                HOME_PAGE -> indicators.homeTabContainer.performClick()
                COOPERATION_PAGE -> indicators.cooperationTabContainer.performClick()
                SPACE_PAGE -> indicators.spaceTabContainer.performClick()
                ME_PAGE -> indicators.meTabContainer.performClick()
            }
            // The sub-tab index is applied only together with the space tab. It needs
            // fileFragment's view to exist, or requireView throws IllegalStateException.
            if (index == SPACE_PAGE && intent.hasExtra(SPACE_INDEX)) {
                fileFragment.requireView().findViewById<CosTabLayout>(R.id.cosTabLayout)
                    .setIndex(intent.getIntExtra(SPACE_INDEX, 0))
                intent.removeExtra(SPACE_INDEX)
            }
            // The extras are removed once handled, so a later call on the same intent does not
            // switch tabs again.
            intent.removeExtra(TAB_INDEX)
        }
    }

    /**
     * Get current browser fragment, the fullscreen fragment.
     */
    private fun getCurrentBrowserFragment(): BrowserFragment? {
        // The adapter's list must be a LinkedList whose last element is a BrowserFragment, or the
        // casts throw ClassCastException. An empty list means no browser page is open.
        return if ((pagerAdapter.activityOrExtras as LinkedList<*>).isNotEmpty()) {
            (pagerAdapter.activityOrExtras as LinkedList<*>).last() as BrowserFragment
        } else null
    }

    /**
     * Switches to the tab at [position].
     */
    private fun selectTab(position: Int) {
        // The title is updated before the page switch, so the header already matches the new tab.
        updateTitleBar(position)
        Logger2.infoTagged(TAG, "click tab index:$position")
        // 切换tab
        when (position) {
            HOME_PAGE, COOPERATION_PAGE -> {
                // The second argument is false, so the page jumps without a smooth scroll.
                findViewCached<ViewPager2>(R.id.viewPager).setCurrentItem(position, false)
            }

            SPACE_PAGE -> {
                // Unlike the other tabs, the space tab goes to the position returned by the
                // adapter's adjustPosition, not to the raw index 2.
                findViewCached<ViewPager2>(R.id.viewPager).setCurrentItem(pagerAdapter.adjustPosition(SPACE_PAGE), false)
            }

            ME_PAGE -> {
                findViewCached<ViewPager2>(R.id.viewPager).setCurrentItem(position, false)
            }
        }
    }

    /**
     * Updates the title bar for the tab at [position].
     */
    fun updateTitleBar(position: Int) {
        // The title group hides only when browser pages are open on the space tab. Example:
        // position 2 with one browser page hides it, while position 2 with none, or any other
        // position, shows it.
        findViewCached<Group>(R.id.groupTitle).setVisibleIf(browserFragmentsManager.browserCount() == 0 || position != SPACE_PAGE)
        findViewCached<View>(R.id.vMessage).setGoneIf(false)
        findViewCached<TextView>(R.id.tvMessageCount).setGoneIf(false)
        findViewCached<ImageView>(R.id.ivLogo).setVisibleIf(position == HOME_PAGE)
        // The home tab uses the configurable titleTextSize, and every other tab resets to 20f, so
        // switching back to home restores the custom size.
        findViewCached<TextView>(R.id.tvName).textSize = if (position == HOME_PAGE) titleTextSize else 20f
        when (position) {
            HOME_PAGE -> {
                findViewCached<TextView>(R.id.tvName).text = workspaceTitle
            }
            COOPERATION_PAGE -> {
                findViewCached<TextView>(R.id.tvName).text = ResourcesUtils.getString(R.string.tab_cooperation)
            }
            SPACE_PAGE -> {
                findViewCached<TextView>(R.id.tvName).text = ResourcesUtils.getString(R.string.tab_space)
            }
            ME_PAGE -> {
                findViewCached<TextView>(R.id.tvName).text = ResourcesUtils.getString(R.string.tab_me)
            }
        }
    }

    /**
     * Finds a view by id, caching the result.
     */
    fun <T : View?> findViewCached(id: Int): T {
        // Each id is looked up once, and later calls return the stored view even if the hierarchy
        // changes. The cast is unchecked, so asking for the wrong T fails with ClassCastException
        // where the value is used.
        return viewCache.getOrPut(id) {
            findViewById(id)
        } as T
    }

    /**
     * 首页toolbar
     * */
    override fun getToolBar(): CosToolbar {
        // requireView throws IllegalStateException if the home fragment's view has not been
        // created yet.
        return homeFragment.requireView().findViewById(R.id.cosToolbar)
    }

    /**
     * 获取当前toolbar
     */
    override fun getCurrentToolBar(): CosToolbar? {
        // Only a SpaceFileTabFragment at the selected page provides a toolbar. Every other page
        // yields null.
        when (val fragment = pagerAdapter.getFragment(selectedPage)) {
            is SpaceFileTabFragment -> {
                return fragment.requireView().findViewById(R.id.cosToolbar)
            }
        }
        return null
    }

    /**
     * 收缩导航栏。
     * */
    override fun collapseAppBar() {
        // The second argument is false, so the app bar collapses without animation. expandAppBar
        // mirrors this.
        homeFragment.requireView().findViewById<AppBarLayout>(R.id.appbarlayout).setExpanded(false, false)
    }

    /**
     * 展开导航栏。
     * */
    override fun expandAppBar() {
        homeFragment.requireView().findViewById<AppBarLayout>(R.id.appbarlayout).setExpanded(true, false)
    }

    override fun getUploadButton(): FloatingActionButton {
        return fileFragment.requireView().findViewById(R.id.btnUpload)
    }

    override fun updateHeaderVisibility() {
        // Uses the same visibility rule as updateTitleBar, but based on the pager's current item
        // instead of a passed position. It also shows the indicators again after hideHeaderViews.
        findViewCached<Group>(R.id.groupTitle).setVisibleIf(browserFragmentsManager.browserCount() == 0 || findViewCached<ViewPager2>(R.id.viewPager).currentItem != SPACE_PAGE)
        findViewCached<View>(R.id.vMessage).setGoneIf(false)
        findViewCached<TextView>(R.id.tvMessageCount).setGoneIf(false)
        findViewCached<ImageView>(R.id.ivLogo).setVisibleIf(findViewCached<ViewPager2>(R.id.viewPager).currentItem == HOME_PAGE)
        findViewCached<MainPageIndicators>(R.id.pageIndicators).setVisible()
    }

    override fun hideHeaderViews() {
        // Hides the title, the message views and the tab indicators, but not the logo.
        // updateHeaderVisibility brings them back.
        findViewCached<Group>(R.id.groupTitle).setGone()
        findViewCached<View>(R.id.vMessage).setGone()
        findViewCached<TextView>(R.id.tvMessageCount).setGone()
        findViewCached<MainPageIndicators>(R.id.pageIndicators).setGone()
    }

    fun updateFileFragmentState() {
        val browserCount = browserFragmentsManager.browserCount()
        // Any open browser page sends the space fragment to the background. When the stack is
        // empty, it is brought to the foreground.
        if (browserCount > 0) {
            // 隐藏文件fragment
            Logger2.debug("fileFragment.onBackground()")
            fileFragment.onBackground()
        } else {
            // 显示文件fragment
            fileFragment.onForeground()
            Logger2.debug("fileFragment.onForeground()")
        }
    }

    override fun getBrowserFragmentsManager(): BrowserFragmentsManager = browserFragmentsManager

    companion object {
        private const val TAG = "MainActivity"

        const val TAB_INDEX = "tab_index"
        /**
         * These indices are the pager positions fixed by the order of fragmentList in
         * initFragment.
         */
        const val HOME_PAGE = 0
        const val COOPERATION_PAGE = 1
        const val SPACE_PAGE = 2
        const val ME_PAGE = 3

        const val SPACE_INDEX = "space_index"

        /**
         * Whether a MainActivity instance is active.
         */
        var isForeground = false
    }
}
