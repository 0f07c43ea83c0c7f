/*
 * Declares the upgrade component contract: a suspending check for whether an upgrade is needed,
 * and a UI entry point that checks for updates, where auto defaults to true and the lifecycle
 * owner and fragment manager may be null.
 */
package com.tencent.dcloud.common.protocol.iblock.upgrade

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import app.service.ComponentLifecycle

interface IBUpgrader : ComponentLifecycle {

    /**
     * 判断升级结果是否需要升级
     */
    suspend fun shouldUpdate(): Boolean

    /**
     * 检查更新
     */
    fun checkUpdateForUI(context: Context,
                         lifecycleOwner: LifecycleOwner?,
                         fragmentManager: FragmentManager?,
                         auto: Boolean  = true
    )

    /**
     * Only delegates to the ComponentLifecycle default, so implementers inherit that behavior
     * unless they override it.
     */
    override fun onCreate(context: Context) {
        super.onCreate(context)
    }
}
