/*
 * Queues a requestLayout on the fragment's list RecyclerView so it runs from the UI thread's
 * message queue, not inline.
 */
package app.groupuser

internal class PostLayoutCoroutine(
    private val fragment: com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
) {
    fun run() {
        val recyclerView = (fragment as com.tencent.dcloud.common.widget.arch.list.ListFragment).recyclerView
        recyclerView.post { recyclerView.requestLayout() }
    }
}
