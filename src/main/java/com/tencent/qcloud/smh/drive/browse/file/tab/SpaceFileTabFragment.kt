/*
 * A base screen that shows a cloud space's files tab plus optional tabs that subclasses supply. It
 * copies the navigation arguments into the shared SpaceTabViewModel, titles and wires the toolbar,
 * then builds the tab pager. On each page change it moves tabs between background and foreground
 * and swaps the toolbar's action icons. initView reads spaceTabViewModel, which only viewModel()
 * assigns, so viewModel() must run before initView.
 */
package com.tencent.qcloud.smh.drive.browse.file.tab

import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.activity.FileOpViewModel
import app.files2.getFileName
import app.share3.SpaceType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosTabLayout.FragmentData
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.tab.list.SpaceGroupNewsFragment
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import spacetab.SpaceTabViewModel
import spacetab.ToolbarListener
import spacetab.ToolbarSelectListener
import spacetab.ToolbarTitleListener

/**
 * 云空间-文件tab和动态tab
 */
abstract class SpaceFileTabFragment : BaseVMFragment(R.layout.fragment_file) {

    /**
     * Filled in initView from createFileListFragment(). It is always the first tab, at position 0.
     */
    lateinit var fileListFragment: FileListFragment
    private var groupNewsFragment: SpaceGroupNewsFragment? = null
    private var multiSelectFragment: MultiSelectFragment? = null
    /**
     * Only the page-change callback sets this, so it stays null until a page is first selected.
     */
    var currentFragment: ListFragment? = null

    /**
     * Assigned only by viewModel(). Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var spaceTabViewModel: SpaceTabViewModel

    override fun initView(view: View) {
        super.initView(view)

        //获取参数
        val bundle = arguments
        // With no arguments, the view model keeps whatever values it already held, and the title
        // below is built from those.
        if (bundle != null) {
            spaceTabViewModel.spaceId = bundle.getString("spaceId")
            spaceTabViewModel.directoryPath = bundle.getString("directoryPath", "")
            spaceTabViewModel.historyId = bundle.getLong("historyId", 0L)
            spaceTabViewModel.spaceName = bundle.getString("spaceName", "")
            spaceTabViewModel.team = bundle.getParcelable("team")

            var spaceType = SpaceType.COMPANY
            val spaceTypeOrd = bundle.getInt("spaceType")
            if (spaceTypeOrd >= 0) {
                spaceType = SpaceType.values()[spaceTypeOrd]
            }
        }

        requireView().findViewById<CosToolbar>(R.id.cosToolbar).applyCenteredTitleLayout()

        // 标题
        val dirName = getFileName(spaceTabViewModel.directoryPath)
        // Title priority: the name taken from directoryPath, else the team's name, else spaceName.
        if (dirName.isNotEmpty()) {
            requireView().findViewById<CosToolbar>(R.id.cosToolbar).titleText = dirName
        } else {
            // The block after ?: runs only when team is null. When team is present, let returns
            // Unit, which is non-null, so spaceName is never applied in that case.
            spaceTabViewModel.team?.let { team ->
                requireView().findViewById<CosToolbar>(R.id.cosToolbar).titleText = team.name
            } ?:
                    { requireView().findViewById<CosToolbar>(R.id.cosToolbar).titleText = spaceTabViewModel.spaceName }
                        .invoke()
        }

        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setLeftTextRes(0, 0)
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setBackVisible(true)
        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setAction3Drawable(0)
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setListener(ToolbarListener(this))
        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setListenerSelect(ToolbarSelectListener(this))
        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setListenerTitle(ToolbarTitleListener(this))

        // All three fragments are created before the tab list is built. A null optional fragment
        // simply drops its tab, so there are one to three tabs. For example, with no news fragment
        // but a multi-select fragment, the tabs are file at 0 and 共享管理 at 1.
        fileListFragment = createFileListFragment()
        groupNewsFragment = createGroupNewsFragment()
        multiSelectFragment = createMultiSelectFragment()

        //父页面需要设置一些多选状态下的拦截,需要在此处设置下listener
        val tabs = mutableListOf(
            FragmentData(ResourcesUtils.getString(R.string.file), fileListFragment),
        )
        groupNewsFragment?.let {
            tabs.add(FragmentData("动态", it))
        }
        multiSelectFragment?.let {
            tabs.add(FragmentData("共享管理", it))
        }
        // Each tab whose fragment is a MultiSelectFragment shares this screen's browserManager.
        // Tab swiping is switched off while that tab is in select mode and back on when it leaves
        // it.
        tabs.forEach {
            if (it.fragment is MultiSelectFragment) {
                it.fragment.browserManager = browserManager
                it.fragment.listener = object : MultiSelectFragment.SelectModeListener {
                    override fun onSelectModeChanged(enable: Boolean) {
                        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout)
                            .setUserInputEnabled(!enable)
                    }
                }
            }
        }

        // The callback is registered before setFragments, so the first page selection also sets
        // currentFragment and the icons.
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout)
            .setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Every tab fragment must be a ListFragment, or this cast throws a
                    // ClassCastException.
                    currentFragment = tabs[position].fragment as ListFragment
                    // 置后台
                    tabs.map { it.fragment }.filterIsInstance<BrowserFragment>().forEach { it.onBackground() }
                    // 置前台
                    currentFragment?.onForeground()
                    // File tab: multi-select and sort icons. Multi-select tab: a plus icon, with
                    // slot 2 cleared. Any other tab: both slots cleared.
                    if (currentFragment == fileListFragment) {
                        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                            .setAction1Drawable(R.drawable.multi_select)
                        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                            .setAction2Drawable(R.drawable.sort)
                    } else if (currentFragment == multiSelectFragment) {
                        // For SharedManageFragment, the plus icon follows its callback. True shows
                        // a black-tinted ic_plus and false clears slot 1, so the icon can change
                        // while the tab stays selected.
                        if (multiSelectFragment is SharedManageFragment) {
                            (multiSelectFragment as SharedManageFragment).setSharedCommonToolbarListener(
                                authorizeListener = object : (Boolean) -> Unit {
                                    override fun invoke(p1: Boolean) {
                                        if (p1) {
                                            val d = this@SpaceFileTabFragment.resources.getDrawable(R.drawable.ic_plus)
                                            d.setTint(Color.BLACK)
                                            requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                                                .setAction1Drawable(d)
                                        } else {
                                            requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                                                .setAction1Drawable(0)
                                        }
                                    }
                                }
                            )
                        }else{
                            // Any other multi-select fragment always gets the black-tinted plus
                            // icon.
                            val d = this@SpaceFileTabFragment.resources.getDrawable(R.drawable.ic_plus)
                            d.setTint(Color.BLACK)
                            requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                                .setAction1Drawable(d)
                        }
                        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                            .setAction2Drawable(0)
                    } else {
                        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                            .setAction1Drawable(0)
                        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                            .setAction2Drawable(0)
                    }
                }
            })

        // Runs last, so the tab list and the page callback are both ready when the pager is
        // filled.
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout).setFragments(activity, tabs)
        
    }

    /**
     * Called once per initView. A new instance replaces any previous one.
     */
    abstract fun createFileListFragment(): FileListFragment

    /**
     * Returning null leaves out the 动态 tab.
     */
    abstract fun createGroupNewsFragment(): SpaceGroupNewsFragment?

    abstract fun createMultiSelectFragment(): MultiSelectFragment?

    override fun viewModel(): FileOpViewModel {
        // Scoped to this fragment, so the same instance lives across view recreation within the
        // fragment's lifetime.
        spaceTabViewModel = ViewModelProvider(this)[SpaceTabViewModel::class.java]
        return spaceTabViewModel
    }

    override fun initData() {

    }

    override fun onBackPressed(): Boolean {
        // Back goes to the selected tab first. The base handling is used only when no tab has been
        // selected yet.
        return currentFragment?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
