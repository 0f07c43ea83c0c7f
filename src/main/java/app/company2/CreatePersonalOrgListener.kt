/*
 * When the user confirms, the organization block is asked to create a personal organization, and
 * only if the callback returns one does the fragment switch to it, all within the fragment view
 * model's scope.
 */
package app.company2

import androidx.lifecycle.viewModelScope
import app.dialog.DialogCallback
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.setting.company.CompanyFragment
import kotlinx.coroutines.launch

class CreatePersonalOrgListener(val companyFragment: CompanyFragment) : DialogCallback {
    override fun onConfirm() {
        companyFragment.mViewModel.viewModelScope.launch {
            findBlock<IBOrganization>().createPersonalOrg { newOrg ->
                // Only switch to the new organization once it has actually been created
                if (newOrg != null) {
                    // A fresh launch in the same scope is used so that restoreOrganization runs as
                    // a coroutine from inside the creation callback.
                    companyFragment.mViewModel.viewModelScope.launch {
                        companyFragment.restoreOrganization(newOrg)
                    }
                }
            }
        }
    }

    /**
     * The result is ignored, so cancelling the dialog does nothing.
     */
    override fun onResult(result: Boolean) {
    }
}
