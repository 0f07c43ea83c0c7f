/*
 * Wraps a FavoriteMediaContext collector so it can collect a flow of T, forwarding each value's
 * context; a value that is not a FavoriteMediaContent throws ClassCastException.
 */
package app.favorite

import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import kotlinx.coroutines.flow.FlowCollector

class FavoriteContextCollector<T>(
    private val collector: FlowCollector<FavoriteMediaContext>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as FavoriteMediaContent).context)
    }
}
