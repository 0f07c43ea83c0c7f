/*
 * Restyles the member-type filter views of SharedManageFragment for a selected tab index. The
 * current-type label gets that tab's text, the matching option row is coloured font_blue with the
 * ps_ic_selected icon on its right, and the other two rows get the normalGrey colour and no icon.
 * Every view is fetched again through the fragment's cached view lookup on each call, so the
 * fragment's views must exist whenever it runs.
 */
package app.groupuser

import android.graphics.Color
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import kotlinx.android.synthetic.main.`_$_findCachedViewById`

/**
 * Serves as an (Int) -> Unit callback whose argument is the tab index, handled only for 0, 1 and
 * 2.
 */
internal class MemberTypeTabUpdater(
    private val fragment: SharedManageFragment
) : Function1<Int, Unit> {
    /**
     * Any other index still loads both colours and the icon but changes no view.
     */
    override fun invoke(tabIndex: Int) {
        val selectedDark = fragment.requireActivity().resources.getColor(R.color.font_blue)
        val normalGrey = Color.parseColor("#E6000000")
        // setCompoundDrawables draws a drawable at its current bounds, so the icon's bounds are
        // set to its intrinsic size first; with empty bounds it would not show.
        val checkIcon = fragment.requireActivity().resources.getDrawable(R.drawable.ps_ic_selected)
        checkIcon.setBounds(0, 0, checkIcon.intrinsicWidth, checkIcon.intrinsicHeight)
        // A single icon instance is shared: each branch puts it on exactly one row and clears the
        // other two rows by passing null for all four sides.
        when (tabIndex) {
            // Only tab 0 leaves tvTypeCurrent in normalGrey; tabs 1 and 2 colour that label
            // font_blue as well as their own row.
            0 -> {
                (fragment.`_$_findCachedViewById`(R.id.tvTypeCurrent) as TextView).text = "\u3000\u3000\u3000全部成员"
                (fragment.`_$_findCachedViewById`(R.id.tvTypeCurrent) as TextView).setTextColor(normalGrey)
                (fragment.`_$_findCachedViewById`(R.id.tvAllMember) as TextView).setTextColor(selectedDark)
                (fragment.`_$_findCachedViewById`(R.id.tvAllMember) as TextView).setCompoundDrawables(null, null, checkIcon, null)
                (fragment.`_$_findCachedViewById`(R.id.tvExtendMember) as TextView).setTextColor(normalGrey)
                (fragment.`_$_findCachedViewById`(R.id.tvExtendMember) as TextView).setCompoundDrawables(null, null, null, null)
                (fragment.`_$_findCachedViewById`(R.id.tvSharedMember) as TextView).setTextColor(normalGrey)
                (fragment.`_$_findCachedViewById`(R.id.tvSharedMember) as TextView).setCompoundDrawables(null, null, null, null)
            }
            1 -> {
                (fragment.`_$_findCachedViewById`(R.id.tvTypeCurrent) as TextView).text = "\u3000\u3000\u3000继承成员"
                (fragment.`_$_findCachedViewById`(R.id.tvTypeCurrent) as TextView).setTextColor(selectedDark)
                (fragment.`_$_findCachedViewById`(R.id.tvAllMember) as TextView).setTextColor(normalGrey)
                (fragment.`_$_findCachedViewById`(R.id.tvAllMember) as TextView).setCompoundDrawables(null, null, null, null)
                (fragment.`_$_findCachedViewById`(R.id.tvExtendMember) as TextView).setTextColor(selectedDark)
                (fragment.`_$_findCachedViewById`(R.id.tvExtendMember) as TextView).setCompoundDrawables(null, null, checkIcon, null)
                (fragment.`_$_findCachedViewById`(R.id.tvSharedMember) as TextView).setTextColor(normalGrey)
                (fragment.`_$_findCachedViewById`(R.id.tvSharedMember) as TextView).setCompoundDrawables(null, null, null, null)
            }
            2 -> {
                (fragment.`_$_findCachedViewById`(R.id.tvTypeCurrent) as TextView).text = "\u3000\u3000\u3000共享成员"
                (fragment.`_$_findCachedViewById`(R.id.tvTypeCurrent) as TextView).setTextColor(selectedDark)
                (fragment.`_$_findCachedViewById`(R.id.tvAllMember) as TextView).setTextColor(normalGrey)
                (fragment.`_$_findCachedViewById`(R.id.tvAllMember) as TextView).setCompoundDrawables(null, null, null, null)
                (fragment.`_$_findCachedViewById`(R.id.tvExtendMember) as TextView).setTextColor(normalGrey)
                (fragment.`_$_findCachedViewById`(R.id.tvExtendMember) as TextView).setCompoundDrawables(null, null, null, null)
                (fragment.`_$_findCachedViewById`(R.id.tvSharedMember) as TextView).setTextColor(selectedDark)
                (fragment.`_$_findCachedViewById`(R.id.tvSharedMember) as TextView).setCompoundDrawables(null, null, checkIcon, null)
            }
        }
    }
}
