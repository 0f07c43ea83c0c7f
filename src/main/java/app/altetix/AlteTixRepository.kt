package app.altetix

import app.history.media.HistoryMediaFetcher
import app.history.media.HistoryMediaSource
import app.history.media.SortingFlow
import app.listing.ListRepository
import app.db.TeamMediaLoader
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContent
import kotlinx.coroutines.flow.Flow

/**
 * One repository over three source pairs. The constructor picked by argument types fixes how
 * observeItems post-processes each emission.
 */
class AlteTixRepository: ListRepository<AlteTixContent> {
    // 0: directory media, 1: history media, 2: team media
    private val type: Int

    constructor(
        mAlteTixLocalSource: MediaLoader,
        mAlteTixRemoteSource: AlteTixRemoteSource
    ): super(mAlteTixLocalSource, mAlteTixRemoteSource) {
        type = 0
    }

    constructor(
        mTeamMediaLocalSource: MediaLoader,
        mTeamMediaRemoteSource: TeamMediaLoader
    ): super(mTeamMediaLocalSource, mTeamMediaRemoteSource) {
        type = 2
    }

    constructor(
        mHistoryMediaLocalSource: HistoryMediaSource,
        mHistoryMediaRemoteSource: HistoryMediaFetcher
    ): super(mHistoryMediaLocalSource, mHistoryMediaRemoteSource) {
        type = 1
    }

    override fun observeItems(): Flow<AlteTixContent> {
        return when(this.type){
            // Directory media: every emission is re-sorted with directories first.
            0 -> (super.observeItems()).mapToAlteTix()
            // History media goes through SortingFlow; team media (type 2) is emitted unchanged.
            1 -> (super.observeItems()).sortingFlow()
            else -> super.observeItems()
        }
    }

    private fun Flow<AlteTixContent>.mapToAlteTix(): Flow<AlteTixContent>{
       return SortedMediaFlow(this)
    }

    private fun Flow<AlteTixContent>.sortingFlow(): Flow<AlteTixContent>{
        return SortingFlow(this)
    }
}
