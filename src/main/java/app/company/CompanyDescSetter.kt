/*
 * Writes the text from the company-name input dialog into the tvCompanyDesc label, replacing what
 * was shown there.
 */
package app.company

import android.widget.TextView
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R

class CompanyDescSetter(private val activity: CreateCompanyActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(R.id.tvCompanyDesc).text = p1
    }
}
