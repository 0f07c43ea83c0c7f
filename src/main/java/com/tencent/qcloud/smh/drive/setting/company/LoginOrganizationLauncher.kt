/*
 * Packs a fragment and a list position into a no-argument function that runs loginOrganization in
 * the fragment's lifecycle scope.
 */
package com.tencent.qcloud.smh.drive.setting.company

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LoginOrganizationLauncher(private val fragment: CompanyFragment, private val position: Int) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.loginOrganization(position)
        }
    }
}
