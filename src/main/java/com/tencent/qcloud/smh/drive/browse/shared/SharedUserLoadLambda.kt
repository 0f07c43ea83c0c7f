package com.tencent.qcloud.smh.drive.browse.shared

import app.service.BeaconReporter

// Leaves the shared group, then reports the quit event.
suspend fun sharedUserLoad(fragment:SharedUserManageFragment) {
    fragment.mViewModel.exitGroup()
    // The quit event is sent only after exitGroup() returns; if it throws, nothing is reported.
    BeaconReporter().apply {
        putParam("group_control_quit", "quit")
        sendEvent("group_space")
    }
}
