/*
 * List item whose key is its init string; it matches content only on equal data, and diff reports
 * no changes.
 */
package app.base

data class InitViewData(
    val init: String = "init"
) : ListItem {
    override fun matchesContent(o: Any?): Boolean {
        return this == o
    }

    override fun copy(): app.base.ListItem = InitViewData(init)

    override val key: String get() = init

    override fun diff(o: app.base.ListItem): List<String>? = null
}
