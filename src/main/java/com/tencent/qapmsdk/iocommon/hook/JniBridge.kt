package com.tencent.qapmsdk.iocommon.hook

import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtil

abstract class JniBridge {

    companion object {
        private const val TAG = "QAPM_iocommon_JniBridge"
    }


    //to invoke native methods or not
    @JvmField
    var hookEnabled = false

    //is jni loaded and hooks is ok
    @JvmField
    var hookSuccess = false

    //if so is loaded
    private var soLoaded = false

    //list of all hooks
    private val hookers = ArrayList<Hooker>()


    abstract fun installHooks()

    //check if all hooks is ready
    private fun isReady(): Boolean {
        return if (hookEnabled) {
            hookers.all(Hooker::isReady)
        } else {
            true//we don't know, just return
        }
    }

    //load jni so
    private fun connect(name: String): Boolean {
        if (!soLoaded) {
            // Only a successful load is cached, so a failed load is attempted again on the next
            // install.
            soLoaded = CommonUtil.StreamReader.isLoaded(name)
        }
        return soLoaded
    }

    //uninstall all hooks
    private fun disconnect() {
        // Hooks are uninstalled only when the last install fully succeeded.
        if (hookSuccess) {
            hookers.forEach(Hooker::uninstall)
        }
    }

    fun reset() {
        disconnect()
        hookEnabled = false
        hookSuccess = false
    }

    /**
     * call this method to install hooks
     */
    fun install(soName: String): Boolean {

        Logger.d(TAG, "connect isHookSuccess:  $hookSuccess")

        //return true if already done
        if (hookSuccess) {
            return true
        }

        //return false if connect failed
        if (!connect(soName)) {
            Logger.e(TAG, "install loadJni failed")
            return false
        }

        installHooks()

        return try {
            // Must be set before isReady, which otherwise returns true without checking any
            // hooker.
            hookEnabled = true
            isReady()// all hooks connected and ready
        } catch (error: Error) {
            Logger.e(TAG, "call jni method error ")
            false
        }.also {
            // The result is cached, so later installs return true early only after a full success.
            hookSuccess = it
        }
    }

    /**
     * add one hook to the queue, the only way to add hooks
     * @param [hooker] the target hook
     */
    fun addHooker(hooker: Hooker) {
        hookers.add(hooker)
    }


}
