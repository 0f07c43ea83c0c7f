/*
 * Hooks the manager's periodic refresh into process-wide foreground and background changes via
 * AppStateObserver.
 */
package com.tencent.dcloud.block

import androidx.lifecycle.ProcessLifecycleOwner
import app.account.OrganizationManagerImpl

/**
 * 监听应用前后台切换
 */
internal fun OrganizationManagerImpl.listenToAppStateChange() {
    ProcessLifecycleOwner.get().lifecycle.addObserver(AppStateObserver(this))
}
