/*
 * Shows the shared-file list as a CommonFileListFragment backed by a CooperationSpaceViewModel,
 * which createViewModel2 creates and keeps in mViewModel. initData dereferences mViewModel, so
 * createViewModel2 must run before it. Authority and the picker's space id come from dirItem when
 * it is set. Tapping a directory pushes a FileListFragment with the same label as the toolbar
 * title. loadSpaceInfo fetches a space reference through the IBFileOpt block and stores it on the
 * view model only when the call succeeds.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.content.Intent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import app.base.BaseMediaActionViewModel
import app.base.SMHMediaIdentifierViewData

import app.cooperation2.CooperationSpaceViewModel
import app.cooperation2.ShareFileItemClickListener
import app.cooperation2.ShareFileToolbarListener
import app.cooperation2.ShareTimeSpanProvider

import app.dialog.setVisible

import app.filelist.DiffItemAdapter

import app.service.findBlock

import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity

class ShareFileFragment : CommonFileListFragment() {

    /**
     * Assigned only in createViewModel2; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: CooperationSpaceViewModel

    /**
     * While null, getAuthority returns null and createPickerIntent falls back to an empty space
     * id.
     */
    var dirItem: SMHMediaIdentifierViewData? = null

    override fun initData() {
        super.initData()
        // Redraws the whole list whenever the view model reports it has finished, without
        // item-level diffing.
        mViewModel.onFinished = { adapter.notifyDataSetChanged() }
    }

    override fun initView(view: View) {
        super.initView(view)
        val toolbar = provideToolbar()
        toolbar.setVisible()
        toolbar.setTitleText("共享文件")
        toolbar.setListener(ShareFileToolbarListener(this))
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        // Every SMHMediaIdentifierViewData row is drawn by a ShareTimeSpanProvider that uses this
        // fragment's multi-select listener and the base class's item click listener.
        adapter.register(SMHMediaIdentifierViewData::class.java, ShareTimeSpanProvider().also {
            it.multiSelectHelper = ShareFileItemClickListener(this)
            it.clickListener = itemClickListener
        })
    }

    override fun createViewModel2(): BaseMediaActionViewModel {
        // The provider is scoped to this fragment, so it returns the same instance for as long as
        // the fragment's store lives.
        mViewModel = ViewModelProvider(this).get(CooperationSpaceViewModel::class.java)
        return mViewModel
    }

    override fun getDefaultSpaceType(): String = "share"

    override fun getAuthority(): MediaAuthority? {
        return dirItem?.mediaIdentifier?.authority
    }

    override fun createPickerIntent(): Intent {
        return DirectorySelectorActivity.buildIntent(
            context,
            dirItem?.mediaIdentifier?.spaceId ?: ""
        )
    }

    /**
     * A null or non-numeric spaceOrgId is sent as null. On a failed result the view model's space
     * is left unchanged.
     */
    suspend fun loadSpaceInfo(identifier: SMHMediaIdentifier) {
        findBlock(IBFileOpt::class.java).spaceRef(
            identifier.spaceId,
            identifier.spaceOrgId?.toLongOrNull()
        ).takeIf { it.isSuccess }?.run {
            // data is the payload of the successful result, and it replaces the view model's
            // spaceRef.
            mViewModel.spaceRef = data
        }
    }

    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        // Space id, key, space type, org id and authority are taken from the tapped item, and the
        // third and fourth arguments are fixed at null and false.
        startNewFragment(
            FileListFragment.FACTORY.newInstance(
                dir.mediaIdentifier.spaceId,
                dir.mediaIdentifier.key,
                null,
                false,
                dir.spaceType,
                dir.mediaIdentifier.spaceOrgId,
                dir.mediaIdentifier.authority,
                "共享文件"
            )
        )
    }
}
