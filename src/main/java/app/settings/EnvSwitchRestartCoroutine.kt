/*
 * Clears app data, stores the chosen environment under "type", shows a toast, waits one second,
 * and then exits the process.
 */
package app.settings

import app.deviceinfo.StorageUtils
import app.env.AppEnv
import app.files2.showToastText
import app.log.Logger2
import com.tencent.qcloud.smh.drive.setting.DevSettingFragment
import kotlinx.coroutines.delay
import kotlin.system.exitProcess

suspend fun envSwitchRestart(fragment: DevSettingFragment, which: Long) {
    StorageUtils.clearAppData(fragment.requireActivity().applicationContext)
    Logger2.d("EnvSwitchTest", "envType:${which.toInt()}")
    // envSp is used when StorageUtils has no prefs yet.
    if (StorageUtils.prefs == null) StorageUtils.prefs = AppEnv.envSp
    // commit() writes synchronously, so the value is saved before exitProcess.
    StorageUtils.prefs?.edit()?.putInt("type", which.toInt())?.commit()
    fragment.requireActivity().showToastText("环境切换成功，马上重启APP")
    delay(1000)
    exitProcess(0)
}
