/*
 * Runs the file-search page. It offers a keyword box with recent history, a row of type tabs, a
 * side filter panel for scope, content, time, size and updater, and a FileSearchResultFragment
 * that shows the results. initData2 starts three lifecycle-scoped collectors, and initFragment
 * reads the intent, wires every view and adds the result fragment. Filter choices are kept as the
 * selected state and tags of panel views; applySortFilters turns them into a SearchSortInfo stored
 * as the tag of searchSortView, and executeSearch reads that tag back, cancels the view model's
 * previous job and launches a new one. sizeSortView, timeSortView and userSortView remember the
 * last applied options, so closing the panel in updateSortPanel can roll back choices that were
 * never applied.
 */
package com.tencent.dcloud.block.search.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datetime.addDays
import app.datetime.formatInZone
import app.deviceinfo.NetworkStateTracker
import app.dialog.ValidPeriodPicker
import app.dialog.isViewVisible
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.account.SearchService
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.files2.showToastText
import app.groupselect.ClickHandlers
import app.login.NavigationClickListener
import app.login.SearchPageClickDispatcher
import app.login.SearchPageClickForwarder
import app.search3.SearchHistoryBinder
import app.search3.SearchHistoryViewData
import app.search4.DistinctFlowCollector
import app.search4.EndDatePickedAction
import app.search4.FileSearchClickListener
import app.search4.FileSearchTypeClickListener
import app.search4.ResetSearchFlagLambda
import app.search4.SearchFocusChangeListener
import app.search4.SearchSortInfo
import app.search4.SearchTabSelectedListener
import app.search4.SearchTextWatcher
import app.search4.SizeRange
import app.search4.StartDatePickedAction
import app.search4.TabLabel
import app.search4.TabSelectRunnable
import app.search4.TeamUserEventFilter
import app.service.BeaconReporter
import app.service.EventBus
import app.service.findBlock
import app.share5.ResultCallback
import app.sync.ErrorCodes
import app.team.usersearch.SearchEditorActionListener
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.user.model.SearchByType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.dcloud.common.widget.view.LeftDrawableCenterTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@QAPMInstrumented
@Route(path = "/search/filesearch")
class FileSearchActivity : BaseActivity(R.layout.activity_file_search, false) {

    /**
     * Built with the activity and added in initFragment with the intent extras as its arguments.
     * Its mViewModel supplies spaceId, which decides hasSearchScope, and job, which holds the
     * running search so executeSearch can cancel it.
     */
    val resultFragment = FileSearchResultFragment()

    var spaceName: String? = null
    /**
     * Decoded once from the "searchType" intent extra. It picks the hint, the icon and the first
     * tab to select, and is not changed afterwards; later tab changes go to currentTabType.
     */
    var searchType: SearchType = SearchType.All
    /**
     * Renders SearchHistoryViewData rows in recyclerHistory through the SearchHistoryBinder
     * registered in initFragment.
     */
    val historyAdapter = DiffItemAdapter()
    /**
     * Bytes in one mebibyte, 1,048,576. The size presets in applySortFilters multiply it: for
     * example MB * 25 = 26,214,400 bytes and MB * 1024 = 1,073,741,824 bytes.
     */
    val MB = 1024 * 1024L
    /**
     * The tab type that the filter rules are judged against: supportsContentSearch, the Dir checks
     * in updateSortPanel, and the size part of updateSearchCondition. It starts as searchType and
     * is replaced by selectTab.
     */
    var currentTabType: SearchType = SearchType.All
    /**
     * 按扩展名检索时的扩展名，为空时不限
     */
    var extName: String? = null
    /**
     * Filled once in initFragment with one Tab per SearchType in the tab array. selectTab reads it
     * with getValue, so asking for a type that has no entry throws NoSuchElementException.
     */
    val tabs = mutableMapOf<SearchType, TabLayout.Tab>()

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /** 类型 */
    val typeClickListener: (View) -> Unit = {
        selectSearchTypeOption(it)
    }

    /** 范围 */
    val scopeClickListener: (View) -> Unit = {
        selectScopeOption(it)
    }

    /** 时间 */
    val timeClickListener: (View) -> Unit = {
        selectTimeOption(it)
    }

    /** 大小 */
    val sizeClickListener: (View) -> Unit = {
        selectSizeOption(it)
    }

    val calendar: Calendar = Calendar.getInstance()


    /**
     * Starts three independent coroutines in lifecycleScope. Each collect suspends for as long as
     * its flow runs, so the three cannot share one launch. All three are cancelled with the
     * activity's lifecycle.
     */
    public override fun initData2(savedInstanceState: Bundle?) {
        // Observe network changes
        lifecycleScope.launch {
            // Network state changes go to PoorNetworkCollector; onResume separately re-reads the
            // current state to set the poor-network banner.
            NetworkStateTracker.observeState()
                .collect(PoorNetworkCollector(this@FileSearchActivity))
        }
        // Load recent search history from database
        lifecycleScope.launch {
            // When the search database is not yet set, findBlock<IBSearch>() is called first. If
            // the field is still null after that, the coroutine throws DATABASE_NOT_FOUND and no
            // history is shown.
            if (SearchService.searchDatabase == null) {
                findBlock<IBSearch>()
            }
            val searchDao = SearchService.searchDatabase ?: throw ErrorCodes.DATABASE_NOT_FOUND
            // Each emission of the observed history, requested with the argument 6, is handed to
            // HistoryCollector.
            searchDao.observeSearch(6)
                .collect(HistoryCollector(this@FileSearchActivity))
        }
        lifecycleScope.launch {
            // The collectors are nested, so each TeamUserEvent reaches DistinctFlowCollector
            // first, then TeamUserEventFilter, and only then TeamUserCollector on this activity.
            EventBus.observe<TeamUserEvent>()
                .collect(DistinctFlowCollector<TeamUserEvent>(TeamUserEventFilter(TeamUserCollector(this@FileSearchActivity))))
        }
    }

    /**
     * Sets up the whole page in one pass. It decodes the intent, picks the hint and icon, wires
     * history, adds the result fragment, attaches every click listener, builds the tabs, and
     * resets the filter panel to its defaults.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        val searchTypeIndex = intent.getIntExtra("searchType", SearchType.All.ordinal)
        // The extra holds an enum ordinal; any negative value falls back to All. An index at or
        // beyond SearchType.values().size throws, so callers must pass a valid ordinal.
        searchType = if (searchTypeIndex >= 0) SearchType.values()[searchTypeIndex] else SearchType.All
        currentTabType = searchType

        // Initial layout: the history area (clCommon) is shown, while the nav bar, the tabs and
        // the divider stay hidden until showSearchPanel swaps them.
        findViewById<ImageView>(R.id.ivBack).setGone() // 默认隐藏
        findViewById<View>(R.id.clCommon).setVisible()
        findViewById<View>(R.id.searchNav).setGone()
        findViewById<FrameLayout>(R.id.tabLayoutContent).setGone()
        findViewById<View>(R.id.divider_line).setGone()

        val drawableStart: Int
        // Each specific type gets its own icon and a hint of the "search" string followed by the
        // type name; for example, Word gives search_word plus the search text followed by "Word".
        // All and any other type use the generic search icon, and the hint comes from the
        // "spaceName" extra, which may be null.
        val hint = when (searchType) {
            SearchType.File -> {
                drawableStart = R.drawable.search_file
                ResourcesUtils.getString(R.string.search) + ResourcesUtils.getString(R.string.file)
            }
            SearchType.Image -> {
                drawableStart = R.drawable.search_image
                ResourcesUtils.getString(R.string.search) + ResourcesUtils.getString(R.string.image)
            }
            SearchType.Video -> {
                drawableStart = R.drawable.search_video
                ResourcesUtils.getString(R.string.search) + ResourcesUtils.getString(R.string.video)
            }
            SearchType.Audio -> {
                drawableStart = R.drawable.search_audio
                ResourcesUtils.getString(R.string.search) + ResourcesUtils.getString(R.string.audio)
            }
            SearchType.Dir -> {
                drawableStart = R.drawable.search_folder
                ResourcesUtils.getString(R.string.search) + ResourcesUtils.getString(R.string.folder)
            }
            SearchType.Word -> {
                drawableStart = R.drawable.search_word
                ResourcesUtils.getString(R.string.search) + "Word"
            }
            SearchType.Excel -> {
                drawableStart = R.drawable.search_excel
                ResourcesUtils.getString(R.string.search) + "Excel"
            }
            SearchType.Powerpoint -> {
                drawableStart = R.drawable.search_ppt
                ResourcesUtils.getString(R.string.search) + "PPT"
            }
            SearchType.PDF -> {
                drawableStart = R.drawable.search_pdf
                ResourcesUtils.getString(R.string.search) + "PDF"
            }
            else -> {
                drawableStart = R.drawable.widget_search_icon
                intent.getStringExtra("spaceName")
            }
        }

        findViewById<ClearEditText>(R.id.etSearch).hint = hint
        findViewById<ClearEditText>(R.id.etSearch).setCompoundDrawablesWithIntrinsicBounds(drawableStart, 0, 0, 0)
        // Only shows a toast; the page still builds and searching stays possible.
        if (intent.getBooleanExtra("noSupportSearch", false)) {
            this.showToastText("暂不支持外部协作群组中的内容检索")
        }
        // Tapping a history row copies its keyword into the box and searches with
        // executeSearch(null), so the filters stored on searchSortView apply unchanged. Deleting a
        // row removes it from the database in a coroutine.
        historyAdapter.register(
            SearchHistoryViewData::class.java,
            SearchHistoryBinder(object : SearchHistoryBinder.SearchHistoryListener {
                override fun onHistoryItemClick(holder: ItemViewHolder, item: SearchHistoryViewData) {
                    findViewById<ClearEditText>(R.id.etSearch).setText(item.searchHistory.keyword)
                    executeSearch(null)
                }

                override fun onHistoryItemDelete(holder: ItemViewHolder, item: SearchHistoryViewData) {
                    lifecycleScope.launch {
                        removeSearchHistory(item)
                    }
                }
            }))

        findViewById<RecyclerView>(R.id.recyclerHistory).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerHistory).adapter = historyAdapter

        // 将 Intent 的 extras 传递给 Fragment 的 arguments 参数。
        resultFragment.arguments = intent.extras

        // Called on the fragment object before the transaction below adds it.
        resultFragment.onForeground()

        // commit() only schedules the add, so the fragment's own views do not exist yet when the
        // lines below run.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainerView, resultFragment)
            .commit()

        // Lets the result fragment report completed loads back to this activity through
        // DataLoadCompleteRef.
        resultFragment.onDataChanged = DataLoadCompleteRef(this@FileSearchActivity)

        // Each listener gets this activity plus an index. The listener class together with the
        // index selects the action, so changing either one rewires the view.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, DEFAULT_INDEX))
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 1))
        findViewById<ImageView>(R.id.ivClearHistory).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 2))
        findViewById<ClearEditText>(R.id.etSearch).onFocusChangeListener = SearchFocusChangeListener(this@FileSearchActivity)
        findViewById<ClearEditText>(R.id.etSearch).addTextChangedListener(SearchTextWatcher())
        findViewById<ClearEditText>(R.id.etSearch).setOnEditorActionListener(SearchEditorActionListener(this@FileSearchActivity, 1))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypeFolder).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 2))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypeFile).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 3))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypeImage).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 3))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypeVideo).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 4))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypeAudio).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 4))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypeWord).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 5))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypeExcel).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 5))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypePpt).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, DEFAULT_INDEX))
        findViewById<LeftDrawableCenterTextView>(R.id.tvTypePdf).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 1))

        // This local array shadows the tabs field, which is why the loop writes through this.tabs.
        // The ids run from 100 to 1000 in steps of 100, one per type.
        val tabs = arrayOf(
            TabLabel("全部", SearchType.All, 100),
            TabLabel("文件夹", SearchType.Dir, 200),
            TabLabel("文件", SearchType.File, 300),
            TabLabel("图片", SearchType.Image, 400),
            TabLabel("视频", SearchType.Video, 500),
            TabLabel("音频", SearchType.Audio, 600),
            TabLabel("Word", SearchType.Word, 700),
            TabLabel("Excel", SearchType.Excel, 800),
            TabLabel("PPT", SearchType.Powerpoint, 900),
            TabLabel("PDF", SearchType.PDF, 1000)
        )

        // Tabs are added in array order. Each tab carries its TabLabel as its tag, so listeners
        // can read the type back from a selected tab.
        for (tabData in tabs) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
            tab.text = tabData.name
            tab.id = tabData.id
            tab.tag = tabData
            findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
            this.tabs[tabData.type] = tab
        }

        // Registered only after every tab is added, so TabLayout's automatic selection of the
        // first added tab is not delivered to this listener.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(SearchTabSelectedListener(this@FileSearchActivity))

        val tab = this.tabs[searchType]
        if (tab != null) {
            // Posted to the TabLayout's queue, so the selection of the intent's type runs after
            // the tabs are laid out. If that type has no tab, nothing is selected.
            findViewById<TabLayout>(R.id.tabLayout).post(TabSelectRunnable(this@FileSearchActivity, tab, 0))
        }

        findViewById<ImageView>(R.id.sortItem).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 9))
        // Stays hidden until executeSearch shows it.
        findViewById<LinearProgressIndicator>(R.id.searchProgress).setGone()

        // Puts the panel into its default state (current directory, all content, no time limit, no
        // size limit) before any listener can fire. It also seeds timeSortView and sizeSortView.
        resetSortViews()
        // Each filter option forwards its view to the lambda for its group. The lambda makes that
        // view the only selected one among the group's options, and nothing is applied until
        // sortOk is tapped.
        findViewById<TextView>(R.id.sortCurrentDir).setOnClickListener(SearchPageClickForwarder(scopeClickListener, 6))
        findViewById<TextView>(R.id.sortCurrentSpace).setOnClickListener(SearchPageClickDispatcher(scopeClickListener, 10))
        findViewById<TextView>(R.id.sortAllSpace).setOnClickListener(SearchPageClickForwarder(scopeClickListener, 12))
        findViewById<TextView>(R.id.sortAll).setOnClickListener(SearchPageClickDispatcher(typeClickListener, 11))
        findViewById<TextView>(R.id.sortFileName).setOnClickListener(SearchPageClickForwarder(typeClickListener, 13))
        findViewById<TextView>(R.id.sortFileContent).setOnClickListener(SearchPageClickDispatcher(typeClickListener, 12))
        findViewById<TextView>(R.id.sortNoLimit).setOnClickListener(SearchPageClickForwarder(timeClickListener, 14))
        findViewById<TextView>(R.id.sortOneDay).setOnClickListener(SearchPageClickDispatcher(timeClickListener, 13))
        findViewById<TextView>(R.id.sortOneWeek).setOnClickListener(SearchPageClickForwarder(timeClickListener, 15))
        findViewById<TextView>(R.id.sortOneMonth).setOnClickListener(SearchPageClickDispatcher(timeClickListener, 14))
        findViewById<TextView>(R.id.sortOneYear).setOnClickListener(SearchPageClickDispatcher(timeClickListener, 5))
        findViewById<TextView>(R.id.sortTimeStart).setOnClickListener(SearchPageClickForwarder(timeClickListener, 7))
        findViewById<TextView>(R.id.sortTimeEnd).setOnClickListener(SearchPageClickDispatcher(timeClickListener, 6))
        findViewById<TextView>(R.id.sortSizeNoLimit).setOnClickListener(SearchPageClickForwarder(sizeClickListener, 8))
        findViewById<TextView>(R.id.sortSize5).setOnClickListener(SearchPageClickDispatcher(sizeClickListener, 7))
        findViewById<TextView>(R.id.sortSize25).setOnClickListener(SearchPageClickForwarder(sizeClickListener, 9))
        findViewById<TextView>(R.id.sortSize100).setOnClickListener(SearchPageClickDispatcher(sizeClickListener, 8))
        findViewById<TextView>(R.id.sortSize1G).setOnClickListener(SearchPageClickForwarder(sizeClickListener, 10))
        findViewById<TextView>(R.id.sortSizeMore1G).setOnClickListener(SearchPageClickDispatcher(sizeClickListener, 9))
        findViewById<TextView>(R.id.sortSizeCustom).setOnClickListener(SearchPageClickForwarder(sizeClickListener, 11))
        findViewById<TextView>(R.id.sortMoreUser).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 6))
        findViewById<TextView>(R.id.sortUserAdd).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 6))
        findViewById<TextView>(R.id.sortOk).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 7))
        findViewById<TextView>(R.id.sortReset).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 7))
        // Taps outside the panel go to the shared NavigationClickListener.fileSearch handler.
        findViewById<View>(R.id.outSpace).setOnClickListener(NavigationClickListener.fileSearch)
        findViewById<View>(R.id.searchSortView).setOnClickListener(ClickHandlers.noOp) // 拦截事件，防穿透

        findViewById<TextView>(R.id.conditionReset).setOnClickListener(FileSearchClickListener(this@FileSearchActivity, 8))
        findViewById<LinearLayout>(R.id.searchTips).setOnClickListener(FileSearchTypeClickListener(this@FileSearchActivity, 8))

        // Lets the result fragment's action clicks reach this activity through
        // ResetSearchFlagLambda.
        resultFragment.onActionClick = ResetSearchFlagLambda(this)

    }

    /**
     * QAPM begin and end hooks bracket super.onResume().
     */
    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(FileSearchActivity::class.java.name)
        super.onResume()
        // The state is re-read on every resume, so the banner is correct even when no change was
        // emitted while the page was in the background. It is hidden when the network is available
        // and shown otherwise.
        val networkState = NetworkStateTracker.getCurrentState()
        findViewById<View>(R.id.clPoorNetwork).setGoneIf(networkState.isAvailable())
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Selects from only when it is the very same view object as to; otherwise from is deselected,
     * and a null to deselects it. Calling this for every option in a group with the same target
     * gives radio-button behaviour.
     */
    internal fun setSelectedState(from: View, to: View?) {
        from.isSelected = from == to
    }

    /**
     * 删除一条检索历史
     */
    private suspend fun removeSearchHistory(item: SearchHistoryViewData) {
        // Does nothing when the search database has not been set.
        SearchService.searchDatabase?.deleteHistory(item.searchHistory)
    }

    /**
     * Switches to the results layout and updates currentTabType before the selection is posted, so
     * filter checks made afterwards already see the new type.
     */
    fun selectTab(type: SearchType) {
        showSearchPanel()
        currentTabType = type
        val tab = tabs.getValue(type)
        findViewById<TabLayout>(R.id.tabLayout).post(TabSelectRunnable(this@FileSearchActivity, tab, 1))
    }

    /**
     * 显示检索内容，隐藏历史检索
     */
    fun showSearchPanel() {
        // The exact inverse of the initial layout set in initFragment: history is hidden, and the
        // nav, tabs and divider are shown.
        findViewById<View>(R.id.clCommon).setGone()
        findViewById<View>(R.id.searchNav).setVisible()
        findViewById<FrameLayout>(R.id.tabLayoutContent).setVisible()
        findViewById<View>(R.id.divider_line).setVisible()
    }

    /**
     * Restores every panel option to its default and clears the saved values kept in view tags.
     */
    fun resetSortViews() {
        // 重置 范围 选项
        selectScopeOption(findViewById<TextView>(R.id.sortCurrentDir))

        // 重置 内容 选项
        selectSearchTypeOption(findViewById<TextView>(R.id.sortAll))

        // 清空 时间 选项
        selectTimeOption(findViewById<TextView>(R.id.sortNoLimit))
        // The custom start and end labels and their saved epoch-millisecond tags are cleared
        // together, so a later restore cannot show a stale date.
        findViewById<TextView>(R.id.sortTimeStart).text = "起始时间"
        findViewById<TextView>(R.id.sortTimeStart).tag = null
        findViewById<TextView>(R.id.sortTimeEnd).text = "终止时间"
        findViewById<TextView>(R.id.sortTimeEnd).tag = null

        // 清空 大小 选项
        selectSizeOption(findViewById<TextView>(R.id.sortSizeNoLimit))
        // Clearing the tag drops the stored SizeRange, so a custom size has to be set again before
        // it can be applied.
        findViewById<TextView>(R.id.sortSizeCustom).text = "自定义"
        findViewById<TextView>(R.id.sortSizeCustom).tag = null

        // 清空 更新者 选项
        findViewById<TextView>(R.id.sortMoreUser).isSelected = false
        // The updater chip is deselected, hidden and loses its stored user list.
        findViewById<TextView>(R.id.sortMoreUser).setGone()
        findViewById<TextView>(R.id.sortMoreUser).tag = null

        // 清空搜索条件
        findViewById<View>(R.id.searchSortView).tag = null
        // A null searchSortView tag makes the next executeSearch start from a fresh
        // SearchSortInfo(). The remembered views point at the defaults, so closing the panel now
        // rolls back to them.
        sizeSortView = findViewById<TextView>(R.id.sortSizeNoLimit)
        timeSortView = findViewById<TextView>(R.id.sortNoLimit)
        userSortView = null
    }

    /**
     * 是否是当前空间搜索
     */
    fun hasSearchScope(): Boolean {
        // True when the result fragment's view model holds a non-empty spaceId. It gates the scope
        // and updater groups in the panel, the scope value in applySortFilters, and the scope text
        // in the condition summary.
        return !resultFragment.mViewModel.spaceId.isNullOrEmpty()
    }

    /**
     * These hold the views of the last applied size, time and updater options. They are set by
     * applySortFilters and resetSortViews and read by updateSortPanel when the panel closes.
     * userSortView is only ever sortMoreUser or null.
     */
    var sizeSortView: TextView? = null
    var timeSortView: TextView? = null
    var userSortView: TextView? = null

    /**
     * 选择侧边筛选 "大小"
     */
    internal fun selectSizeOption(target: View) {
        // The six presets are updated first. Picking custom therefore clears them all, and custom
        // becomes selected only after the custom-size screen returns RESULT_OK. If that screen is
        // cancelled, no size option stays selected.
        setSelectedState(findViewById<TextView>(R.id.sortSizeNoLimit), target)
        setSelectedState(findViewById<TextView>(R.id.sortSize5), target)
        setSelectedState(findViewById<TextView>(R.id.sortSize25), target)
        setSelectedState(findViewById<TextView>(R.id.sortSize100), target)
        setSelectedState(findViewById<TextView>(R.id.sortSize1G), target)
        setSelectedState(findViewById<TextView>(R.id.sortSizeMore1G), target)

        // 自定义选项 打开自定义大小页面
        if (target == findViewById<TextView>(R.id.sortSizeCustom)) {

            // The bundle preloads the custom-size screen. It carries the saved range, or -1 for
            // min and max when none is saved.
            val data = Bundle()

            // The elvis only fires when the tag is null. A non-null tag that is not a SizeRange
            // makes let return Unit, so the bundle stays empty.
            findViewById<TextView>(R.id.sortSizeCustom).tag?.let {
                if (it is SizeRange) {
                    data.putLong("min_size_key", it.minSize)
                    data.putLong("min_size_unit_key", it.minSizeUnit)
                    data.putLong("max_size_key", it.maxSize)
                    data.putLong("max_size_unit_key", it.maxSizeUnit)
                }
            } ?: run {
                data.putLong("min_size_key", -1)
                data.putLong("max_size_key", -1)
            }


            // Only RESULT_OK with non-null data updates the view, and missing long extras read as
            // 0. The label becomes the returned show_size_key text, and the SizeRange tag is what
            // applySortFilters later converts to bytes.
            val customSizeCallback = object : ResultCallback {
                override fun onResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        data?.let { itemData ->
                            val minSize = itemData.getLongExtra("min_size_key", 0)
                            val minSizeUnit = itemData.getLongExtra("min_size_unit_key", 0)
                            val maxSize = itemData.getLongExtra("max_size_key", 0)
                            val maxSizeUnit = itemData.getLongExtra("max_size_unit_key", 0)
                            val showSize = itemData.getStringExtra("show_size_key")

                            findViewById<TextView>(R.id.sortSizeCustom).text = showSize
                            findViewById<TextView>(R.id.sortSizeCustom).tag = SizeRange(
                                minSize = minSize,
                                minSizeUnit = minSizeUnit,
                                maxSize = maxSize,
                                maxSizeUnit = maxSizeUnit,
                                showSize = showSize
                            )
                            // target is the custom view itself here, so this selects it.
                            setSelectedState(findViewById<TextView>(R.id.sortSizeCustom), target)
                        }
                    }
                }
            }

            // This local intent shadows Activity.intent. The fragment to show inside
            // CommonFragmentActivity is passed as a class object under "className", and the result
            // comes back through activityLauncher into customSizeCallback.
            val intent = Intent(this@FileSearchActivity, CommonFragmentActivity::class.java)
            intent.putExtras(data)
            intent.putExtra("className", CustomSizeFragment::class.java)
            activityLauncher.launch(intent, ActivityResultListener(customSizeCallback))
        } else {
            setSelectedState(findViewById<TextView>(R.id.sortSizeCustom), target)
        }
    }

    /**
     * 选择侧边筛选 "时间"
     */
    internal fun selectTimeOption(target: View) {
        // The five presets are updated first. Tapping start or end opens a date picker seeded with
        // that view's tag parsed as epoch milliseconds; the tag has to be null or numeric text.
        // StartDatePickedAction or EndDatePickedAction receives the pick.
        setSelectedState(findViewById<TextView>(R.id.sortNoLimit), target)
        setSelectedState(findViewById<TextView>(R.id.sortOneDay), target)
        setSelectedState(findViewById<TextView>(R.id.sortOneWeek), target)
        setSelectedState(findViewById<TextView>(R.id.sortOneMonth), target)
        setSelectedState(findViewById<TextView>(R.id.sortOneYear), target)

        // 是自定义开始或结束时间
        if (target == findViewById<TextView>(R.id.sortTimeStart)
            || target == findViewById<TextView>(R.id.sortTimeEnd)
        ) {
            if (target == findViewById<TextView>(R.id.sortTimeStart)) {
                ValidPeriodPicker(this@FileSearchActivity).show(
                    findViewById<TextView>(R.id.sortTimeStart),
                    findViewById<TextView>(R.id.sortTimeStart).tag?.toString()?.toLong(),
                    StartDatePickedAction(this@FileSearchActivity)
                )
            } else if (target == findViewById<TextView>(R.id.sortTimeEnd)) {
                ValidPeriodPicker(this@FileSearchActivity).show(
                    findViewById<TextView>(R.id.sortTimeEnd),
                    findViewById<TextView>(R.id.sortTimeEnd).tag?.toString()?.toLong(),
                    EndDatePickedAction(this@FileSearchActivity)
                )
            }
        } else {
            // Picking a preset deselects both custom ends and restores their labels. Their tags
            // are kept until the panel closes, where updateSortPanel or resetSortViews clears
            // them.
            setSelectedState(findViewById<TextView>(R.id.sortTimeStart), target)
            setSelectedState(findViewById<TextView>(R.id.sortTimeEnd), target)
            findViewById<TextView>(R.id.sortTimeStart).text = "起始时间"
            findViewById<TextView>(R.id.sortTimeEnd).text = "终止时间"
        }
    }

    /**
     * 选择侧边筛选 "内容"
     */
    internal fun selectSearchTypeOption(target: View) {
        // One radio group: all, file name only, or file content only.
        setSelectedState(findViewById<TextView>(R.id.sortAll), target)
        setSelectedState(findViewById<TextView>(R.id.sortFileName), target)
        setSelectedState(findViewById<TextView>(R.id.sortFileContent), target)
    }

    /**
     * 选择侧边筛选 "范围"
     */
    internal fun selectScopeOption(target: View) {
        // One radio group: current directory, current space, or all spaces.
        setSelectedState(findViewById<TextView>(R.id.sortCurrentDir), target)
        setSelectedState(findViewById<TextView>(R.id.sortCurrentSpace), target)
        setSelectedState(findViewById<TextView>(R.id.sortAllSpace), target)
    }

    /**
     * 是否可以选择"内容"
     */
    internal fun supportsContentSearch(): Boolean {
        // Content search is off for Video, Audio, Image, PDF and Dir. It is on for every other
        // type, including All, File, Word, Excel and Powerpoint.
        return when (currentTabType) {
            SearchType.Video,
            SearchType.Audio,
            SearchType.Image,
            SearchType.PDF,
            SearchType.Dir -> false
            else -> true
        }
    }

    /**
     * Runs a search with the trimmed keyword and the filters stored on searchSortView. Only
     * isAccurate == false changes anything; null or true keeps the stored accurate flag.
     */
    internal fun executeSearch(isAccurate: Boolean?) {
        // 获取完整文本
        val rawText = findViewById<ClearEditText>(R.id.etSearch).text.toString()
        // 去除首尾的空格
        val keyword = rawText.trim()

        // Shown before the work starts and left visible here.
        findViewById<LinearProgressIndicator>(R.id.searchProgress).setVisible()

        // 隐藏侧边筛选
        updateSortPanel(false)

        // The cast returns the stored object itself, so setting accurate = false also changes the
        // tag and carries into later searches. A tag of another type throws ClassCastException.
        var searchSortInfo = SearchSortInfo()
        findViewById<View>(R.id.searchSortView).tag?.let {
            searchSortInfo = it as SearchSortInfo
        }
        if (isAccurate == false) {
            searchSortInfo.accurate = false
        }

        // 显示检索内容，隐藏历史检索
        showSearchPanel()

        // 显示检索条件
        updateSearchCondition()

        // 取消上一次的搜索任务
        resultFragment.mViewModel.job?.cancel()

        // 获取并监测搜索结果
        resultFragment.mViewModel.job = lifecycleScope.launch { SearchExecutor(searchSortInfo, this@FileSearchActivity, keyword) }

        // 清除焦点
        findViewById<ClearEditText>(R.id.etSearch).clearFocus()
        // Moving focus to the root stops the edit text from taking focus back before the soft
        // keyboard is hidden.
        findViewById<ConstraintLayout>(R.id.clRoot).requestFocus()
        val searchView = findViewById<ClearEditText>(R.id.etSearch)
        (searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(searchView.windowToken, 0)
        // 此处埋点配置上报
        val event = BeaconReporter()
        // Two analytics events go out per search. The second reports the filter codes, for example
        // search_time "3" for the 30-day option.
        event.withPageAction("space_personal", "click")
        event.putParam("type", "else")
        event.sendEvent("personal_search", 0L)

        val searchEvent = BeaconReporter()
        searchEvent.putParam("search_time", searchSortInfo.searchTime)
        searchEvent.putParam("search_size", searchSortInfo.searchSize)
        searchEvent.putParam("search_updater", searchSortInfo.searchUpdater)
        searchEvent.sendEvent("search", 0L)
    }

    /**
     * Writes a summary of the applied filters into the bar above the results while the panel is
     * closed, and hides the bar while it is open. Each part ends in "、", and scope "dir", content
     * All, time "0" and size "0" add nothing. With default filters the text is empty, so the bar
     * hides and the plain sort icon returns.
     */
    fun updateSearchCondition() {
        if (findViewById<View>(R.id.searchSortView).isViewVisible()) {
            findViewById<RelativeLayout>(R.id.searchCondition).setGone()
        } else {
            var conditionContent = ""
            (findViewById<View>(R.id.searchSortView).tag as? SearchSortInfo)?.let {

                //空间范围条件添加
                if (hasSearchScope()) {
                    // Example: scope "all", content FileName on a File tab, time "2", size "1" and
                    // one updater named N build "全部空间、仅文件名、最近7天、0MB至5MB、N".
                    conditionContent += when (it.searchScope) {
                        "space" -> "当前空间、"
                        "all" -> "全部空间、"
                        else -> ""
                    }
                }

                // 内容选项添加
                if (supportsContentSearch()) {
                    conditionContent += when (it.searchContent) {
                        SearchByType.FileName -> {
                            "仅文件名、"
                        }
                        SearchByType.FileContents -> {
                            "仅文件内容、"
                        }
                        else -> {
                            ""
                        }
                    }
                }

                // 时间选项添加
                conditionContent += when (it.searchTime) {
                    "1" -> "最近1天、"
                    "2" -> "最近7天、"
                    "3" -> "最近30天、"
                    "4" -> "最近1年、"
                    "5" -> "自定义时间、"
                    else -> ""
                }

                // 文件夹是没有大小选项的
                if (currentTabType != SearchType.Dir) {
                    // 大小选项添加
                    conditionContent += when (it.searchSize) {
                        "1" -> "0MB至5MB、"
                        "2" -> "5MB至25MB、"
                        "3" -> "25MB至100MB、"
                        "4" -> "100MB至1GB、"
                        "5" -> "1GB以上、"
                        "6" -> "自定义大小、"
                        else -> ""
                    }
                }

                // 更新者选项
                it.creators?.let { creators ->
                    if (creators.isNotEmpty()) {
                        // With three updaters whose first is named N, the text is "N等3位更新者"; with
                        // one updater it is just the name.
                        val suffixContent=if (creators.size > 1) {
                            it.searchCreator + "等" + creators.size + "位更新者"
                        } else {
                            it.searchCreator
                        }
                        conditionContent += suffixContent
                    }
                }

                // Each part adds at most one trailing "、", so removing one character leaves a
                // clean list.
                if (conditionContent.endsWith("、")) {
                    conditionContent = conditionContent.substring(0, conditionContent.length - 1)
                }

            }


            // A non-empty summary also switches the sort icon to its highlighted form.
            if (conditionContent.isNotEmpty()) {
                findViewById<TextView>(R.id.conditionContent).text = conditionContent
                findViewById<RelativeLayout>(R.id.searchCondition).setVisible()
                findViewById<ImageView>(R.id.sortItem).setImageResource(R.drawable.svg_search_sort_sel)
            } else {
                findViewById<TextView>(R.id.conditionContent).text = ""
                findViewById<RelativeLayout>(R.id.searchCondition).setGone()
                findViewById<ImageView>(R.id.sortItem).setImageResource(R.drawable.svg_search_sort)
            }
        }
    }

    /**
     * 展开 搜索窗口
     */
    internal fun updateSortPanel(show: Boolean) {
        // Shows or hides the filter panel. While it is open, each group appears only when it
        // applies to the current tab and space. On close it rolls the options back to the last
        // applied ones and refreshes the summary.
        findViewById<View>(R.id.searchSortView).setVisibleIf(show)

        if (show) {
            findViewById<ImageView>(R.id.sortItem).setImageResource(R.drawable.svg_search_close)
            findViewById<Group>(R.id.sortContentGroup).setVisibleIf(supportsContentSearch())
            findViewById<Group>(R.id.sortScopeGroup).setVisibleIf(hasSearchScope())
            findViewById<Group>(R.id.sortUserGroup).setVisibleIf(hasSearchScope())
        } else {
            findViewById<ImageView>(R.id.sortItem).setImageResource(R.drawable.svg_search_sort)
        }

        // 面板关闭时恢复为已应用的筛选状态
        if (findViewById<View>(R.id.searchSortView).visibility == View.GONE) {
            // For a custom range the labels are rebuilt from the epoch-millisecond tags as
            // yyyy.MM.dd in the device zone; for example, 86,400,000 shows as 1970.01.02 in UTC.
            // For a preset both custom ends are cleared, tags included.
            timeSortView?.let { timeView ->
                setSelectedState(findViewById<TextView>(R.id.sortNoLimit), timeView)
                setSelectedState(findViewById<TextView>(R.id.sortOneDay), timeView)
                setSelectedState(findViewById<TextView>(R.id.sortOneWeek), timeView)
                setSelectedState(findViewById<TextView>(R.id.sortOneMonth), timeView)
                setSelectedState(findViewById<TextView>(R.id.sortOneYear), timeView)
                if (timeView == findViewById<TextView>(R.id.sortTimeStart)) {
                    findViewById<TextView>(R.id.sortTimeStart).tag?.toString()?.toLong()?.let {
                        findViewById<TextView>(R.id.sortTimeStart).text = Date(it).formatInZone(TimeZone.getDefault(), "yyyy.MM.dd")
                        findViewById<TextView>(R.id.sortTimeStart).isSelected = true
                    }
                    findViewById<TextView>(R.id.sortTimeEnd).tag?.toString()?.toLong()?.let {
                        findViewById<TextView>(R.id.sortTimeEnd).text = Date(it).formatInZone(TimeZone.getDefault(), "yyyy.MM.dd")
                        findViewById<TextView>(R.id.sortTimeEnd).isSelected = true
                    }
                } else {
                    findViewById<TextView>(R.id.sortTimeStart).text = "起始时间"
                    findViewById<TextView>(R.id.sortTimeEnd).text = "终止时间"
                    findViewById<TextView>(R.id.sortTimeStart).isSelected = false
                    findViewById<TextView>(R.id.sortTimeEnd).isSelected = false
                    findViewById<TextView>(R.id.sortTimeStart).tag = null
                    findViewById<TextView>(R.id.sortTimeEnd).tag = null
                }
            }

            // Same rollback for size. The custom label is rebuilt from its SizeRange's showSize,
            // and any other choice clears the custom option and its tag.
            sizeSortView?.let { sizeView ->
                setSelectedState(findViewById<TextView>(R.id.sortSizeNoLimit), sizeView)
                setSelectedState(findViewById<TextView>(R.id.sortSize5), sizeView)
                setSelectedState(findViewById<TextView>(R.id.sortSize25), sizeView)
                setSelectedState(findViewById<TextView>(R.id.sortSize100), sizeView)
                setSelectedState(findViewById<TextView>(R.id.sortSize1G), sizeView)
                setSelectedState(findViewById<TextView>(R.id.sortSizeMore1G), sizeView)
                if (sizeView == findViewById<TextView>(R.id.sortSizeCustom)) {
                    val sizeTag = findViewById<TextView>(R.id.sortSizeCustom).tag
                    if (sizeTag is SizeRange) {
                        findViewById<TextView>(R.id.sortSizeCustom).text = sizeTag.showSize
                        findViewById<TextView>(R.id.sortSizeCustom).isSelected = true
                    }
                } else {
                    findViewById<TextView>(R.id.sortSizeCustom).text = "自定义"
                    findViewById<TextView>(R.id.sortSizeCustom).isSelected = false
                    findViewById<TextView>(R.id.sortSizeCustom).tag = null
                }
            }

            // The updater chip is restored only when the last applied filter used it. The tag is
            // read as a list of TeamUser: one user shows that user's name, and any other count
            // shows the count, for example "3位成员".
            if (userSortView?.let { it == findViewById<View>(R.id.sortMoreUser) } == true) {
                findViewById<TextView>(R.id.sortMoreUser).tag?.let {
                    findViewById<TextView>(R.id.sortMoreUser).setVisible()
                    findViewById<TextView>(R.id.sortMoreUser).isSelected = true

                    @Suppress("UNCHECKED_CAST")
                    val ult = it as MutableList<TeamUser>
                    if (ult.size == 1) {
                        findViewById<TextView>(R.id.sortMoreUser).text = ult[0].name.toString()
                    } else {
                        findViewById<TextView>(R.id.sortMoreUser).text = ult.size.toString() + "位成员"
                    }
                }
            }
        }

        // 文件夹不支持按大小筛选
        findViewById<TextView>(R.id.sortTips).setVisibleIf(currentTabType == SearchType.Dir)
        // Folders have no size filter, so on the Dir tab the size group is hidden and the tip is
        // shown instead.
        findViewById<Group>(R.id.sortSizeGroup).setGoneIf(currentTabType == SearchType.Dir)
        // The panel's visibility is final by now, so the summary shows or hides to match it.
        updateSearchCondition()
    }

    /**
     * Reads the panel's selected options into a new SearchSortInfo, stores it as the tag of
     * searchSortView, and searches. A time or size choice that cannot be used shows a toast and
     * returns before anything is stored or searched.
     */
    @SuppressLint("SetTextI18n")
    internal fun applySortFilters() {
        var paramInfo = SearchSortInfo()

        // Without a space scope, searchScope keeps the default from SearchSortInfo().
        if (hasSearchScope()) {
            when {
                findViewById<TextView>(R.id.sortCurrentDir).isSelected -> paramInfo.searchScope = "dir"
                findViewById<TextView>(R.id.sortCurrentSpace).isSelected -> paramInfo.searchScope = "space"
                findViewById<TextView>(R.id.sortAllSpace).isSelected -> paramInfo.searchScope = "all"
            }
        }


        // On tabs without content search, searchContent keeps its default.
        if (supportsContentSearch()) {
            when {
                findViewById<TextView>(R.id.sortAll).isSelected -> paramInfo.searchContent = SearchByType.All
                findViewById<TextView>(R.id.sortFileName).isSelected -> paramInfo.searchContent = SearchByType.FileName
                findViewById<TextView>(R.id.sortFileContent).isSelected -> paramInfo.searchContent = SearchByType.FileContents
            }
        }

        // 设置时间选项
        run {
            when {
                findViewById<TextView>(R.id.sortNoLimit).isSelected -> {
                    paramInfo.searchStartTime = null
                    paramInfo.searchEndTime = null
                    paramInfo.searchTime = "0"
                    timeSortView = findViewById<TextView>(R.id.sortNoLimit)
                }

                findViewById<TextView>(R.id.sortOneDay).isSelected -> {
                    val currentDate = Date()
                    val previousDate = currentDate.addDays(-1)
                    // Presets send UTC ISO-8601 strings, with the end at the current moment and
                    // the start that moment minus the preset's days (1, 7, 30 or 365). These map
                    // to searchTime codes "1" to "4".
                    paramInfo.searchStartTime = previousDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchEndTime = currentDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchTime = "1"
                    timeSortView = findViewById<TextView>(R.id.sortOneDay)
                }

                findViewById<TextView>(R.id.sortOneWeek).isSelected -> {
                    val currentDate = Date()
                    val previousDate = currentDate.addDays(-7)
                    paramInfo.searchStartTime = previousDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchEndTime = currentDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchTime = "2"
                    timeSortView = findViewById<TextView>(R.id.sortOneWeek)
                }

                findViewById<TextView>(R.id.sortOneMonth).isSelected -> {
                    val currentDate = Date()
                    val previousDate = currentDate.addDays(-30)
                    paramInfo.searchStartTime = previousDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchEndTime = currentDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchTime = "3"
                    timeSortView = findViewById<TextView>(R.id.sortOneMonth)
                }

                findViewById<TextView>(R.id.sortOneYear).isSelected -> {
                    val currentDate = Date()
                    val previousDate = currentDate.addDays(-365)
                    paramInfo.searchStartTime = previousDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchEndTime = currentDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchTime = "4"
                    timeSortView = findViewById<TextView>(R.id.sortOneYear)
                }

                // The start tag must hold epoch milliseconds, and the end is used only when its
                // view is also selected. For example, a start of 2000 ms and an end of 1000 ms
                // fails the check, shows a toast and returns.
                findViewById<TextView>(R.id.sortTimeStart).isSelected -> {
                    val startDate = findViewById<TextView>(R.id.sortTimeStart).tag.toString().toLong().let {
                        Date(it)
                    }
                    var endDate: Date? = null
                    if (findViewById<TextView>(R.id.sortTimeEnd).isSelected) {
                        endDate = findViewById<TextView>(R.id.sortTimeEnd).tag.toString().toLong().let {
                            Date(it)
                        }
                    }

                    if (endDate != null && startDate.after(endDate)) {
                        this.showToastText("起始时间不能大于终止时间！")
                        // timeSortView is assigned before the size step runs, so an early return
                        // there leaves it updated while the searchSortView tag keeps its old
                        // value.
                        return
                    }

                    paramInfo.searchStartTime = startDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchEndTime = endDate?.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchTime = "5"
                    timeSortView = findViewById<TextView>(R.id.sortTimeStart)
                }

                // Mirrors the custom-start case with the start optional. timeSortView still
                // records sortTimeStart, because updateSortPanel checks only that view when it
                // restores a custom range.
                findViewById<TextView>(R.id.sortTimeEnd).isSelected -> {
                    val endDate = findViewById<TextView>(R.id.sortTimeEnd).tag.toString().toLong().let {
                        Date(it)
                    }
                    var startDate: Date? = null
                    if (findViewById<TextView>(R.id.sortTimeStart).isSelected) {
                        startDate = findViewById<TextView>(R.id.sortTimeStart).tag.toString().toLong().let {
                            Date(it)
                        }
                    }

                    if (startDate != null && startDate.after(endDate)) {
                        this.showToastText("终止时间不能小于起始时间！")
                        return
                    }
                    paramInfo.searchStartTime = startDate?.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchEndTime = endDate.formatInZone(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    paramInfo.searchTime = "5"
                    timeSortView = findViewById<TextView>(R.id.sortTimeStart)
                }

                else -> {
                    // 请设置起始时间 或 终止时间
                    if (!findViewById<TextView>(R.id.sortTimeStart).isSelected) {
                        // Reached when no time option is selected at all. A toast asks for a time,
                        // and nothing is stored or searched.
                        this.showToastText("请设置起始时间")
                    } else if (!findViewById<TextView>(R.id.sortTimeEnd).isSelected) {
                        this.showToastText("请设置终止时间")
                    }
                    return
                }
            }
        }

        // 设置文件大小选项
        run {
            // There is no fallback branch. If no size option is selected, for example after a
            // cancelled custom-size screen, the size fields keep their SearchSortInfo defaults and
            // sizeSortView is left unchanged.
            when {
                findViewById<TextView>(R.id.sortSizeNoLimit).isSelected -> {
                    paramInfo.searchMinSize = null
                    paramInfo.searchMaxSize = null
                    paramInfo.searchSize = "0"
                    sizeSortView = findViewById<TextView>(R.id.sortSizeNoLimit)
                }

                findViewById<TextView>(R.id.sortSize5).isSelected -> {
                    paramInfo.searchMinSize = 0L
                    paramInfo.searchMaxSize = MB * 5
                    paramInfo.searchSize = "1"
                    sizeSortView = findViewById<TextView>(R.id.sortSize5)
                }

                // Example: the 25 MB option sends 5,242,880 to 26,214,400 bytes.
                findViewById<TextView>(R.id.sortSize25).isSelected -> {
                    paramInfo.searchMinSize = MB * 5
                    paramInfo.searchMaxSize = MB * 25
                    paramInfo.searchSize = "2"
                    sizeSortView = findViewById<TextView>(R.id.sortSize25)
                }

                findViewById<TextView>(R.id.sortSize100).isSelected -> {
                    paramInfo.searchMinSize = MB * 25
                    paramInfo.searchMaxSize = MB * 100
                    paramInfo.searchSize = "3"
                    sizeSortView = findViewById<TextView>(R.id.sortSize100)
                }

                findViewById<TextView>(R.id.sortSize1G).isSelected -> {
                    paramInfo.searchMinSize = MB * 100
                    paramInfo.searchMaxSize = MB * 1024
                    paramInfo.searchSize = "4"
                    sizeSortView = findViewById<TextView>(R.id.sortSize1G)
                }

                // Open-ended: at least 1,073,741,824 bytes with no upper bound.
                findViewById<TextView>(R.id.sortSizeMore1G).isSelected -> {
                    paramInfo.searchMinSize = MB * 1024
                    paramInfo.searchMaxSize = null
                    paramInfo.searchSize = "5"
                    sizeSortView = findViewById<TextView>(R.id.sortSizeMore1G)
                }

                // Custom size needs the SizeRange stored by the custom-size callback; the range's
                // min and max in bytes are sent as they are.
                findViewById<TextView>(R.id.sortSizeCustom).isSelected -> {
                    val sizeTag = findViewById<TextView>(R.id.sortSizeCustom).tag
                    if (sizeTag !is SizeRange) {
                        this.showToastText("请重新设置自定义大小")
                        return
                    }
                    paramInfo.searchMinSize = sizeTag.minSizeInBytes
                    paramInfo.searchMaxSize = sizeTag.maxSizeInBytes
                    paramInfo.searchSize = "6"
                    sizeSortView = findViewById<TextView>(R.id.sortSizeCustom)
                }
            }
        }

        // Each stored TeamUser becomes a SearchCreator, and a missing orgId falls back to the
        // current organization id. searchUpdater is the count as text, and searchCreator is the
        // first user's name, so the list must not be empty.
        if (findViewById<TextView>(R.id.sortMoreUser).isSelected) {
            findViewById<TextView>(R.id.sortMoreUser).tag?.let {
                @Suppress("UNCHECKED_CAST")
                val ult = it as MutableList<TeamUser>
                val creators = ult.map { creator ->
                    SearchCreator(
                        orgId = creator.orgId ?: findBlock<IBOrganization>().ensureCurrentOrganizationId(),
                        userId = creator.userId.toString()
                    )
                }
                paramInfo.creators = creators
                paramInfo.searchUpdater = creators.size.toString()
                paramInfo.searchCreator = ult[0].name.toString()
                userSortView = findViewById<TextView>(R.id.sortMoreUser)
            }
        } else {
            // An unselected updater chip drops its stored user list; userSortView is left as it
            // was.
            findViewById<TextView>(R.id.sortMoreUser).tag = null
        }
        // Stored before searching, because executeSearch reads its filters from this tag.
        findViewById<View>(R.id.searchSortView).tag = paramInfo
        executeSearch(null)
    }

    /**
     * Tracing starts before super.onCreate, so the base activity's creation work falls inside the
     * trace.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(FileSearchActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    /**
     * Reports the key to QAPM, then returns the base result unchanged.
     */
    override fun  onKeyDown(keyCode:Int, event: KeyEvent):Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,FileSearchActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * QAPM hooks bracket super.onRestart(); onStart and onStop below do the same with the state
     * monitor.
     */
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(FileSearchActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(FileSearchActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(FileSearchActivity::class.java.name)
        super.onStop()
    }

}
