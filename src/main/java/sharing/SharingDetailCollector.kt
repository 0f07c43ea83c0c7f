package sharing

import kotlinx.coroutines.flow.FlowCollector
import app.share4.SharingDetail

// Casts every incoming value to SharingDetail before passing it on.
class SharingDetailCollector(val collector: FlowCollector<SharingDetail>) : FlowCollector<Any?> {

    /**
     * Anything that is not a SharingDetail, null included, throws ClassCastException here.
     */
    override suspend fun emit(value: Any?) {
        collector.emit(value as SharingDetail)
    }
}
