/*
 * Lists the directories, team entries and collapse rows of one level of a space, and returns a
 * chosen directory to the host activity. The factory methods pack the space, path, team and
 * team-path arguments into a Bundle. configureAdapter binds each row type to its click behaviour:
 * directories open a nested instance of this fragment, team rows load that space, and collapse
 * rows reload the view model. onAttach requires the host to implement IDirectorySelector, and
 * initData uses it to pick the tip. confirmSelect reads the mode from the host and the path from
 * the view model, then finishes the activity with that result.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.collapse.CollapseAdapter
import app.collapse.CollapseViewData
import app.collapse.TeamViewData
import app.dialog.InputDialog
import app.dialog.showCreateDirectoryDialog
import app.filelist.BaseItemAdapter
import app.filelist.DiffItemAdapter
import app.filelist.FileItem
import app.filelist.ItemViewHolder
import app.list.MultiTypeDelegate
import app.share3.SpaceType
import app.viewmodel.ListViewModel
import app.ui.click.DirectorySelectorViewModel
import directory.IDirectorySelector
import app.util.BundleUtils

class DirectorySelectorFragment : ListFragment(R.layout.fragment_list) {

    companion object FragmentFactory {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            spaceId: String,
            directoryPath: String = "",
            team: Team? = null,
            spaceName: String = "",
            confirmText: String  = "",
            teamPath: ArrayList<String>? = arrayListOf()
        ): DirectorySelectorFragment {
            val args = Bundle()
            val fragment = DirectorySelectorFragment()

            with(args) {
                putString("spaceId", spaceId)
                putString("spaceName", spaceName)
                putString("confirmText", confirmText)
                putString("directoryPath", directoryPath)
                putParcelable("team", team)
                // Team data is requested only for a team's root. For example, a team with
                // directoryPath "" gives true, while the same team with "docs" gives false.
                putBoolean("getTeamData", team != null && directoryPath.isEmpty())
                putStringArrayList("teamPath", teamPath)
            }

            fragment.arguments = args

            return fragment
        }


        @JvmStatic
        @JvmOverloads
        fun newInstanceForSpaceType(isPersonalSpace:Boolean): DirectorySelectorFragment {
            val args = Bundle()
            val fragment = DirectorySelectorFragment()
            with(args) {
                putBoolean("isPersonalSpace", isPersonalSpace)
                // A company space requests team data and a personal space does not; the enum is
                // stored through BundleUtils beside the boolean.
                putBoolean("getTeamData", !isPersonalSpace)
                BundleUtils.putEnum(this, "spaceType", if (isPersonalSpace) SpaceType.PERSONAL else SpaceType.COMPANY)

            }

            fragment.arguments = args

            return fragment
        }
    }
    private val createDirectoryListener: CollapseAdapter.CollapseListener =
        object : CollapseAdapter.CollapseListener {
            override fun onCollapse(holder: ItemViewHolder) {
                // The reload runs in the fragment's lifecycleScope, so it is cancelled when the
                // fragment is destroyed.
                lifecycleScope.launch {
                    this@DirectorySelectorFragment.loadViewModelAction()
                }
            }
        }
    private val itemClickListener = object : BaseItemAdapter.ItemClickListener<ListItem> {
        override fun onItemClick(holder: ItemViewHolder, item: ListItem) {
            lifecycleScope.launch {
                // The cast holds because this listener is attached only to the adapter registered
                // for TeamViewData.
                this@DirectorySelectorFragment.loadSpaceAction(item as TeamViewData)
            }
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        val serverItem = FileItem()
        serverItem.clickListener = object : BaseItemAdapter.ItemClickListener<SMHMediaIdentifierViewData> {
            override fun onItemClick(holder: ItemViewHolder, item: SMHMediaIdentifierViewData) {
                // Opens the child directory as a new page. The item's key becomes directoryPath
                // and team is null, so getTeamData is false there, while spaceName and teamPath
                // carry over so the tip path keeps its prefix.
                this@DirectorySelectorFragment.startNewFragment(
                    newInstance(
                        mViewModel.getSpaceId2(),
                        item.mediaIdentifier.key,
                        team=null,
                        getSpaceName(),
                        teamPath = mViewModel.teamPath)
                )
            }
        }

        val itemAdapter = MultiTypeDelegate(3)
        itemAdapter.clickListener = itemClickListener
        val teamAdapter = CollapseAdapter()
        teamAdapter.listener = createDirectoryListener
        adapter.register(TeamViewData::class.java, itemAdapter)
        adapter.register(CollapseViewData::class.java, teamAdapter)
        adapter.register(SMHMediaIdentifierViewData::class.java, serverItem)
    }

    override fun createViewModel(): ListViewModel {
        // mViewModel is lateinit and first assigned here; reading spaceId or calling
        // getMediaContext before this throws UninitializedPropertyAccessException.
        mViewModel = ViewModelProvider(this).get(DirectorySelectorViewModel::class.java)
        return mViewModel
    }

    internal lateinit var mViewModel:DirectorySelectorViewModel
    fun showCreateFolderDialog(){
        context?.let {
            it.showCreateDirectoryDialog(
                parentFragmentManager
            ) { dialog: InputDialog, name: String ->
                lifecycleScope.launch {
                    // The dialog is passed along so the action can act on it once creation
                    // finishes.
                    this@DirectorySelectorFragment.createDirectoryAction(name, dialog)
                }
            }
        }

    }

    lateinit var directorySelector:IDirectorySelector
    fun getMediaContext(): DirectoryMediaContext {
        // Any exception from the view model is printed and swallowed. The method then returns a
        // context with blank spaceId and path, which confirmSelect would report as the selection.
        try {
            return mViewModel.getDirectoryRef().directoryMediaContext

        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
        }

        return  DirectoryMediaContext(spaceId = "", path = "")
    }

    /** 确认选择当前目录：把选择方式、目录路径和空间 id 作为结果返回，并关闭选择页 */
    fun confirmSelect() {
        val data = Intent()
        // The mode comes from the host only when it is a DirectorySelectorActivity; any other host
        // reports UPLOAD.
        BundleUtils.putEnumExtra(data, "extra_type_key", (activity as? DirectorySelectorActivity)?.mode ?: IDirectorySelector.DirectorySelectorMode.UPLOAD)
        data.putExtra("extra_selected_path_key", getMediaContext().path)
        data.putExtra("extra_selected_space_id_key", spaceId)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }


    // Falls back to the space name when no directory path was given.
    fun getDirectoryPath():String{
        // For example, directoryPath "" with spaceName "Docs" gives "Docs". Missing arguments give
        // "".
        var path = arguments?.getString("directoryPath", "")
        if(path == ""){
            path = arguments?.getString("spaceName", "")
        }
        return  path?:""


    }
    val spaceId:String
        get() {
            // Read from the view model on every access, so it must not be used before
            // createViewModel runs.
            return mViewModel.getSpaceId2()
        }
    override fun initData() {
        super.initData()
        // A non-null tip from the host replaces the built path tip entirely and is shown with no
        // second line.
        val tipText = directorySelector.getTipText()
        tipText?.let {
            showTip(it, null)
        }
        if (null == tipText) {
            var selectedFolderName = ""
            var teamSubFolderName = ""


            if(mViewModel.spaceName.isNotEmpty()){
                selectedFolderName = "${mViewModel.spaceName}/"
            }
            if (mViewModel.teamPath?.isNotEmpty() == true) {
                teamSubFolderName =
                    "${mViewModel.teamPath?.joinToString(separator = "/")}/"
            }
            val directoryName = mViewModel.directoryPath
            // Each non-empty part ends with a slash. For example, spaceName "Docs", teamPath
            // ["a","b"] and directoryPath "x" give "Docs/a/b/x"; with no space name or team path
            // it is just "x".
            val selectedFolderPath = selectedFolderName + teamSubFolderName + directoryName
            showTip(
                ResourcesUtils.getString(R.string.select_dst_folder),
                ResourcesUtils.getString(R.string.selected_folder, selectedFolderPath)
            )
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assigned here because initData reads directorySelector. A host that does not implement
        // IDirectorySelector fails immediately with ClassCastException.
        directorySelector=context as? IDirectorySelector  ?:throw  ClassCastException("$context must extends IDirectorySelector")
    }

    override fun setupEmptyView() {
        super.setupEmptyView()
        // Replaces the default empty text with a message that this directory has no folders.
        emptyView.setTip("当前目录暂无文件夹")
    }


    fun getSpaceName():String{
        // Missing arguments or a missing key both give "".
        return arguments?.getString("spaceName","")?:""
    }

}
