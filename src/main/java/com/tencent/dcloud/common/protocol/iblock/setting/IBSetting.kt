/*
 * Defines a component that reads per-user settings once or as a Flow, saves them, and updates the
 * download directory and Wi-Fi-only transfer flag. It also clears the cache, reports and refreshes
 * its size, and tracks the privacy dialog.
 */
package com.tencent.dcloud.common.protocol.iblock.setting

import app.service.ComponentLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * 用户设置与缓存管理接口
 */
public interface IBSetting : ComponentLifecycle {
    suspend fun clearCache(): Long

    suspend fun getUserSettings(): UserSetting?
    fun getUserSettingsFlow(): Flow<UserSetting?>

    suspend fun insertUserSettings(settings: UserSetting)

    suspend fun updateDownloadDirectory(directory: String)

    suspend fun updateTransferConstrainWifi(wifi: Boolean?)

    suspend fun cacheSizeFlow(): Flow<Long>

    suspend fun refreshCacheSize()

    /**
     * 判断是否要弹出隐私授权窗
     */
    fun shouldShowPrivacyDialog(): Boolean

    /**
     * 设置隐私授权窗是否已展示
     */
    fun setHasShowPrivacyDialog(hasShow: Boolean)
}
