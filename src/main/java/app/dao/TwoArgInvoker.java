/*
 * Adapts twelve single-parameter DAO suspend operations to a one-argument function. The
 * constructor captures a receiver and one parameter, and invoke adds the Continuation it is given.
 * It forwards all three to the static default implementation picked by caseIndex. Indexes 0 to 10
 * have explicit cases, and every other value reaches the search-content insert after the switch.
 * The receiver and parameter are only cast when invoke runs, so a mismatch with the index surfaces
 * there as ClassCastException.
 */
package app.dao;

import app.batch2.FavoriteMediaDao;
import app.batch2.FavoriteMediaDaoImpl;
import app.directory.db.DirectoryMediaDao;
import app.directory.db.DirectoryMediaDao_Impl;
import app.history.db.HistoryMediaDao;
import app.history.db.HistoryMediaDaoImpl;
import app.media.db.TeamMediaDao;
import app.media.db.TeamMediaDaoImpl;
import app.recent.db.RecentMediaDao;
import app.recent.db.RecentMediaDaoImpl;
import app.search.SearchMediaDao;
import app.search.SearchMediaDaoImpl;
import app.transfer2.TransferTaskDao;
import app.transfer2.TransferTaskDaoImpl;

import com.tencent.cloud.smh.user.model.SMHMediaLocator;
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask;
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent;
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent;

import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * 按 caseIndex 分派的 `Function1`。
 *
 * 将捕获的 DAO、一个捕获的参数与传入的 Continuation 交给对应 DAO 的默认实现。
 */
public final class TwoArgInvoker implements Function1 {
    public final Object receiver;
    public final Object argument;
    /**
     * Chooses the branch in invoke and so fixes which types receiver and argument must have; one
     * receiver type can appear under several indexes with different argument types.
     */
    public final int caseIndex;

    /**
     * Stores the three values without any check; nothing is validated until invoke.
     */
    public TwoArgInvoker(Object receiver, Object argument, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public Object invoke(Object arg) {
        // Each branch returns whatever its default implementation returns, which for a Kotlin
        // suspend call may be the suspension marker rather than a finished value.
        switch (caseIndex) {
            case 0: {
                AuthorizedDirectoryRoomDao dao = (AuthorizedDirectoryRoomDao) receiver;
                AuthorizedDirectoryContent content = (AuthorizedDirectoryContent) argument;
                Continuation continuation = (Continuation) arg;
                // The cast accepts null, so this check is what turns a null receiver into
                // NullPointerException; argument is never null-checked.
                Objects.requireNonNull(dao);
                return AuthorizedDirectoryDao.DefaultImpls.replaceContent(dao, content, continuation);
            }
            // Cases 1 to 3 all expect a DirectoryMediaDao_Impl receiver. They differ in the argument:
            // one content, one locator, or a list of locators.
            case 1: {
                DirectoryMediaDao_Impl dao = (DirectoryMediaDao_Impl) receiver;
                DirectoryMediaContent content = (DirectoryMediaContent) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return DirectoryMediaDao.DefaultImpls.insertContent(dao, content, continuation);
            }
            case 2: {
                DirectoryMediaDao_Impl dao = (DirectoryMediaDao_Impl) receiver;
                SMHMediaLocator locator = (SMHMediaLocator) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return DirectoryMediaDao.DefaultImpls.getMedia(dao, locator, continuation);
            }
            case 3: {
                DirectoryMediaDao_Impl dao = (DirectoryMediaDao_Impl) receiver;
                List locators = (List) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return DirectoryMediaDao.DefaultImpls.deleteLocators(dao, locators, continuation);
            }
            case 4: {
                FavoriteMediaDaoImpl dao = (FavoriteMediaDaoImpl) receiver;
                FavoriteMediaContent content = (FavoriteMediaContent) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return FavoriteMediaDao.DefaultImpls.replaceContent(dao, content, continuation);
            }
            case 5: {
                HistoryMediaDaoImpl dao = (HistoryMediaDaoImpl) receiver;
                HistoryMediaContent content = (HistoryMediaContent) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return HistoryMediaDao.DefaultImpls.replaceContent(dao, content, continuation);
            }
            case 6: {
                RecentMediaDaoImpl dao = (RecentMediaDaoImpl) receiver;
                RecentMediaContent content = (RecentMediaContent) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return RecentMediaDao.DefaultImpls.replaceRecentContent(dao, content, continuation);
            }
            // Cases 7 and 8 share the transfer task DAO: 7 expects a list of tasks for the chunked
            // update, 8 a single task to resume.
            case 7: {
                TransferTaskDaoImpl dao = (TransferTaskDaoImpl) receiver;
                // Raw List cast, so the elements are not checked to be transfer tasks here.
                List tasks = (List) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return TransferTaskDao.DefaultImpls.updateTasksInChunks(dao, tasks, continuation);
            }
            case 8: {
                TransferTaskDaoImpl dao = (TransferTaskDaoImpl) receiver;
                TransferTask task = (TransferTask) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return TransferTaskDao.DefaultImpls.resumeTask(dao, task, continuation);
            }
            case 9: {
                TeamMediaDaoImpl dao = (TeamMediaDaoImpl) receiver;
                TeamMediaContent content = (TeamMediaContent) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return TeamMediaDao.DefaultImpls.refreshContent(dao, content, continuation);
            }
            // Case 10 and the fall-through both use the search media DAO; pairing a content object
            // with index 10 fails on the List cast.
            case 10: {
                SearchMediaDaoImpl dao = (SearchMediaDaoImpl) receiver;
                List locators = (List) argument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return SearchMediaDao.DefaultImpls.deleteSearchMediasByLocator(dao, locators, continuation);
            }
        }
        // Reached for caseIndex 11 and for any value not listed above, including negative ones.
        SearchMediaDaoImpl dao = (SearchMediaDaoImpl) receiver;
        SearchMediaContent content = (SearchMediaContent) argument;
        Continuation continuation = (Continuation) arg;
        Objects.requireNonNull(dao);
        return SearchMediaDao.DefaultImpls.insertSearchMediaContent(dao, content, continuation);
    }
}
