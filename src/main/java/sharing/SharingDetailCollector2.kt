/*
 * Forwards each emitted value downstream after a runtime cast to SharingDetail.
 */
package sharing

import app.share4.SharingDetail
import kotlinx.coroutines.flow.FlowCollector

class SharingDetailCollector2<T>(val downstream: FlowCollector< SharingDetail>) :
    FlowCollector< T> {
    override suspend fun emit(value : T) {
        downstream.emit(value as SharingDetail)
    }
}
