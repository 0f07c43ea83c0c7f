/*
 * Routes a click on the trash list screen by the integer kind fixed at construction. Each branch
 * acts only on the given TrashListFragment: through a dialog shown on its parent fragment manager,
 * a coroutine tied to its lifecycle, or its two filters.
 */
package app.groupselect

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment
import app.dialog.ConfirmDialog
import kotlinx.coroutines.launch

class TrashActionClickListener(
    private val fragment: TrashListFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kind 0 shows a tip dialog and kind 1 restores every item. Any other kind is the mirror of
        // TrashClickListener: delete-type filter false, group filter cleared.
        when (kind) {
            0 -> {
                val dialog = ConfirmDialog().apply {
                    // The title is hidden, so only the content string from resources and the
                    // confirm button colored font_blue are shown.
                    configure(
                        "",
                        fragment.resources.getString(R.string.fileopt_recycled_empty_sub_enterprise),
                        "知道了",
                        "",
                        titleVisible = false,
                        contentVisible = true,
                        confirmColor = R.color.font_blue
                    )
                }
                val manager = fragment.parentFragmentManager
                val action = EmptyAction
                // EmptyAction is passed as the confirm handler, and the dialog is registered under
                // the tag ShowRecycledTipsDialog.
                dialog.showWithConfirm(manager, "ShowRecycledTipsDialog", action)
            }
            1 -> {
                // Launched in lifecycleScope, so the suspend load is cancelled once the fragment's
                // lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    fragment.loadGroupSuspend()
                }
            }
            else -> {
                fragment.deleteTypeFilter.refresh(false)
                fragment.groupFilter.toggle(null)
            }
        }
    }
}
