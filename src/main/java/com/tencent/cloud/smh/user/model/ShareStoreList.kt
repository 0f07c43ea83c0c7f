/*
 * Pairs item names with path segments so each item can be given its full path.
 */
package com.tencent.cloud.smh.user.model

data class ShareStoreList(
        val items: List<String>,
        val paths: List<String>
)
{
    fun formatItems(): List<String> =
            run {
                // An empty paths list gives null, so items are then returned unchanged.
                val pre = paths.joinToString("/").run { if (isNotEmpty()) this else null }
                items.map {
                    // For example, paths ["a", "b"] and item "c" give "a/b/c".
                    pre?.run { "${pre}/${it}" } ?: run { it }
                }
            }
}
