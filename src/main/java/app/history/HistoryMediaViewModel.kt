/*
 * A list view model for the saved versions of one file. It reads the space, file key, authority
 * and file type from its arguments; confirmLoad then checks the space and opens a
 * HistoryMediaSync, which every later list call needs. Each HistoryMediaContent from the sync's
 * repository is turned by HistoryMediaFlow into HistoryViewData rows that carry the view model's
 * authority. Refresh, paging, delete and restore all go through that same sync object and report
 * failures through handleError.
 */
package app.history

import android.app.Application
import android.os.Bundle
import app.activity.handleError
import app.base.ListItem
import app.history.sync.HistoryMediaSync
import app.service.BlockRegistry
import app.service.TeamSpaceResolver
import app.share3.SpaceType
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HistoryMediaViewModel(application: Application) : ListViewModel(application) {

    override fun parseArguments(arguments: Bundle) {
        // The not-null assertion throws if the caller left out "spaceId" or "key", so both are
        // required arguments.
        spaceId = arguments.getString("spaceId")!!
        spaceOrgId = arguments.getString("spaceOrgId", null)
        key = arguments.getString("key")!!
        authority = arguments.getParcelable("authority")
        authorityButton = arguments.getParcelable("authorityBtn")
        fileType = arguments.getInt("fileType").let { if (it >= 0) FileType.values()[it] else FileType.other }
        previewByCI = arguments.getBoolean("previewByCI")
        spaceType = arguments.getInt("spaceType").let { if (it >= 0) SpaceType.values()[it] else SpaceType.COMPANY }
    }

    override suspend fun confirmLoad(): Boolean {
        return try {
            // Any exception here, including checkNotNull's IllegalStateException when the space
            // cannot be resolved, is caught below and turns into false, so the history is never
            // opened for an unresolved space.
            checkNotNull(TeamSpaceResolver.resolveSpaceRef(spaceId))
            val historyMedia = HistoryMediaFetcher.openHistory(getApplication(), key, spaceId, spaceOrgId?.toLongOrNull())
            // historyMediaRef is set only when openHistory returns non-null; refreshList,
            // loadListFlow, loadMore and canLoadMore read it, so calling them before a successful
            // confirmLoad throws UninitializedPropertyAccessException.
            historyMedia?.let { historyMediaRef = it }
            historyMedia != null
        } catch (e: Exception) {
            false
        }
    }

    lateinit var spaceId: String
    lateinit var key: String

    lateinit var historyMediaRef: HistoryMediaSync
    var authority: MediaAuthority? = null
    var authorityButton: MediaAuthorityButton? = null
    var spaceOrgId: String? = null
        private set
    var fileType: FileType? = null
    var previewByCI: Boolean? = null
        private set
    var spaceType: SpaceType = SpaceType.COMPANY

    /**
     * Returns true on success; on failure it passes the error to handleError with the registry's
     * context and returns false.
     */
    override suspend fun refreshList(refresh: Boolean) =
        historyMediaRef.syncHistory(false).let { result ->
            if (result.isSuccess()) true else {
                handleError(BlockRegistry.getInstance().context, result.error())
                false
            }
        }

    override suspend fun loadListFlow(): Flow<List<ListItem>> =
        // The history repository emits through SortingFlow, so every value is a HistoryMediaContent.
        @Suppress("UNCHECKED_CAST")
        HistoryMediaFlow(historyMediaRef.repository.observeItems() as Flow<HistoryMediaContent>, this)

    /**
     * Adapts the repository's content flow into lists of rows by wrapping each downstream
     * collector in a HistoryMediaCollector.
     */
    class HistoryMediaFlow(
        private val flow: Flow<HistoryMediaContent>,
        private val viewModel: HistoryMediaViewModel
    ) : Flow<List<HistoryViewData>> {

        override suspend fun collect(collector: FlowCollector<List<HistoryViewData>>) {
            flow.collect(HistoryMediaCollector(collector, viewModel))
        }

        class HistoryMediaCollector(
            private val collector: FlowCollector<List<HistoryViewData>>,
            private val viewModel: HistoryMediaViewModel
        ) : FlowCollector<HistoryMediaContent> {
            override suspend fun emit(value: HistoryMediaContent) {
                // Authority and authorityButton are read from the view model at each emission, so
                // every row in one list gets the same values, and later changes show up on the
                // next emission.
                val list = value.items.map {
                    HistoryViewData(
                        HistoryMedia(
                            it.id,
                            it.historyId,
                            it.name,
                            it.size,
                            it.crc64,
                            it.creationTime,
                            viewModel.authority,
                            viewModel.authorityButton,
                            it.createdBy,
                            it.creationWay,
                            it.createdUserId,
                            it.createdUserNickname,
                            it.createdUserAvatar,
                            it.version,
                            it.isLatestVersion,
                            it.page,
                            it.pageOffset,
                            it.stickTop,
                            it.contextId
                        )
                    )
                }
                collector.emit(list)
            }
        }
    }

    override suspend fun loadMore(): Boolean {
        // Asks the repository for the next page; new items are expected to reach the UI through
        // the flow from loadListFlow, not through this return value.
        val result = historyMediaRef.repository.loadNextPage()
        return if (result.isSuccess()) true else {
            val errorProtocol = result.error()
            handleError(BlockRegistry.getInstance().context, errorProtocol)
            false
        }
    }

    override fun canLoadMore() = historyMediaRef.hasNext()

    /**
     * setLoading(false) runs once deleteHistory returns, whether it succeeded or failed, so the
     * indicator is cleared after a reported error too.
     */
    suspend fun deleteMedia(list: List<Long>) {
        setLoading(true)
        val deleteResult = historyMediaRef.deleteHistory(list)
        if (deleteResult.isFailure()) {
            handleError(BlockRegistry.getInstance().context, deleteResult.error())
        }
        setLoading(false)
    }

    suspend fun deleteHistoryVersion(historyId: Long) {
        setLoading(true)
        // Calls restoreMediaById with the given historyId and handles its result the same way
        // deleteMedia does.
        val deleteResult = historyMediaRef.restoreMediaById(historyId)
        if (deleteResult.isFailure()) {
            handleError(BlockRegistry.getInstance().context, deleteResult.error())
        }
        setLoading(false)
    }

    /**
     * Combines the view-level spaceId, key, previewByCI, fileType and authority with the
     * per-version historyId, size, creationTime and crc64 of the chosen row.
     */
    fun toMediaIdentifier(historyMedia: HistoryMedia) =
        SMHMediaIdentifier(
            spaceId,
            key,
            previewByCI = previewByCI,
            historyId = historyMedia.historyId,
            size = historyMedia.size,
            isLatestVersion = historyMedia.isLatestVersion,
            fileType = fileType,
            authority = authority,
            creationTime = historyMedia.creationTime,
            crc64 = historyMedia.crc64
        )

}
