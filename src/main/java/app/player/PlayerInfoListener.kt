/*
 * Turns ThumbPlayer info callbacks into state changes on a VideoPlayer wrapper and into readable
 * log text. Each message code is matched in one `when`. Codes 106, 200, 201 and 1006 also act on
 * the wrapper or its listener. The other codes only build a message. After the match, the code and
 * arg1 go to the stateListener, and the message is logged.
 */
package app.player

import app.dialog.setGone
import app.log.Logger2
import com.tencent.thumbplayer.api.ITPPlayer
import com.tencent.thumbplayer.api.ITPPlayerListener
import com.tencent.thumbplayer.api.TPPlayerMsg

internal class PlayerInfoListener(private val player: VideoPlayer) : ITPPlayerListener.IOnInfoListener {

    override fun onInfo(iTPPlayer: ITPPlayer?, what: Int, arg1: Long, arg2: Long, obj: Any?) {
        // The raw code is logged before dispatch, so it is recorded even if a branch below throws.
        Logger2.debugTagged("TPPlayer", "player onInfo what:" + what)

        // The `when` only yields the log string. Any side effects happen inside the branches.
        val msg = when (what) {
            106 -> {
                // On the first frame, the preview view is hidden and haveFirstFrame is set. The
                // safe-call chain skips the hide when playerView or onLinePreviewView is null.
                player.playerView?.onLinePreviewView?.setGone()
                player.haveFirstFrame = true
                "首帧加载完成"
            }
            200 -> {
                // Buffering start and end pass state 2 and state 3 to VideoPlayer.notifyState.
                VideoPlayer.notifyState(player, 2)
                "开始缓冲"
            }
            201 -> {
                Logger2.debugTagged("TPPlayer", "可播缓冲大小：" + (player.getBufferLengthMs()))
                VideoPlayer.notifyState(player, 3)
                "缓冲结束"
            }
            1008 -> {
                "离线缓存的数据播放完毕:$obj"
            }
            154 -> {
                "播放到达终点"
            }
            203 -> {
                "当前使用的音频解码类型，" +
                        "第一次创建音频解码器，或播放过程切换 音频解码器类型时会发送这个通知。:$arg1"
            }
            204 -> {
                "当前使用的视频解码类型，" +
                        "第一次创建视频解码器，或播放过程切换视频解码器类型时 会发送这个通知。:$arg1"
            }
            205 -> {
                "音频软件解码性能偏低"
            }
            206 -> {
                "音频硬解解码性能偏低"
            }
            207 -> {
                "视频软件解码性能偏低"
            }
            208 -> {
                "视频硬件解码性能偏低"
            }

            1006 -> {
                // For code 1006, obj must be a TPDownLoadProgressInfo. A null or another type
                // makes this cast throw, so onPlayerInfo below is not reached for that callback.
                val downLoadProgressInfo = obj as TPPlayerMsg.TPDownLoadProgressInfo
                val downloadSpeedKb = downLoadProgressInfo.downloadSpeedKBps
                val currentDownloadSize = downLoadProgressInfo.currentDownloadSize
                val totalFileSize = downLoadProgressInfo.totalFileSize
                val currentPlayableDurationMs = downLoadProgressInfo.playableDurationMS
                val extraInfo = downLoadProgressInfo.extraInfo
                // The log shows the wrapper's playableDurationMs and the message's
                // playableDurationMS side by side, as "wrapper/message".
                Logger2.debugTagged(
                    "TPPlayer",
                    "下载进度更新," +
                            "当前可播放时长(ms):" +
                            player.videoPlayer.playableDurationMs +
                            "/" +
                            currentPlayableDurationMs +
                            " ，当前的下载速度（KB/s）:" +
                            downloadSpeedKb +
                            ",当前文件已经下载的大小:" +
                            currentDownloadSize +
                            ", 当前文件总大小:" +
                            totalFileSize +
                            ", 扩展信息:" +
                            extraInfo
                )
                // The listener gets the wrapper's playable duration, not the value carried in the
                // message.
                player.stateListener?.onDurationKnown(player.videoPlayer.playableDurationMs)
                "下载进度更新"
            }
            1004 -> {
                "播放下载状态更新。"+ arg1
            }
            1001 -> {
                "当前播放的视频全部下载完毕， " +
                        "videoPlayer.currentState " +
                        player.videoPlayer.currentState
            }
            5001 -> {
                "prepare 超时"
            }
            5002 -> {
                "缓冲超时"
            }
            else -> "其他信息："+ what
        }
        // Every code, handled or not, is forwarded with arg1. arg2 and obj are not passed on.
        player.stateListener?.onPlayerInfo(what, arg1)
        Logger2.debugTagged("TPPlayer", "player info:$what,详情： $msg")
    }

}
