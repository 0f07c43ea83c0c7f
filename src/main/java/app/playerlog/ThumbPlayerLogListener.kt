/*
 * Forwards each player SDK log call to the Logger2 tagged method for its level.
 */
package app.playerlog

import app.log.Logger2
import com.tencent.thumbplayer.api.TPPlayerMgr

/** 播放器 SDK 的日志转到 Logger2。 */
class ThumbPlayerLogListener : TPPlayerMgr.OnLogListener {
    /**
     * Verbose has no level of its own here and goes to debug like d. Every method returns 0 after
     * logging.
     */
    override fun v(tag: String, msg: String): Int { Logger2.debugTagged(tag, msg); return 0 }
    override fun d(tag: String, msg: String): Int { Logger2.debugTagged(tag, msg); return 0 }
    override fun i(tag: String, msg: String): Int { Logger2.infoTagged(tag, msg); return 0 }
    override fun w(tag: String, msg: String): Int { Logger2.warnTagged(tag, msg); return 0 }
    override fun e(tag: String, msg: String): Int { Logger2.errorTagged(tag, msg); return 0 }
}
