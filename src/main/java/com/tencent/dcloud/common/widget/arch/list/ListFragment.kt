/*
 * Sets up list screens by wiring a toolbar, a pull-to-refresh layout, a RecyclerView with a
 * DiffItemAdapter and an empty view to a ListViewModel. initView must run before anything else
 * touches these members: it binds the views, registers the load-more and static item types before
 * the subclass's configureAdapter, then creates the view model, passes it the fragment arguments
 * and sets its list and item callbacks. initData then starts the first refresh through
 * refreshFragment. showContent puts a list into the adapter after transformData and toggles the
 * empty view, and loadNextPage drives the load-more footer's state.
 */
package com.tencent.dcloud.common.widget.arch.list

import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.ListItem
import app.base.LoadMoreViewData
import app.base.StaticViewData
import app.filelist.ContainerItem
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.filelist.LoadMoreAdapter
import app.activity.FileOpViewModel
import app.viewmodel.HolderClickListener
import app.viewmodel.ItemBindListener
import app.viewmodel.ItemUpdateLambda
import app.viewmodel.ListScrollListener
import app.viewmodel.ListUpdateLambda
import app.viewmodel.ListViewModel
import app.viewmodel.ToolbarClickListener
import app.viewmodel.refreshFragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.view.CosStateBar
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.dcloud.common.widget.view.EmptyView
import kotlinx.coroutines.launch

/**
 * 列表页面基类：工具栏、下拉刷新、列表与空页面。
 * The view model's list flow fills the adapter; scrolling to the bottom loads the next page.
 */
abstract class ListFragment(@LayoutRes layoutId: Int) : BaseVMFragment(layoutId) {

    /**
     * These lateinit views are set by bindViews during initView; reading one earlier throws.
     */
    lateinit var cosToolbar: CosToolbar
    lateinit var recyclerView: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var emptyView: EmptyView
    /** 传输进度条；页面没有时为 null，调用方此时不显示进度 */
    var stateBar: CosStateBar? = null
    lateinit var adapter: DiffItemAdapter
    lateinit var mListViewModel: ListViewModel

    /** 加载更多的底部条目，首次滑到底部时加入 */
    var stateInfo: LoadMoreViewData? = null
    /**
     * Set true when loadNextPage starts and false once loadMore returns, whether it succeeded or
     * not.
     */
    var loading = false
    var firstLoad = true

    /** 是否允许下拉刷新 */
    var refreshEnabledFlag = true

    /** 刷新后，列表下一次更新时回到顶部 */
    @set:JvmName("markScrollToTop")
    var refreshEnabled = false

    /**
     * Called once in initView after the adapter and swipe listener are set up; viewModel() returns
     * the result, so calling viewModel() before initView reaches this step throws.
     */
    abstract fun createViewModel(): ListViewModel

    /**
     * Runs after the two built-in item types are registered and before the adapter is attached to
     * the RecyclerView, so subclasses register their own item types here.
     */
    abstract fun configureAdapter(adapter: DiffItemAdapter)

    override fun viewModel(): FileOpViewModel = mListViewModel

    /** 查找页面上的控件，子类在此查找自己的控件 */
    open fun bindViews(contentView: View) {
        cosToolbar = contentView.findViewById<CosToolbar>(R.id.cosToolbar)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        mSwipeRefreshLayout = contentView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        emptyView = contentView.findViewById<EmptyView>(R.id.emptyView)
        stateBar = contentView.findViewById<CosStateBar>(R.id.stateBar)
    }

    open fun provideToolbar(): CosToolbar = cosToolbar

    override fun initView(view: View) {
        bindViews(view)
        cosToolbar.listenerTitle = ToolbarClickListener(this)

        adapter = DiffItemAdapter()
        // Retry clicks on the load-more footer go to HolderClickListener on this fragment, and
        // StaticViewData headers from addItemType are bound through ItemBindListener.
        adapter.register(LoadMoreViewData::class.java, LoadMoreAdapter().apply { retryListener = HolderClickListener(this@ListFragment) })
        adapter.register(StaticViewData::class.java, ContainerItem(ItemBindListener(this)))
        configureAdapter(adapter)
        recyclerView.layoutManager = createLayoutManager()
        createItemDecoration()?.let { recyclerView.addItemDecoration(it) }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(ListScrollListener(this))

        // When refresh is disabled, the swipe that still got through is ended at once by clearing
        // isRefreshing, so the spinner does not stay on screen.
        mSwipeRefreshLayout.setOnRefreshListener {
            if (refreshEnabledFlag) {
                lifecycleScope.launch { pullRefresh() }
            } else {
                mSwipeRefreshLayout.isRefreshing = false
            }
        }

        mListViewModel = createViewModel()
        // The arguments are parsed before the callbacks are set, and super.initView runs last,
        // once the view model exists.
        arguments?.let { mListViewModel.parseArguments(it) }
        mListViewModel.listCallback = ListUpdateLambda(this)
        mListViewModel.itemCallback = ItemUpdateLambda(this)
        setupEmptyView()
        super.initView(view)
    }

    override fun initData() {
        // The first load goes through the same refreshFragment path as a pull-to-refresh.
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // 相邻页（如 ViewPager2 的下一页）离开窗口时，列表的布局请求可能被丢弃；回到前台时补上
        if (recyclerView.isLayoutRequested) recyclerView.requestLayout()
    }

    /**
     * Starts refreshFragment in lifecycleScope and returns at once, whereas pullRefresh suspends
     * until refreshFragment finishes.
     */
    fun refresh() {
        lifecycleScope.launch { refreshFragment() }
    }

    suspend fun pullRefresh() {
        refreshFragment()
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(requireContext())

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun setupEmptyView() {}

    open fun onSetupComplete() {}

    open fun transformData(data: List<ListItem>): List<ListItem> = data

    open fun onDataCountChanged(count: Int) {}

    open fun onBindItem(holder: ItemViewHolder, item: StaticViewData) {}

    /** 最后一个可见条目的类型，子类可据此上报 */
    open fun onRegisterType(position: Int, clazz: Class<*>) {}

    /** 在列表头部加入一个静态布局，由 onBindItem 绑定 */
    fun addItemType(@LayoutRes layoutId: Int) = adapter.addHeaderItem(StaticViewData(layoutId))

    /**
     * Checks only contentItems, the list set by showContent; subclasses may override it to decide
     * when the empty view shows.
     */
    open fun isListEmpty(): Boolean = adapter.contentItems.isEmpty()

    /**
     * onDataCountChanged gets the size after transformData, so 10 items filtered to 8 report 8,
     * and the empty view follows isListEmpty after the adapter has been updated.
     */
    fun showContent(items: List<ListItem>) {
        val data = transformData(items)
        adapter.setContentItems(data)
        emptyView.visibility = if (isListEmpty()) View.VISIBLE else View.GONE
        onDataCountChanged(data.size)
    }

    /**
     * Both the flag and the layout's isEnabled are set; changing only the flag would still let the
     * gesture start and then be cancelled by the swipe listener.
     */
    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabledFlag = enabled
        mSwipeRefreshLayout.isEnabled = enabled
    }

    fun setRefreshing(refreshing: Boolean) {
        mSwipeRefreshLayout.isRefreshing = refreshing
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    /**
     * canScrollVertically(1) is false once the list cannot move further down, which also holds
     * when all content fits on screen.
     */
    fun isAtBottom(recyclerView: RecyclerView): Boolean = !recyclerView.canScrollVertically(1)

    open fun createDefaultState(): LoadMoreViewData = LoadMoreViewData()

    /**
     * Does nothing while stateInfo is null, so state changes made before the footer exists are
     * dropped.
     */
    fun setListState(state: LoadMoreViewData.LoadState) {
        stateInfo?.let {
            it.state = state
            adapter.notifyItemUpdated(it)
        }
    }

    fun loadNextPage() {
        loading = true
        setListState(LoadMoreViewData.LoadState.LOADING)
        lifecycleScope.launch {
            val loaded = mListViewModel.loadMore()
            loading = false
            // If loadMore returns false the footer shows FAILURE; if it returns true and
            // canLoadMore is still true it shows BLANK; if it returns true and canLoadMore is
            // false it shows COMPLETE.
            setListState(
                when {
                    !loaded -> LoadMoreViewData.LoadState.FAILURE
                    mListViewModel.canLoadMore() -> LoadMoreViewData.LoadState.BLANK
                    else -> LoadMoreViewData.LoadState.COMPLETE
                }
            )
        }
    }
}
