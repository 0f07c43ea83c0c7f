/*
 * Applies a typed custom belong type: it clears every selection flag, stores the given id as
 * belongTypeId and shows the entered text.
 */
package app.company

import android.widget.TextView
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R

class BelongTypeSelected(private val activity: CreateCompanyActivity, private val selectedId: Long) :
    (String) -> Unit {
    override fun invoke(p1: String) {
        activity.belongTypes.forEach { it.isSelected = false }
        activity.belongTypeId = selectedId
        activity.findViewById<TextView>(R.id.tvBelongType).text = p1
    }
}
