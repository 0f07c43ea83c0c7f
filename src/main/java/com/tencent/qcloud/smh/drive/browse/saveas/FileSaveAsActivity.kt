/*
 * Lets the user browse directories and choose where incoming files get saved. The home page is a
 * RootDirectorySelectorFragment; the toolbar and the create-folder button act on whichever page is
 * current, and notifyPageSelected keeps the toolbar titles in step with it. saveToSpace gets an
 * access token for the current space, starts a save into the chosen space and path, then watches
 * the batch task on the page's state bar. uploadUris queues an upload and closes the screen. Going
 * back deletes the local files named in the extra_paths intent extra.
 */
package com.tencent.qcloud.smh.drive.browse.saveas

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import directory.IDirectorySelector
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.showToastRes
import app.log.Logger2
import app.saveas.BatchTaskObserver
import app.saveas.SaveAsBarListener
import app.service.findBlock
import app.ui.clicks.ClickDispatcher
import app.share3.SpaceType
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.IBSpace
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.view.CosStateBar
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.router.annotation.Route
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
import com.tencent.qcloud.smh.drive.browse.selector.RootDirectorySelectorFragment
import kotlinx.coroutines.launch
import java.io.File

/**
 * 文件保存到cos
 */
@Route(path = "/biz_browse_impl/saveas")
class FileSaveAsActivity : BrowserActivity(R.layout.activity_directory_selector, true), IDirectorySelector {

    /**
     * Read once when the activity is built. When it is null, initFragment returns right after the
     * base setup, so no toolbar or button listeners get attached.
     */
    val organization: Organization? = findBlock(IBOrganization::class.java).currentOrganization


    override fun initData2(savedInstanceState: Bundle?) {
        findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(R.string.directory_select)
        findViewById<Button>(R.id.btnOK).text = ResourcesUtils.getString(R.string.save_here)
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)
        // A null organization leaves back, title and create-folder clicks unhandled, and the OK
        // button gets no listener.
        organization ?: return
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                // Back only steps up through a DirectorySelectorFragment's own history; on any
                // other current page it does nothing here.
                val currentFragment = getCurrentFragment()
                if (currentFragment is DirectorySelectorFragment) {
                    currentFragment.onBackPressed()
                }
            }

            override fun onTitleClick(view: View) {
                // 还是处理成返回
                onBackPressed()
            }
        })
        findViewById<CosToolbar>(R.id.cosToolbar).setListenerTitle(object :
            CosToolbar.TitleListener {
            // The root page holds its own inner fragment, so scroll-to-top is passed down to that
            // fragment instead of the root.
            override fun onTitleViewClick(view: View) {
                val currentFragment = getCurrentFragment()
                if (currentFragment is DirectorySelectorFragment) {
                    currentFragment.scrollToTop()
                } else if (currentFragment is RootDirectorySelectorFragment) {
                    currentFragment.currentFragment.scrollToTop()
                }
            }
        })
        findViewById<Button>(R.id.btnCreateDirectory).setOnClickListener {
            // Picks the selector whose directory gets the new folder. On any other fragment type
            // the selector is null and the click does nothing.
            val selector = when (val fragment = getCurrentFragment()) {
                is RootDirectorySelectorFragment -> fragment.currentFragment
                is DirectorySelectorFragment -> fragment
                else -> null
            }
            // 新建文件夹输入框，建在当前页的目录下
            selector?.showCreateFolderDialog()
        }
        // 确认：校验上传权限后，把分享进来的文件（extra_paths）或分享链接所选对象保存到当前目录
        findViewById<Button>(R.id.btnOK).setOnClickListener(ClickDispatcher(this, 28))
    }

    override fun createHomeFragment(): BrowserFragment {
        return RootDirectorySelectorFragment()
    }

    /**
     * Position 0 is the home page: default title, no subtitle and no back arrow. Other pages take
     * their titles from the directory path. A page that is not a DirectorySelectorFragment counts
     * as an empty path.
     */
    override fun notifyPageSelected(position: Int) {
        val currentFragment = getCurrentFragment()
        if (position != 0) {
            findViewById<CosToolbar>(R.id.cosToolbar).setBackVisible(true)
            val path = if (currentFragment is DirectorySelectorFragment) {
                currentFragment.getDirectoryPath()
            } else {
                ""
            }
            // An empty path shows the generic file title and clears the subtitle by passing 0.
            if (path == "") {
                findViewById<CosToolbar>(R.id.cosToolbar).setSubTitleText(0)
                findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(R.string.file)
            } else {
                val spacePath = path.getFirstPathSegment()
                // When the path has no first segment, the subtitle falls back to the generic file
                // string. Otherwise it shows the name of that first segment.
                if (spacePath == "") {
                    findViewById<CosToolbar>(R.id.cosToolbar).setSubTitleText(R.string.file)
                } else {
                    findViewById<CosToolbar>(R.id.cosToolbar).setSubTitleText(spacePath.getFileName())
                }
                findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(path.getFileName())
            }
        } else {
            findViewById<CosToolbar>(R.id.cosToolbar).setSubTitleText(0)
            findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(R.string.directory_select)
            findViewById<CosToolbar>(R.id.cosToolbar).setBackVisible(false)
        }
    }

    /**
     * Always returns null, so there is never an operation tip; the call is only logged.
     */
    override fun getOperateTip(): String? {
        Logger2.info("geyOperateTip")
        return null
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * 保存到空间
         */
        @JvmStatic
        suspend fun saveToSpace(activity: FileSaveAsActivity, mediaContext: DirectoryMediaContext, result: SMHResult<List<String>>, space: IBSpace, spaceID: String?, spaceType: SpaceType?) {
            // Read before any check on the result, so the caller must pass a successful result.
            val uriList = result.data
            val accessTokenResult = space.getAccessToken()
            // On token failure the error is reported and loading is turned off. The success path
            // does not touch loading here.
            if (!accessTokenResult.isSuccess()) {
                handleError(activity, accessTokenResult.error())
                activity.toggleLoading(false)
            } else {
                val accessToken = accessTokenResult.data
                // A null target space id ends the call quietly, before any save is issued.
                spaceID ?: return
                // Both spaces are looked up by id; the !! throws if either lookup returns null.
                val originSpace = findBlock(IBFileOpt.ISpace::class.java).getSpaceById(space.getCurrentSpace().spaceId)!!
                val targetSpace = findBlock(IBFileOpt.ISpace::class.java).getSpaceById(spaceID)!!
                // Copies uriList from the current space into targetSpace at mediaContext.path.
                // ConflictStrategy.RENAME renames the new item on a name clash rather than
                // overwriting.
                findBlock(IBFileOpt::class.java).save(
                    originSpace,
                    uriList,
                    accessToken.token,
                    targetSpace,
                    mediaContext.path,
                    ConflictStrategy.RENAME,
                    false
                )
                val currentFragment = activity.getCurrentFragment()
                // The progress bar comes from the current page: a ListFragment gives its own bar,
                // the root page gives its inner fragment's bar, and any other page gives null, so
                // no bar listener is set.
                val cosStateBar: CosStateBar? = when (currentFragment) {
                    is ListFragment -> {
                        currentFragment.stateBar
                    }
                    is RootDirectorySelectorFragment -> {
                        currentFragment.currentFragment.stateBar
                    }
                    else -> {
                        null
                    }
                }
                val targetPath = mediaContext.path
                // This throws if spaceType is null, even though the save has already been started.
                val targetSpaceType = spaceType!!
                // Observation runs in a coroutine tied to the activity lifecycle, so saveToSpace
                // returns without waiting for the batch to finish.
                activity.lifecycleScope.launch {
                    BatchTaskObserver(
                        cosStateBar,
                        activity,
                        spaceID,
                        targetPath,
                        targetSpaceType
                    ).observe()
                }
                cosStateBar?.listenerState = SaveAsBarListener(activity)
            }
        }
    }

    /**
     * 上传uris
     */
    suspend fun uploadUris(spaceId: String?, parentPath: String?, uriList: List<String>?, isChannel: Boolean?) {
        // Loading stays visible until uploadByUris returns; then the toast is shown and the
        // activity finishes.
        toggleLoading(true)
        // A null parentPath or spaceId becomes an empty string. If no space matches the id, the !!
        // throws before the upload is queued.
        findBlock(IBFileOpt.ITransfer::class.java).uploadByUris(
            parentPath.orEmpty(),
            // 如果从其他app分享过来的,默认覆盖,暂时不应该弹状态栏
            isChannel,
            findBlock(IBFileOpt.ISpace::class.java).getSpaceById(spaceId.orEmpty())!!,
            fullPaths = uriList.orEmpty()
        )
        showToastRes(R.string.toast_added_upload_list)
        toggleLoading(false)
        finish()
    }

    override fun onBackPressed() {
        // Default back handling runs first. After it, the files passed in through extra_paths are
        // removed.
        super.onBackPressed()
        if (intent?.hasExtra("extra_paths") == true) {
            val pathList = intent?.getStringArrayListExtra("extra_paths")
            // The extra exists but holds no list, so there is nothing to delete.
            pathList ?: return
            lifecycleScope.launch {
                toggleLoading(true)
                // Each path is deleted one at a time. The boolean that delete returns is ignored,
                // so missing or undeletable files are skipped silently.
                for (path in pathList) {
                    val file = File(path)
                    file.delete()
                }
                toggleLoading(false)
            }
        }
    }
}
