/*
 * Configures the QAPM monitor when constructed. It registers an account observer that passes the
 * logged-in user's ID to QAPM, then sets numbered properties such as the context, device
 * identifiers, model and three listener objects, and finally begins one scene in stable mode. The
 * drop-frame listener logs a weighted drop sum per unit of duration. The memory and leak listeners
 * answer QAPM's callbacks with fixed values.
 */
package app.monitor3

import android.content.Context
import app.log.Logger2
import app.service.findBlock
import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.qapmsdk.QAPM
import com.tencent.qapmsdk.base.listener.IDropFrameListener
import com.tencent.qapmsdk.base.listener.IInspectorListener
import com.tencent.qapmsdk.base.listener.IMemoryCellingListener
import com.tencent.qapmsdk.base.meta.DropFrameResultMeta
import com.tencent.qapmsdk.common.util.InspectUUID

public class AppMonitorInitializer(context: Context, uuid: String, qimei: String, model: String) {

    init {
        findBlock(IBAccount::class.java).registerAccountObserver(object : UserObserver {
            override fun onUserLogin(userToken: UserToken) {
                QAPM.setProperty(
                    102,
                    userToken.userId
                )
            }

            // Logout leaves the properties set at login unchanged.
            override fun onUserLogout() {

            }
        })


        QAPM.setProperty(109, context)
        QAPM.setProperty(101, "YOUR_QAPM_APP_ID")
        QAPM.setProperty(103, "2.6.7")
        QAPM.setProperty(
            104,
            uuid
        )
        QAPM.setProperty(
            108,
            qimei
        )
        QAPM.setProperty(304, model)
        QAPM.setProperty(
            304,
            SensitiveInfoHolder.instance.getModel()
        )
        QAPM.setProperty(110, LeakInspectorListener)
        QAPM.setProperty(111, MemoryCellingListener)
        QAPM.setProperty(113, DropFrameListener)
        QAPM.setProperty(
            105,
            QAPM.LevelInfo
        )

        // Runs after every property is set, under the scene name SCENE_ALL.
        QAPM.beginScene("SCENE_ALL", QAPM.ModeStable)
    }


    object DropFrameListener : IDropFrameListener {
        override fun onRecordData(meta: DropFrameResultMeta?) {
            // A null meta throws here, and dropIntervals needs at least four entries.
            val scene = meta!!.scene
            val dropIntervals = meta.dropIntervals
            // Each bucket count is weighted by a fixed factor, so counts 2, 1, 0, 0 give 2 × 16.7
            // + 25.05 = 58.45.
            val dropSum = dropIntervals.get(0) * 16.7 +
            dropIntervals.get(1) * 25.049999999999997 +
            dropIntervals.get(2) * 50.099999999999994 +
            dropIntervals.get(3) * 100.19999999999999
            // A duration of 2,000,000 gives 2.0 here, so a drop sum of 58.45 yields a rate of
            // 29.225.
            val duration = (meta.duration / 1000000).toFloat()
            val rate = dropSum / duration
            Logger2.info(
                "DropFrameQAPM " + rate + " scene " + scene + " 时间 " + duration + " 分布 " + dropIntervals.contentToString()
            )
            Logger2.info("onRecordData")
        }
    }


    object MemoryCellingListener : IMemoryCellingListener {
        override fun onHprofDumped(objInfo: String) {}

        override fun onPrepareDump(objInfo: String): MutableList<String>? {
            return null
        }

        override fun onFinishDump(isSuccess: Boolean, objInfo: String, zipPath: String) {}

        /**
         * Allows a dump whatever the threshold.
         */
        override fun onCanDump(ramThreshold: Long): Boolean {
            return true
        }

        override fun onLowMemory(p: Long) {


        }

        override fun onBeforeUpload() {

        }
    }

    object LeakInspectorListener : IInspectorListener {
        override fun onHprofDumped(objInfo: String) {}

        override fun onPrepareDump(objInfo: String): MutableList<String>? {
            return null
        }

        override fun onFinishDump(isSuccess: Boolean, objInfo: String, zipPath: String) {}

        override fun onCheckingLeaked(count: Int, objInfo: String) {}

        /**
         * Every reported leak returns true, and onFilter below returns false for every object.
         */
        override fun onLeaked(uuid: InspectUUID): Boolean {
            return true
        }

        override fun onFilter(willCheckedObj: Any): Boolean {
            return false
        }
    }

}
