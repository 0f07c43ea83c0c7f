/*
 * Handles the id picked in the belong-type dialog: a listed type is applied at once, while -2 asks
 * for a typed custom name first.
 */
package app.company

import android.widget.TextView
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

class CustomTypeClicked(private val activity: CreateCompanyActivity) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        // -2 opens the input for a custom type, -1 changes nothing
        if (p1 == -2L) {
            activity.showInputDialog(
                ResourcesUtils.getString(R.string.app_custom), 15,
                ResourcesUtils.getString(R.string.app_custom_type_tips),
                activity.belongTypes.firstOrNull { it.id == -2L }?.takeIf { it.isSelected }?.title,
                BelongTypeSelected(activity, p1),
                BelongTypeReset(activity)
            )
        } else if (p1 != -1L) {
            activity.belongTypeId = p1
            activity.findViewById<TextView>(R.id.tvBelongType).text = activity.belongTypes.firstOrNull {
                it.id == activity.belongTypeId
            }?.title
        }
    }
}
