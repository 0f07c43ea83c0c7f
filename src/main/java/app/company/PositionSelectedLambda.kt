package app.company

import android.widget.TextView
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

class PositionSelectedLambda(private val activity: CreateCompanyActivity) : (Long) -> Unit {
    override fun invoke(positionId: Long) {
        // -2 opens a free-text dialog limited to 15 characters instead of selecting directly; the
        // dialog's done and cancel actions decide the outcome.
        if (positionId == -2L) {
            val option = activity.positions.firstOrNull { it.id == -2L }
            // Prefill only when the -2 entry is already selected, so a new custom entry starts
            // empty.
            val hint = if (option?.selected == true) option.label else null
            activity.showInputDialog(
                title = ResourcesUtils.getString(R.string.app_custom),
                maxLen = 15,
                inputHint = ResourcesUtils.getString(R.string.app_custom_position_tips),
                tips = hint,
                onClick = PositionSelected(activity, positionId),
                onCancel = PositionReset(activity)
            )
            return
        }
        // -1 changes nothing: positionId and the description keep their previous values.
        if (positionId == -1L) return

        activity.positionId = positionId
        activity.findViewById<TextView>(R.id.tvPositionDesc).text =
            activity.positions.firstOrNull { item -> item.id == activity.positionId }?.label
    }
}
