/*
 * Updates the bulk-action bar of SharedManageFragment from the selected-item count: the
 * groupSelect group shows only for a non-zero count, and both action labels append the count.
 */
package app.groupuser

import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.dialog.setVisibleIf
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import kotlinx.android.synthetic.main.`_$_findCachedViewById`

internal class SelectionCountUpdater(
    private val fragment: SharedManageFragment
) : Function2<Int, Boolean, Unit> {
    override fun invoke(count: Int, emptySpace: Boolean) {
        val group = fragment.`_$_findCachedViewById`(R.id.groupSelect) as Group
        setVisibleIf(group, count != 0)
        val tvDelete = fragment.`_$_findCachedViewById`(R.id.tvDelete) as TextView
        // The delete label also hides when emptySpace is true, even with a non-zero count.
        setVisibleIf(tvDelete, !emptySpace && count != 0)
        // Counts above 99 are capped in the labels, e.g. 150 shows as 99+ while 7 shows as 7.
        val countStr = if (count > 99) "99+" else count.toString()
        val tvChange = fragment.`_$_findCachedViewById`(R.id.tvChangePermission) as TextView
        tvDelete.text = "${ResourcesUtils.getString(R.string.delete)}($countStr)"
        tvChange.text = "${ResourcesUtils.getString(R.string.modify_permissions)}($countStr)"
    }
}
