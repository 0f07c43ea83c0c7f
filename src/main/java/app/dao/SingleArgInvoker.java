/*
 * Adapts one of three DAO clear operations to a one-argument function. The receiver is captured at
 * construction, and invoke receives only the Continuation. It passes both to the matching static
 * default implementation and returns that result unchanged. caseIndex picks the DAO type, so a
 * receiver of any other type makes invoke throw ClassCastException.
 */
package app.dao;

import app.recycle.dao.RecycledMediaDao;
import app.recycle.dao.RecycledMediaDaoImpl;
import app.search.SearchMediaDao;
import app.search.SearchMediaDaoImpl;

import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * 按 caseIndex 分派的 `Function1`。
 *
 * 将捕获的 DAO 与传入的 Continuation 交给对应 DAO 的默认实现。
 */
public final class SingleArgInvoker implements Function1 {
    public final Object receiver;
    public final int caseIndex;

    public SingleArgInvoker(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object arg) {
        switch (caseIndex) {
            case 0: {
                AuthorizedDirectoryRoomDao dao = (AuthorizedDirectoryRoomDao) receiver;
                Continuation continuation = (Continuation) arg;
                // A null receiver passes the cast, so this check is what throws
                // NullPointerException before delegation.
                Objects.requireNonNull(dao);
                return AuthorizedDirectoryDao.DefaultImpls.clear(dao, continuation);
            }
            case 1: {
                RecycledMediaDaoImpl dao = (RecycledMediaDaoImpl) receiver;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return RecycledMediaDao.DefaultImpls.clear(dao, continuation);
            }
            // Every caseIndex other than 0 and 1, including negative values, lands here.
            default: {
                SearchMediaDaoImpl dao = (SearchMediaDaoImpl) receiver;
                Continuation continuation = (Continuation) arg;
                Objects.requireNonNull(dao);
                return SearchMediaDao.DefaultImpls.clear(dao, continuation);
            }
        }
    }
}
