package cache

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The size in bytes of the app's internal and external cache directories, and a flow of it for
 * the settings screen.
 */
class CacheStats(val context: Context) {
    val sizeFlow = MutableStateFlow(0L)

    fun currentSize(): Long = sizeOf(context.cacheDir) + (context.externalCacheDir?.let { sizeOf(it) } ?: 0L)

    private fun sizeOf(dir: File): Long = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
