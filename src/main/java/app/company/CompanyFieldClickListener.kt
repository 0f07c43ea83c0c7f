/*
 * Handles clicks on the form's two picker fields. clickType 0 opens a SortDialog over
 * companySizes, and any other value opens one over belongTypes. The picked id goes to
 * CompanyCountSelected or CustomTypeClicked, which update the activity's state and labels.
 */
package app.company

import android.view.View
import app.dialog.SortDialog
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

class CompanyFieldClickListener(val activity: CreateCompanyActivity, val clickType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                SortDialog.newInstance(activity.companySizes, ResourcesUtils.getString(R.string.app_company_size))
                    .showForResult(
                        activity.supportFragmentManager,
                        "tvCompanyCountDesc",
                        CompanyCountSelected(activity)
                    )
            }
            else -> {
                // Belong types go through CustomTypeClicked so that the -2 entry can ask for a
                // typed custom name instead of a listed one.
                SortDialog.newInstance(activity.belongTypes, ResourcesUtils.getString(R.string.app_company_type))
                    .showForResult(
                        activity.supportFragmentManager,
                        "showCompanyTypes",
                        CustomTypeClicked(activity)
                    )
            }
        }
    }
}
