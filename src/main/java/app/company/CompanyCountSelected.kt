/*
 * Takes the id picked in the company-size dialog and, unless it is -1, stores it as companySizeId
 * and shows that size's title.
 */
package app.company

import android.widget.TextView
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R

class CompanyCountSelected(private val activity: CreateCompanyActivity) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        // -1 keeps the previous size and label unchanged.
        if (p1 != -1L) {
            activity.companySizeId = p1
            activity.findViewById<TextView>(R.id.tvCompanyCountDesc).text =
                activity.companySizes.firstOrNull { it.id == activity.companySizeId }?.title
        }
    }
}
