/*
 * Runs rename, local-sync removal, copy and move on cloud items through the IBFileOpt block and
 * reports results with toasts. renameItem and deleteLocalSync wrap their request in
 * setLoading(true) and setLoading(false). setLoading publishes a new LoadingState to loadingState
 * only when the flag actually changes. copyItems and moveItems do not touch loading and show no
 * toast. notifyItemsChanged does nothing here; renameItem calls it after a successful rename so
 * that subclasses can refresh.
 */
package app.activity

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import app.base.CopyEvent
import app.base.MoveEvent
import app.files2.getFileName
import app.files2.showToastRes
import app.files2.showToastText
import app.service.findBlock
import com.tencent.cloud.smh.SMHException
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 文件操作ViewModel
 */
open class FileOpViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Loading状态
     */
    val loadingState = MutableStateFlow(
        LoadingState(
            isLoading = false,
            text = ResourcesUtils.getString(R.string.please_wait)
        )
    )
    /**
     * This is read once during construction, so every later LoadingState reuses the initial
     * please-wait string.
     */
    val loadingText = loadingState.value.text
    /**
     * Holds the last value given to setLoading, so repeated calls with the same value emit
     * nothing.
     */
    private var isLoading = false

    /**
     * 修改云文件名称
     */
    open suspend fun renameItem(
        identifier: SMHMediaIdentifier,
        newName: String,
        overwrite: Boolean
    ): Boolean {
        val optApi = findBlock(IBFileOpt::class.java)
        // An unchanged name gets a toast and returns false before any request is made or loading
        // is shown.
        if (getFileName(identifier.key) == newName) {
            showToastRes(
                app.service.BlockRegistry.getInstance().context,
                R.string.rename_toast_name_equally
            )
            return false
        }
        setLoading(true)
        // Only MediaType.dir uses renameDirectory; any other type, null included, goes through
        // renameFile. Overwrite selects OVERWRITE, otherwise ASK.
        val result = if (identifier.type != MediaType.dir) {
            optApi.renameFile(
                identifier.toSMHMediaLocator(),
                newName,
                conflictStrategy = if (overwrite) ConflictStrategy.OVERWRITE else ConflictStrategy.ASK
            )
        } else {
            optApi.renameDirectory(
                identifier.toSMHMediaLocator(),
                newName,
                conflictStrategy = if (overwrite) ConflictStrategy.OVERWRITE else ConflictStrategy.ASK
            )
        }
        setLoading(false)

        // On success, notifyItemsChanged gets payload 2 and the single renamed identifier before
        // returning true.
        if (result.isSuccess()) {
            showToastRes(R.string.rename_success)
            notifyItemsChanged(
                payload = 2L,
                items = arrayListOf(identifier)
            )
            return true
        } else {
            val error = result.error()
            // A same-name conflict gets its own toast; every other error goes to handleError. Both
            // failure paths return false.
            if (error is SMHException && error.c == "SameNameDirectoryOrFileExists") {
                showToastRes(
                    app.service.BlockRegistry.getInstance().context,
                    R.string.rename_toast_exists
                )
                return false
            } else {
                handleError(
                    app.service.BlockRegistry.getInstance().context,
                    result.error()
                )
                return false
            }
        }
    }

    /**
     * 删除本地同步关系
     */
    open suspend fun deleteLocalSync(identifier: SMHMediaIdentifier) {
        val localSync = identifier.localSync
        // With no localSync there is no syncId, so this stops before showing loading.
        if (localSync == null) {
            showToastRes(R.string.local_sync_is_null)
            return
        }
        setLoading(true)
        val optApi = findBlock(IBFileOpt::class.java)
        // The sync relation to delete is identified by space id, item key and syncId together.
        val deleteTask = optApi.deleteDirectoryLocalSync(
            spaceId = identifier.spaceId,
            smhKey = identifier.key,
            syncId = localSync.syncId
        )
        setLoading(false)

        if (deleteTask.isSuccess()) {
            showToastRes(R.string.un_sync_disk_successfully)
        } else {
            handleError(
                app.service.BlockRegistry.getInstance().context,
                deleteTask.error()
            )
        }
    }

    /**
     * 复制item(s)到指定目录
     * @param items 复制的item(s),支持多个
     * @param targetDirectoryKey 复制目标目录key
     */
    suspend fun copyItems(
        items: List<SMHMediaIdentifier>,
        targetDirectoryKey: String,
    ) {
        // Items are grouped by spaceId and copy is called once per space. For example, items in
        // spaces A, A and B give two calls, one with two keys. Each item's type is forced
        // non-null. Conflicts are renamed and authority is not moved. The call results are
        // discarded.
        CopyEvent().track()
        // 多选项通过 spaceId 分组，针对每一组进行 copy 操作。
        items.groupBy(SMHMediaIdentifier::spaceId).map { id ->
            findBlock(IBFileOpt::class.java).copy(
                spaceId = id.key,
                srcKeys = id.value.map { it.key },
                mediaTypes = id.value.map { it.type!! },
                dstDirectory = targetDirectoryKey,
                conflictStrategy = ConflictStrategy.RENAME,
                moveAuthority = false
            )
        }
    }

    /**
     * 移动item(s)到指定目录
     * @param items 移动的item(s),支持多个
     * @param targetDirectoryKey 移动目标目录key
     */
    suspend fun moveItems(
        items: List<SMHMediaIdentifier>,
        targetDirectoryKey: String,
        isOverWrite: Boolean = false
    ) {
        // Grouping works as in copyItems, but isOverWrite is passed as moveAuthority while
        // conflicts are still renamed.
        MoveEvent().track()
        // 多选项通过 spaceId 分组，针对每一组进行 move 操作。
        items.groupBy(SMHMediaIdentifier::spaceId).map { id ->
            findBlock(IBFileOpt::class.java).move(
                spaceId = id.key,
                srcKeys = id.value.map { it.key },
                mediaTypes = id.value.map { it.type!! },
                dstDirectory = targetDirectoryKey,
                conflictStrategy = ConflictStrategy.RENAME,
                moveAuthority = isOverWrite
            )
        }
    }

    /**
     * The guard against an unchanged flag keeps the flow from emitting duplicate loading states.
     */
    fun setLoading(isLoading: Boolean) {
        if (this.isLoading != isLoading) {
            this.isLoading = isLoading
            loadingState.value = LoadingState(isLoading, loadingText)
        }
    }

    /**
     * Open hook with an empty body; payload and items are whatever the caller passes, for example
     * 2 from renameItem.
     */
    open fun notifyItemsChanged(payload: Long, items: List<SMHMediaIdentifier>) {}
    /**
     * Uses the Application context, so toasts do not depend on any activity.
     */
    fun showToastRes(@StringRes resId: Int) {
        showToastRes(
            getApplication(),
            resId,
        )
    }

    fun showToastText(text: String) {
        showToastText(getApplication(), text)
    }

    /**
     * A data class, so two states with the same flag and text are equal.
     */
    data class LoadingState(
        val isLoading: Boolean,
        val text: String,
    )
}
