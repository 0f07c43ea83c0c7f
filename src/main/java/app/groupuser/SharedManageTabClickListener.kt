/*
 * Routes clicks on the shared-management screen by a fixed action code: 0 opens the
 * permission-change screen, 1 opens the add-member page, and the others tap tvTypeCurrent and then
 * switch the view model's tab.
 */
package app.groupuser

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.permission.ChangePermissionFragment
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment

class SharedManageTabClickListener(private val fragment: SharedManageFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val bundle = Bundle().apply {
                    // Roles are copied into an ArrayList because putParcelableArrayList accepts
                    // only that type; the item count travels beside them in the same bundle.
                    putParcelableArrayList("data", ArrayList<Role>().apply {
                        addAll(fragment.mViewModel.roles)
                    })
                    putInt("count", fragment.mViewModel.itemCount)
                }
                val activity = fragment.hostActivity
                val intent = Intent(activity, CommonFragmentActivity::class.java)
                intent.putExtras(bundle)
                // CommonFragmentActivity receives the fragment class to show as the className
                // extra, next to the roles and count.
                intent.putExtra("className", ChangePermissionFragment::class.java)
                activity.startActivity(intent)
            }

            1 -> {
                fragment.openAddMemberPage()
            }

            2 -> {
                fragment.requireView().findViewById<TextView>(R.id.tvTypeCurrent).performClick()
                fragment.mViewModel.switchTab(0)
            }
            else -> {
                fragment.requireView().findViewById<TextView>(R.id.tvTypeCurrent).performClick()
                fragment.mViewModel.switchTab(2)
            }
        }
    }
}
