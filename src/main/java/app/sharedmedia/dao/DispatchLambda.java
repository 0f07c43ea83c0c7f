/*
 * Binds a DAO and an id into a one-argument function that, given a Continuation, runs a helper
 * that takes no data. The helper clears shared, directory or team media, or deletes expired
 * download files.
 */
package app.sharedmedia.dao;

import app.directory.db.DirectoryMediaDao;
import app.directory.db.DirectoryMediaDao_Impl;
import app.media.db.TeamMediaDao;
import app.media.db.TeamMediaDaoImpl;
import app.transfer2.DownloadFileDao;
import app.transfer2.DownloadInfoDaoImpl;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DispatchLambda implements Function1 {

    public final int id;
    public final Object dispatcher;

    /**
     * The dispatcher's runtime type must match id: 0 SharedMediaDaoImpl, 1 DirectoryMediaDao_Impl, 2
     * DownloadInfoDaoImpl, any other TeamMediaDaoImpl. A mismatch throws ClassCastException only
     * when invoke runs.
     */
    public DispatchLambda(Object dispatcher, int id) {


        this.id = id;
        this.dispatcher = dispatcher;
    }

    /**
     * The argument is cast to Continuation and passed through; the helper's result is returned
     * unchanged.
     */
    public Object invoke(Object continuation) {
        Object result;
        switch (this.id) {
            case 0:
                result = SharedMediaDao.DefaultImpls.clear(
                        (SharedMediaDaoImpl) this.dispatcher, (Continuation) continuation);
                break;
            case 1:
                result = DirectoryMediaDao.DefaultImpls.clear((DirectoryMediaDao_Impl)this.dispatcher, (Continuation)continuation);
                break;
            case 2:
                // Case 2 deletes expired download files instead of clearing a table, using the
                // DownloadFileDao helper on a DownloadInfoDaoImpl.
                result = DownloadFileDao.DefaultImpls.deleteExpiredFiles((DownloadInfoDaoImpl)this.dispatcher, (Continuation)continuation);
                break;
            default:
                result = TeamMediaDao.DefaultImpls.clear((TeamMediaDaoImpl)this.dispatcher, (Continuation)continuation);
                break;
        }
        return result;
    }
}
