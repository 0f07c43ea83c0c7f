package app.service

import android.app.Application
import android.content.Context

/**
 * Base of every IB* block: BlockRegistry calls onCreate once, with the application, when it first
 * builds the block.
 */
interface ComponentLifecycle {
    val context: Application
        get() = BlockRegistry.getInstance().context

    fun onCreate(context: Context) {}
}
