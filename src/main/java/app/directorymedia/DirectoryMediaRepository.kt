/*
 * Lets directory, team and history listings share one ListRepository paging path. Each constructor
 * casts its sources to the shared generic types, so a mismatched source fails only when it is
 * used, and stores the type code that observeItems switches on to wrap the parent's flow.
 */
package app.directorymedia

import app.history.media.HistoryMediaFetcher
import app.history.media.HistoryMediaSource
import app.history.media.SortingFlow
import app.data.ContextualItemsHolder
import app.data.ListPage
import app.data.PagePosition
import app.listing.DataFetcher
import app.listing.ListRepository
import app.listing.LocalSource
import app.db.TeamMediaLoader
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import kotlinx.coroutines.flow.Flow

/**
 * One repository over three source pairs. The constructor picked by argument types fixes how
 * observeItems post-processes each emission.
 */
@Suppress("UNCHECKED_CAST")
class DirectoryMediaRepository: ListRepository<ListPage, PagePosition, ContextualItemsHolder<ListPage, PagePosition>> {
    // 0: directory media, 1: history media, 2: team media
    private val type: Int

    /**
     * Directory and team constructors both take a MediaLoader local source; only the remote
     * source's type decides which overload is picked, and so whether type is 0 or 2.
     */
    constructor(
        mDirectoryMediaLocalSource: MediaLoader,
        mDirectoryMediaRemoteSource: DirectoryMediaRemoteSource
    ): super(mDirectoryMediaLocalSource, mDirectoryMediaRemoteSource as DataFetcher<ListPage, PagePosition, ContextualItemsHolder<ListPage, PagePosition>>) {
        type = 0
    }

    constructor(
        mTeamMediaLocalSource: MediaLoader,
        mTeamMediaRemoteSource: TeamMediaLoader
    ): super(mTeamMediaLocalSource, mTeamMediaRemoteSource as DataFetcher<ListPage, PagePosition, ContextualItemsHolder<ListPage, PagePosition>>) {
        type = 2
    }

    constructor(
        mHistoryMediaLocalSource: HistoryMediaSource,
        mHistoryMediaRemoteSource: HistoryMediaFetcher
    ): super(
        mHistoryMediaLocalSource as LocalSource<ListPage, PagePosition, ContextualItemsHolder<ListPage, PagePosition>>,
        mHistoryMediaRemoteSource as DataFetcher<ListPage, PagePosition, ContextualItemsHolder<ListPage, PagePosition>>
    ) {
        type = 1
    }

    /**
     * The unchecked casts hold only if the parent emits the content type matching this.type; the
     * outer cast restores the generic flow type the override must return.
     */
    override fun observeItems(): Flow<ContextualItemsHolder<ListPage, PagePosition>?> {
        return when(this.type){
            // Directory media: every emission is re-sorted with directories first.
            0 -> (super.observeItems() as Flow<DirectoryMediaContent>).mapToDirectoryMedia()
            // History media goes through SortingFlow; team media (type 2) is emitted unchanged.
            1 -> (super.observeItems() as Flow<HistoryMediaContent>).sortingFlow()
            else -> super.observeItems()
        } as Flow<ContextualItemsHolder<ListPage, PagePosition>?>
    }

    private fun Flow<DirectoryMediaContent>.mapToDirectoryMedia(): Flow<DirectoryMediaContent>{
       return SortedMediaFlow(this)
    }

    /**
     * Each call builds a new wrapper around the given flow, so repeated observeItems calls do not
     * share one SortingFlow instance.
     */
    private fun Flow<HistoryMediaContent>.sortingFlow(): Flow<HistoryMediaContent>{
        return SortingFlow(this)
    }
}
