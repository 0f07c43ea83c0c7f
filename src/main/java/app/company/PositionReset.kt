/*
 * Restores the position selection flags: it re-marks the item matching positionId and unmarks the
 * custom -2 entry, unless -2 is already current.
 */
package app.company

import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity

class PositionReset(private val activity: CreateCompanyActivity) : () -> Unit {
    override fun invoke() {
        if (activity.positionId != -2L) {
            activity.positions.firstOrNull { it.id == activity.positionId }?.isSelected = true
            activity.positions.firstOrNull { it.id == -2L }?.isSelected = false
        }
    }
}
