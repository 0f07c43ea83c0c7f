/*
 * Collects user profile emissions and, when a profile disallows the personal space while both tabs
 * still exist, drops the second tab; a null profile, or any emission after the tab is already
 * gone, changes nothing.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import kotlinx.android.synthetic.main.fragment_root_directory_selector.*
import kotlinx.coroutines.flow.FlowCollector

class ProfileFlowCollector(private val fragment: RootDirectorySelectorFragment): FlowCollector<UserProfile?> {
    override suspend fun emit(value: UserProfile?) {
        // Hide the personal space tab when the profile forbids it
        if (value?.allowPersonalSpace == false && fragment.cosTabLayout.getFragmentCount() == 2) {
            fragment.cosTabLayout.removeFragment(1)
        }
    }
}
