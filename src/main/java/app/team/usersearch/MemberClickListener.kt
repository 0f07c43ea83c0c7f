/*
 * Handles clicks on a member selection result screen in one of two modes chosen by type. With type
 * 0 it asks for confirmation and, once confirmed, drops the fragment's checked items from the view
 * model's membersState. Any other type submits the list through submitMembers. Success posts a
 * positive AddMemberEvent and finishes the host activity with RESULT_OK, while failure posts a
 * negative one and leaves the screen open.
 */
package app.team.usersearch

import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.ConfirmDialog
import app.service.EventBus
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.block.organization.addmember.MemberSelectResultFragment
import com.tencent.dcloud.common.protocol.iblock.organization.AddMemberEvent
import kotlinx.coroutines.launch

class MemberClickListener(private val fragment: MemberSelectResultFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val dialog = ConfirmDialog()
                dialog.configure(
                    ResourcesUtils.getString(R.string.tip),
                    "确认删除所选成员吗？",
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.delete),
                    titleVisible = true,
                    contentVisible = true
                )
                // The removal runs only inside the confirm callback, so cancelling the dialog
                // leaves the list untouched.
                dialog.showWithConfirm(fragment.parentFragmentManager, "DeleteDialog") {
                    // 从已选列表中移除勾选的成员
                    val viewModel = fragment.mViewModel
                    val deleteList = fragment.getCheckedItems()
                    // A copy is edited and then assigned back, because the StateFlow only emits
                    // when its value is replaced with an unequal list.
                    val realItems = viewModel.membersState.value.toMutableList()
                    realItems.removeAll(deleteList)
                    viewModel.membersState.value = realItems
                }
            }
            else -> {
                // Launched in the fragment's lifecycleScope so the suspending submit is cancelled
                // if the fragment is destroyed mid-request.
                fragment.lifecycleScope.launch {
                    if (fragment.mViewModel.submitMembers()) {
                        EventBus.post(AddMemberEvent(1, true))
                        fragment.requireActivity().setResult(Activity.RESULT_OK)
                        fragment.requireActivity().finish()
                    } else EventBus.post(AddMemberEvent(1, false))
                }
            }
        }
    }
}
