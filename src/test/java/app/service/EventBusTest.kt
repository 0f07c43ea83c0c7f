/*
 * Checks the shared EventBus object. A posted event is kept and replayed to observers that start
 * later, unless its class is NoCache or its kept copy was cleared. Each test posts its own event
 * class, so a value kept by one test cannot reach another.
 */
package app.service

import com.tencent.dcloud.common.protocol.NoCache
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

data class StickyEvent(val value: Int)

/**
 * Because it is marked NoCache, the bus does not keep it for observers that start later.
 */
data class PassingEvent(val value: Int) : NoCache

data class ClearedEvent(val value: Int)

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventBusTest {

    @Test
    fun theLastEventIsReplayedToALaterObserver() = runBlocking {
        EventBus.post(StickyEvent(1))
        EventBus.post(StickyEvent(2))
        // Of the two posts only the last is kept, so the new observer's first value is 2, not 1.
        assertEquals(StickyEvent(2), EventBus.observe<StickyEvent>().first())
    }

    @Test
    fun aNoCacheEventReachesOnlyObserversAlreadyCollecting() = runBlocking {
        EventBus.post(PassingEvent(1))
        val received = async { EventBus.observe<PassingEvent>().take(1).toList() }
        // Waits until the flow for this class name has a subscriber, so the next post cannot go
        // out before the collector listens. yield lets the async collector run on runBlocking's
        // single thread.
        while (EventBus.getFlow(PassingEvent::class.java.name, true).subscriptionCount.value == 0) yield()
        EventBus.post(PassingEvent(2))
        assertEquals(listOf(PassingEvent(2)), received.await())
    }

    @Test
    fun aClearedStickyEventIsNotReplayed() = runBlocking {
        EventBus.post(ClearedEvent(1))
        EventBus.clearStickyEvent(ClearedEvent::class)
        // With nothing kept, first() would suspend forever, so the 200 ms timeout turns that case
        // into null.
        assertNull(withTimeoutOrNull(200) { EventBus.observe<ClearedEvent>().first() })
    }
}
