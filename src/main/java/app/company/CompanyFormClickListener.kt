/*
 * Handles clicks on the company form, chosen by clickType: 0 edits the company name, 1 submits the
 * form, and any other value opens the position picker. The submit branch reads its four values
 * from the on-screen labels, not from the activity's id fields. Whatever the picker and input
 * callbacks last wrote there is what gets sent.
 */
package app.company

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.SortDialog
import app.files2.showToastText
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.coroutines.launch

class CompanyFormClickListener(val activity: CreateCompanyActivity, val clickType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                // Passes the current label text and 24 to the input dialog. CompanyDescSetter
                // writes the result back, and NoOpAction is given as the other action.
                activity.showInputDialog(ResourcesUtils.getString(R.string.app_company_name),
                    24,
                    ResourcesUtils.getString(R.string.app_company_tips),
                    activity.findViewById<TextView>(R.id.tvCompanyDesc).text.toString(),
                    CompanyDescSetter(activity), NoOpAction.instance)
            }
            1 -> {
                val belongType =
                    activity.findViewById<TextView>(R.id.tvBelongType).text.trim().toString()
                val companyDesc =
                    activity.findViewById<TextView>(R.id.tvCompanyDesc).text.trim().toString()
                val positionDesc =
                    activity.findViewById<TextView>(R.id.tvPositionDesc).text.trim().toString()
                val companyCountDesc =
                    activity.findViewById<TextView>(R.id.tvCompanyCountDesc).text.trim().toString()

                // Type and name are required, but position and size may be empty strings. Text is
                // trimmed first, so a label holding only spaces counts as empty.
                if (belongType.isNotEmpty() && companyDesc.isNotEmpty()) {
                    // createCompanyCoroutine runs in the activity's lifecycleScope, so it is
                    // cancelled if the activity is destroyed before it finishes.
                    activity.lifecycleScope.launch {
                        activity.createCompanyCoroutine(companyDesc, belongType, positionDesc, companyCountDesc)
                    }
                } else {
                    activity.showToastText(ResourcesUtils.getString(R.string.app_please_input_must_item))
                }
            }
            else -> {
                SortDialog.newInstance(activity.positions, ResourcesUtils.getString(R.string.app_your_position))
                    .showForResult(
                        activity.supportFragmentManager,
                        "showPositions",
                        PositionSelectedLambda(activity)
                    )
            }
        }
    }
}
