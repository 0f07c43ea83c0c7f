/*
 * Captures a DAO receiver, a locator and a new name so a rename can be handed over as a
 * one-argument function; invoke gets the continuation as its argument and passes all four values
 * on to a DAO's default rename implementation.
 */
package app.directory.db;

import app.recent.db.RecentMediaDao;
import app.recent.db.RecentMediaDaoImpl;

import com.tencent.cloud.smh.user.model.SMHMediaLocator;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Transaction block for a locator and a name, chosen by caseIndex: 0 DirectoryMediaDao_Impl.renameMedia,
 * 1 RecentMediaDaoImpl.renameRecentMedia; each runs the DAO's default implementation.
 */
public final class MediaLocatorTransaction implements Function1 {
    public final Object receiver;
    public final SMHMediaLocator locator;
    public final String name;
    public final int caseIndex;

    public MediaLocatorTransaction(Object receiver, SMHMediaLocator locator, String name, int caseIndex) {
        this.receiver = receiver;
        this.locator = locator;
        this.name = name;
        this.caseIndex = caseIndex;
    }

    @Override
    public Object invoke(Object arg) {
        // Any caseIndex other than 0 takes the recent-media branch, so receiver must match the
        // chosen DAO or the cast throws.
        if (caseIndex == 0) {
            return DirectoryMediaDao.DefaultImpls.renameMedia((DirectoryMediaDao_Impl) receiver, locator, name, (Continuation) arg);
        }
        return RecentMediaDao.DefaultImpls.renameRecentMedia((RecentMediaDaoImpl) receiver, locator, name, (Continuation) arg);
    }
}
