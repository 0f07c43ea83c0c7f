/*
 * Binds a shared-media DAO and one SharedMediaContent into a one-argument function that, given a
 * Continuation, inserts or replaces that content.
 */
package app.sharedmedia.dao;

import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SharedContentLambda implements Function1 {
    /**
     * 0 selects insertContent; every other value selects replaceContent.
     */
    public final int id;
    public final SharedMediaDaoImpl dao;
    public final SharedMediaContent content;

    public SharedContentLambda(SharedMediaDaoImpl dao, SharedMediaContent content, int id) {
        this.id = id;
        this.dao = dao;
        this.content = content;
    }

    @Override
    public Object invoke(Object object) {
        switch (this.id) {
            case 0:
                return SharedMediaDao.DefaultImpls.insertContent(this.dao, this.content,
                        (Continuation) object);
            default:
                return SharedMediaDao.DefaultImpls.replaceContent(this.dao, this.content,
                        (Continuation) object);
        }
    }
}
