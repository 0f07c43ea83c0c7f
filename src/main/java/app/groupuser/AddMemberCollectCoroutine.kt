package app.groupuser

import android.app.Application
import app.files2.showToastText
import app.log.Logger2
import app.service.EventBus
import com.tencent.dcloud.common.protocol.iblock.organization.AddMemberEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 添加成员事件收集协程
 *
 * 职责：收集添加成员事件并刷新列表
 *
 * @param fragment SharedManageFragment 实例
 */
internal class AddMemberCollectCoroutine(
    private val fragment: com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
) {

    suspend fun run() {
        // 先取缓存中的事件流，没有则新建
        val flow = EventBus.observe<AddMemberEvent>()
        // run suspends for as long as the flow is collected. Sentinel values are dropped first,
        // and only then do values pass through DistinctValueCollector to the event handler.
        flow.collect(DistinctCollector(DistinctValueCollector(AddMemberEventCollector(fragment))))
    }

    /**
     * 内嵌 FlowCollector 实现 — 收集添加成员事件并刷新列表
     *
     * @param fragment SharedManageFragment 实例
     */
    class AddMemberEventCollector(
        private val fragment: com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            // The cast throws if anything other than an AddMemberEvent reaches this collector.
            val event = value as AddMemberEvent
            Logger2.debug(event.toString())
            val viewModel = fragment.mViewModel
            val result = event.result
            // Events are ignored while the view model is loading.
            if (viewModel.loadingState.value.isLoading) {
                return
            }
            // Success refreshes the list. Failure leaves it as is and only shows a toast.
            if (result) {
                viewModel.refreshList(true)
            } else {
                val app = viewModel.getApplication<Application>()
                showToastText(app, "添加成员失败")
            }
        }
    }
}
