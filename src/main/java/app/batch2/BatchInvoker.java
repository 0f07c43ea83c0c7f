/*
 * Adapts FavoriteMediaTransactions.setVisibleAll to a one-argument Kotlin function: invoke
 * receives the continuation and passes the stored dao and items with visibility always false.
 */
package app.batch2;

import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

final public class BatchInvoker implements Function1 {

    public final FavoriteMediaDaoImpl dao;
    public final List items;
    public final boolean isVisible;

    public BatchInvoker(FavoriteMediaDaoImpl favoriteMediaDaoImpl, List list) {
        this.dao = favoriteMediaDaoImpl;
        this.items = list;
        this.isVisible = false;
    }

    @Override
    public final Object invoke(Object obj) {
        Continuation continuation = (Continuation) obj;
        // Throws NullPointerException when the dao given at construction was null, before
        // setVisibleAll is reached.
        Objects.requireNonNull(dao);
        return FavoriteMediaDao.FavoriteMediaTransactions.INSTANCE.setVisibleAll(dao, items, isVisible, continuation);
    }

}
