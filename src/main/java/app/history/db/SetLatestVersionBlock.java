/*
 * Holds a DAO and two ids so that the DAO's default setLatestVersion body can be passed as a
 * one-argument function whose argument is the coroutine continuation.
 */
package app.history.db;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * The transaction block of HistoryMediaDaoImpl.setLatestVersion: runs the DAO's default
 * setLatestVersion with the captured ids.
 */
public final class SetLatestVersionBlock implements Function1 {
    public final HistoryMediaDaoImpl dao;
    public final long contextId;
    public final long historyId;

    public SetLatestVersionBlock(HistoryMediaDaoImpl dao, long contextId, long historyId) {
        this.dao = dao;
        this.contextId = contextId;
        this.historyId = historyId;
    }

    @Override
    public Object invoke(Object arg) {
        // The argument must be a Continuation. Whatever the suspend call returns is handed
        // straight back to the caller.
        return HistoryMediaDao.DefaultImpls.setLatestVersion(dao, contextId, historyId, (Continuation) arg);
    }
}
