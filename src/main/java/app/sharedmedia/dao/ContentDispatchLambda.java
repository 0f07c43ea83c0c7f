/*
 * Binds a DAO, one argument and a numeric id into a one-argument function that calls a single DAO
 * helper when invoked with a coroutine Continuation. The id picks the helper, which inserts,
 * replaces, saves, deletes or moves shared, authorized-directory, directory, favorite, history,
 * recent, recycled, transfer, team-search, team or search media. Both objects are stored untyped,
 * so the id and their runtime classes must agree or the casts in invoke throw ClassCastException.
 * Whatever the helper returns is handed back to the caller unchanged.
 */
package app.sharedmedia.dao;

import app.dao.AuthorizedDirectoryDao;
import app.dao.AuthorizedDirectoryRoomDao;
import app.directory.db.DirectoryMediaDao;
import app.directory.db.DirectoryMediaDao_Impl;
import app.batch2.FavoriteMediaDao;
import app.batch2.FavoriteMediaDaoImpl;
import app.history.db.HistoryMediaDao;
import app.history.db.HistoryMediaDaoImpl;
import app.recent.db.RecentMediaDao;
import app.recent.db.RecentMediaDaoImpl;
import app.recycle.dao.RecycledMediaDao;
import app.recycle.dao.RecycledMediaDaoImpl;
import app.search.SearchMediaDao;
import app.search.SearchMediaDaoImpl;
import app.media.db.SearchTeamDao;
import app.media.db.SearchTeamDaoImpl;
import app.media.db.TeamMediaDao;
import app.media.db.TeamMediaDaoImpl;
import app.transfer2.TransferTaskDao;
import app.transfer2.TransferTaskDaoImpl;

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent;
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext;
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ContentDispatchLambda implements Function1 {
    /**
     * Selects the branch in invoke; 0 to 11 have their own cases and every other value, negatives
     * included, falls to the search-media move.
     */
    public final int id;
    /**
     * DAO instance the chosen helper runs against; its runtime class must match the id.
     */
    public final Object dispatcher;

    /**
     * Argument for the helper: a List, a Map or a content object, depending on the id.
     */
    public final Object content;

    /**
     * Stores the arguments without checking them; nothing is validated until invoke casts them.
     */
    public ContentDispatchLambda(Object dispatcher, Object content, int id) {
        this.id = id;
        this.dispatcher = dispatcher;
        this.content = content;
    }

    /**
     * The argument must be a kotlin Continuation; it is cast and passed to the helper as its last
     * parameter.
     */
    public Object invoke(Object continuation) {
        // Required types by id (dispatcher, content): 0 SharedMediaDaoImpl, List; 3 DirectoryMediaDao_Impl,
        // DirectoryMediaContent; 4 FavoriteMediaDaoImpl,
        // FavoriteMediaContent; 5 FavoriteMediaDaoImpl, List of favorite ids; 6 HistoryMediaDaoImpl,
        // HistoryMediaContent; 7 RecentMediaDaoImpl, RecentMediaContent; 8 RecycledMediaDaoImpl,
        // List; 9 TransferTaskDaoImpl, List; 10 SearchTeamDaoImpl, SearchTeamContext; 11
        // TeamMediaDaoImpl, TeamMediaContent.
        switch (this.id) {
            case 0:
                return SharedMediaDao.DefaultImpls.deleteSharedMedia(
                        (SharedMediaDaoImpl) this.dispatcher, (List) this.content, (Continuation) continuation);
            // Ids 1 and 2 expect an AuthorizedDirectoryRoomDao dispatcher; 1 takes an
            // AuthorizedDirectoryContent to insert, 2 a List of locators to delete.
            case 1:
                return AuthorizedDirectoryDao.DefaultImpls.insertContent(
                                (AuthorizedDirectoryRoomDao) this.dispatcher,
                                (AuthorizedDirectoryContent) this.content,
                                (Continuation) continuation
                        );
            case 2:
                return AuthorizedDirectoryDao.DefaultImpls.deleteLocators(
                        (AuthorizedDirectoryRoomDao) this.dispatcher, (List) this.content, (Continuation) continuation);
            case 3:
                return DirectoryMediaDao.DefaultImpls.replaceContent(
                        (DirectoryMediaDao_Impl)this.dispatcher,
                        (DirectoryMediaContent)this.content,
                        (Continuation)continuation
                );
            case 4:
                return FavoriteMediaDao.DefaultImpls.saveContent(
                        (FavoriteMediaDaoImpl)this.dispatcher,
                        (FavoriteMediaContent)this.content,
                        (Continuation)continuation
                );
            // Unlike id 4, which saves a whole FavoriteMediaContent, id 5 removes entries by a
            // List of favorite ids on the same DAO type.
            case 5:
                return FavoriteMediaDao.DefaultImpls.deleteByFavoriteIds(
                        (FavoriteMediaDaoImpl)this.dispatcher,
                        (List)this.content,
                        (Continuation)continuation
                );
            case 6:
                return HistoryMediaDao.DefaultImpls.replaceContent(
                        (HistoryMediaDaoImpl)this.dispatcher,
                        (HistoryMediaContent)this.content,
                        (Continuation)continuation
                );
            case 7:
                return RecentMediaDao.DefaultImpls.insertRecentContent(
                        (RecentMediaDaoImpl)this.dispatcher,
                        (RecentMediaContent)this.content,
                        (Continuation)continuation
                );
            case 8:
                return RecycledMediaDao.DefaultImpls.deleteMedia(
                        (RecycledMediaDaoImpl)this.dispatcher,
                        (List)this.content,
                        (Continuation)continuation
                );
            case 9:
                return TransferTaskDao.DefaultImpls.deleteTasksInChunks(
                        (TransferTaskDaoImpl)this.dispatcher,
                        (List)this.content,
                        (Continuation)continuation
                );
            case 10:
                return SearchTeamDao.DefaultImpls.deleteSearchResult(
                        (SearchTeamDaoImpl)this.dispatcher,
                        (SearchTeamContext) this.content,
                        (Continuation)continuation
                );
            case 11:
                return TeamMediaDao.DefaultImpls.insertTeamMediaContent(
                        (TeamMediaDaoImpl)this.dispatcher,
                        (TeamMediaContent)this.content,
                        (Continuation)continuation
                );
            // Any id other than 0 to 11, such as 12 or -1, lands here and needs a
            // SearchMediaDaoImpl dispatcher with a Map as content.
            default:
                return SearchMediaDao.DefaultImpls.moveSearchMedia(
                        (SearchMediaDaoImpl)this.dispatcher,
                        (Map)this.content,
                        (Continuation)continuation
                );
        }
    }
}
