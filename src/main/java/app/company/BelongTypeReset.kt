/*
 * Restores the belong-type selection flags: it re-marks the item matching belongTypeId and unmarks
 * the custom -2 entry, unless -2 is already current.
 */
package app.company

import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity

class BelongTypeReset(private val activity: CreateCompanyActivity) : () -> Unit {
    override fun invoke() {
        if (activity.belongTypeId != -2L) {
            activity.belongTypes.firstOrNull { it.id == activity.belongTypeId }?.isSelected = true
            activity.belongTypes.firstOrNull { it.id == -2L }?.isSelected = false
        }
    }
}
