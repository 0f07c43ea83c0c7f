/*
 * Callable run from a coroutine that creates a group named from the fragment and posts the outcome
 * as a CreateCooperationEvent. It then shows a toast and closes the activity. The fragment must be
 * attached, since requireActivity throws otherwise.
 */
package app.cooperation

import app.files2.showToastText
import app.service.EventBus
import app.service.findBlock
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupFragment

class GroupCreateLambda(private val fragment: CooperationGroupFragment) {

    suspend operator fun invoke() {
        val cooperationBlock = findBlock(IBFileOpt.ICooperation::class.java)
        val result = cooperationBlock.createCooperationGroup(
            CooperationGroupFragment.getGroupName(fragment)
        )
        if (result.isSuccess) {
            val groupId = result.data
            EventBus.post(CreateCooperationEvent(true, groupId))
            fragment.requireActivity().showToastText("创建成功")
        } else {
            EventBus.post(CreateCooperationEvent(false, 0, result.error()))
            fragment.requireActivity().showToastText("创建失败！")
        }
        // Runs after both branches, so the screen closes whether or not creation succeeded.
        fragment.activity?.finish()
    }
}
