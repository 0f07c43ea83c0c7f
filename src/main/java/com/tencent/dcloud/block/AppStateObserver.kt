package com.tencent.dcloud.block

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.account.OrganizationManagerImpl
import app.account.PeriodicRefreshLambda
import kotlinx.coroutines.launch

/**
 * 应用前后台事件监听
 */
internal class AppStateObserver(private val manager: OrganizationManagerImpl) :
    LifecycleObserver {

    /**
     * On Backgrounded, 停止刷新任务
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        // stop Periodic Refresh Task
        manager.syncJob?.cancel()
    }

    /**
     * On Foregrounded, 恢复刷新任务
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        // restart periodic refresh task
        if (manager.syncJob?.isCancelled != false)
        // True when the job is null or was cancelled; a running or normally completed job is left
        // alone, so repeated ON_START never stacks two refresh loops.
        manager.syncJob = manager.scope.launch(block = PeriodicRefreshLambda(manager))
    }

    /**
     * On App Start, 无需处理
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onAppBoost() {
    }
}
