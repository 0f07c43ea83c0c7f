package app.batch2;

import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

final public class BatchInvoker implements Function1 {

    public final FavoriteMediaDaoImpl step;
    public final List items;
    public final boolean flag;

    public BatchInvoker(FavoriteMediaDaoImpl favoriteMediaDaoImpl, List list) {
        this.step = favoriteMediaDaoImpl;
        this.items = list;
        // Always false, so every invocation asks setVisibleAll for false.
        this.flag = false;
    }

    @Override
    public final Object invoke(Object obj) {
        // The single argument must be the coroutine continuation; anything else throws
        // ClassCastException.
        Continuation continuation = (Continuation) obj;
        Objects.requireNonNull(step);
        return FavoriteMediaDao.FavoriteMediaTransactions.INSTANCE.setVisibleAll(step, items, flag, continuation);
    }

}
