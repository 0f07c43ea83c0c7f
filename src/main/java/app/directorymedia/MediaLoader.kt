/*
 * Adapts four kinds of cached media listings (directory, favorite, recent and team) to one
 * LocalSource interface. The constructor picks the kind from the context's type and stores a
 * matching type code together with the store that serves it. Every later call switches on that
 * code and casts both the stored store and the context back to the concrete types that the
 * constructor paired. Only the team kind can return a one-shot cached value; the other kinds are
 * read only through observe().
 */
package app.directorymedia

import app.batch2.FavoriteMediaDao
import app.data.ContextualItemsHolder
import app.data.ListPage
import app.data.PagePosition
import app.db.TeamService
import app.db.session.FileDbHolder
import app.directory.db.DirectoryMediaDao
import app.listing.LocalSource
import app.recent.db.RecentMediaDao
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class MediaLoader : LocalSource<ListPage, PagePosition, ContextualItemsHolder<ListPage, PagePosition>> {

    /**
     * Held as Any because each kind uses an unrelated store type; only the casts in each branch
     * restore the real type, so the branch must match the constructor that ran.
     */
    var repository: Any

    /**
     * Type code chosen by the constructor. Every when below treats any code not listed as the team
     * kind.
     */
    val type: Int

    val context: ListPage

    constructor(context: DirectoryMediaContext) : super(context) {
        type = TYPE_DIRECTORY
        this.context = context
        // The !! throws if the user database holder is still null, so a user database must be open
        // before a non-team loader is built.
        repository = FileDbHolder.userDb!!.directoryMediaDao()
    }

    constructor(context: FavoriteMediaContext) : super(context) {
        type = TYPE_FAVORITE
        this.context = context
        repository = FileDbHolder.userDb!!.favoriteMediaDao()
    }

    constructor(context: RecentMediaContext) : super(context) {
        type = TYPE_RECENT
        this.context = context
        repository = FileDbHolder.userDb!!.recentMediaDao()
    }

    constructor(context: TeamMediaContext) : super(context) {
        type = TYPE_TEAM
        this.context = context
        // The team kind keeps the service object itself and reaches its store through the nullable
        // delegate at call time.
        repository = TeamService
    }

    /**
     * Returns null for the directory, favorite and recent kinds, and also for the team kind when
     * the delegate is null.
     */
    override suspend fun loadCached(): ContextualItemsHolder<ListPage, PagePosition>? {
        return when (type) {
            TYPE_TEAM -> {
                (repository as TeamService).delegate?.getTeamMediaContent(
                    (context as TeamMediaContext).teamId,
                    context.orgId
                ) as ContextualItemsHolder<ListPage, PagePosition>?
            }
            else -> {
                null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun observe(): Flow<ContextualItemsHolder<ListPage, PagePosition>?> {
        // The whole when is cast once at the end, because each branch yields a Flow of a different
        // concrete content type.
        return when (type) {
            // If the directory DAO returns null, the caller gets an empty Flow that completes at
            // once rather than a null Flow.
            TYPE_DIRECTORY -> {
                (repository as DirectoryMediaDao).observeContent(
                    (context as DirectoryMediaContext).spaceId,
                    context.path,
                    context.directoryFilter
                ) ?: emptyFlow()
            }
            TYPE_FAVORITE -> {
                (repository as FavoriteMediaDao).observeContent((context as FavoriteMediaContext).organizationId)
            }
            TYPE_RECENT -> {
                (repository as RecentMediaDao).observeContext((context as RecentMediaContext).organizationId)
            }
            else -> {
                // The team flow comes from the organization block looked up here, not from the
                // stored repository.
                findBlock(IBOrganization.ITeam::class.java).getTeamMediaContentFlow(
                    (context as TeamMediaContext).teamId,
                    context.orgId
                )
            }
        } as Flow<ContextualItemsHolder<ListPage, PagePosition>?>
    }

    /**
     * Each branch casts the item to the content type of its kind, so an item of another kind
     * throws ClassCastException before anything is stored.
     */
    override suspend fun insertLocal(item: ContextualItemsHolder<ListPage, PagePosition>) {
        when (type) {
            TYPE_DIRECTORY -> {
                item as DirectoryMediaContent
                (repository as DirectoryMediaDao).insertContent(item)
            }
            TYPE_FAVORITE -> {
                item as FavoriteMediaContent
                (repository as FavoriteMediaDao).saveContent(item)
            }
            TYPE_RECENT -> {
                val content = item as RecentMediaContent
                (repository as RecentMediaDao).insertRecentContent(content)
            }
            else -> {
                item as TeamMediaContent
                // Skipped when the team DAO is not available.
                (repository as TeamService).delegate?.updateTeamMediaContent(item)
            }
        }
    }

    /**
     * Uses the same kind routing and casts as insertLocal but calls each store's replace
     * operation. In the team branch nothing happens when the delegate is null.
     */
    override suspend fun replaceLocal(item: ContextualItemsHolder<ListPage, PagePosition>) {
        when (type) {
            TYPE_DIRECTORY -> {
                item as DirectoryMediaContent
                (repository as DirectoryMediaDao).replaceContent(item)
            }
            TYPE_FAVORITE -> {
                item as FavoriteMediaContent
                (repository as FavoriteMediaDao).replaceContent(item)
            }
            TYPE_RECENT -> {
                item as RecentMediaContent
                (repository as RecentMediaDao).replaceRecentContent(item)
            }
            else -> {
                item as TeamMediaContent
                (repository as TeamService).delegate?.insertTeamMediaContent(item)
            }
        }
    }

    companion object {
        /**
         * The values 0 to 3 only need to be distinct. Each is set by exactly one constructor.
         */
        private const val TYPE_DIRECTORY = 0
        private const val TYPE_FAVORITE = 1
        private const val TYPE_RECENT = 2
        private const val TYPE_TEAM = 3
    }
}
