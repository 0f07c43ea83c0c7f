package app.dao;

import app.batch2.FavoriteMediaDao;
import app.batch2.FavoriteMediaDaoImpl;
import app.media.db.SearchTeamDao;
import app.media.db.SearchTeamDaoImpl;
import app.media.db.SearchUserDao;
import app.media.db.SearchUserDaoImpl;

import com.tencent.cloud.smh.user.model.SMHMediaLocator;
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext;
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext;

import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * 按 caseIndex 分派的 `Function1`。
 *
 * 将捕获的 DAO、两个捕获的参数与传入的 Continuation 交给对应 DAO 的默认实现。
 */
public final class ThreeArgInvoker implements Function1 {
    public final Object receiver;
    public final Object firstArgument;
    public final Object secondArgument;
    public final int caseIndex;

    public ThreeArgInvoker(Object receiver, Object firstArgument, Object secondArgument, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
    }

    @Override
    public Object invoke(Object arg) {
        // firstArgument and secondArgument are cast in that order. Swapping them at construction
        // fails here with ClassCastException, not at construction.
        switch (caseIndex) {
            case 0: {
                AuthorizedDirectoryRoomDao dao = (AuthorizedDirectoryRoomDao) receiver;
                SMHMediaLocator locator = (SMHMediaLocator) firstArgument;
                // A null secondArgument casts to a null String without error. Only the receiver is
                // null-checked.
                String name = (String) secondArgument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return AuthorizedDirectoryDao.DefaultImpls.renameLocator(dao, locator, name, continuation);
            }
            case 1: {
                FavoriteMediaDaoImpl dao = (FavoriteMediaDaoImpl) receiver;
                SMHMediaLocator locator = (SMHMediaLocator) firstArgument;
                String name = (String) secondArgument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return FavoriteMediaDao.DefaultImpls.moveLocator(dao, locator, name, continuation);
            }
            case 2: {
                SearchTeamDaoImpl dao = (SearchTeamDaoImpl) receiver;
                SearchTeamContext context = (SearchTeamContext) firstArgument;
                // This is a raw List, so its element types are not checked before the transaction
                // method receives it.
                List results = (List) secondArgument;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return SearchTeamDao.DefaultImpls.insertSearchResult(dao, context, results, continuation);
            }
        }
        // Every caseIndex other than 0 to 2, including negatives, reaches this insert and expects
        // a SearchUserDaoImpl receiver.
        SearchUserDaoImpl dao = (SearchUserDaoImpl) receiver;
        SearchUserContext context = (SearchUserContext) firstArgument;
        List users = (List) secondArgument;
        Continuation continuation = (Continuation) arg;
        Objects.requireNonNull(dao);
        return SearchUserDao.DefaultImpls.insertSearchResult(dao, context, users, continuation);
    }
}
