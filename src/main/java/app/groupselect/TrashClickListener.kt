/*
 * Routes a click by kind. Kind 0 launches ShowDeleteConfirmAction in the fragment's lifecycle
 * scope. Any other kind sets groupFilter to false and clears deleteTypeFilter, the reverse of
 * TrashActionClickListener's default branch.
 */
package app.groupselect

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment
import kotlinx.coroutines.launch

class TrashClickListener(
    private val fragment: TrashListFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                fragment.lifecycleScope.launch(block = ShowDeleteConfirmAction(fragment))
            }
            else -> {
                fragment.groupFilter.toggle(false)
                fragment.deleteTypeFilter.refresh(null)
            }
        }
    }
}
