/*
 * Tests the block registry with one Counter class that implements three marker interfaces, so each
 * test registers under its own interface key. A lookup builds a lazily registered block once and
 * calls onCreate with the application set on the registry. A second registration for the same key
 * keeps the first factory. An async registration builds its block without any lookup.
 */
package app.service

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

interface IBCounter : ComponentLifecycle {
    val created: Int
}

interface IBFirstWins : ComponentLifecycle

interface IBAsync : ComponentLifecycle

/**
 * created counts onCreate calls, so the tests can see that a block was set up exactly once.
 */
class Counter : IBCounter, IBFirstWins, IBAsync {
    override var created = 0
    lateinit var createdWith: Context

    override fun onCreate(context: Context) {
        created++
        createdWith = context
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BlockRegistryTest {
    /**
     * The registry is a singleton; its context is set before any lookup because blocks are created
     * with it.
     */
    private val app = RuntimeEnvironment.getApplication().also { BlockRegistry.getInstance().context = it }

    @Test
    fun aBlockIsBuiltOnceOnFirstLookupWithTheApplication() {
        var built = 0
        registerBlock(IBCounter::class.java, async = false) { built++; Counter() }
        // Registering alone must not call the factory.
        assertEquals(0, built)
        val block = findBlock<IBCounter>()
        // The Class extension and the reified lookup must return the same instance.
        assertSame(block, IBCounter::class.java.findBlock())
        assertEquals(1, built)
        assertEquals(1, block.created)
        assertSame(app, (block as Counter).createdWith)
        assertSame(app, block.context)
    }

    @Test
    fun theFirstRegistrationWins() {
        val first = Counter()
        registerBlock(IBFirstWins::class.java, async = false) { first }
        // This second factory must never be used.
        registerBlock(IBFirstWins::class.java, async = false) { Counter() }
        assertSame(first, findBlock<IBFirstWins>())
    }

    @Test
    fun anAsyncBlockIsBuiltWithoutALookup() {
        val block = Counter()
        registerBlock(IBAsync::class.java, async = true) { block }
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to five seconds for the background build, watching the onCreate counter.
        while (block.created == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(block.created == 1)
    }
}
