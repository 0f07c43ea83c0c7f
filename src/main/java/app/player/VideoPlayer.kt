/*
 * Wraps one ThumbPlayer instance and its view, reporting numeric states and progress to a single
 * PlayerCallback2. Construction configures the SDK and registers the listener classes, which call
 * back into updateState, updateProgress and the ticker. prepare resets the player, swaps in the
 * new view and picks streaming or download settings. startPlayback, pausePlayback, reset2 and
 * seekTo2 act only when isCapabilityEnabled accepts the player's current state. While playing,
 * progressTicker samples the position every 500 ms, and pause, completion, error, reset and a new
 * prepare all remove it.
 */
package app.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.util2.AppUtils.isCapabilityEnabled
import app.dialog.setGone
import app.dialog.setVisible
import app.log.Logger2
import app.playerlog.ThumbPlayerLogListener
import com.tencent.dcloud.media.TPPlayerView
import com.tencent.thumbplayer.api.ITPPlayer
import com.tencent.thumbplayer.api.TPAudioAttributes
import com.tencent.thumbplayer.api.TPOptionalParam
import com.tencent.thumbplayer.api.TPPlayerFactory
import com.tencent.thumbplayer.api.TPPlayerMgr
import com.tencent.thumbplayer.api.TPSubtitleRenderModel
import com.tencent.thumbplayer.api.TPVideoInfo
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData
import com.tencent.thumbplayer.core.common.TPNativeLog
import com.tencent.thumbplayer.utils.TPLogUtil
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class VideoPlayer(context: Context) {
    var playerView: TPPlayerView? = null
    var stateListener: PlayerCallback2? = null
    /**
     * Last state passed to updateState, including those sent by the listener classes.
     */
    var state: Int = 0
    /**
     * Last value given to updateProgress: 0 after prepare, the full duration after completion.
     */
    var progressMs: Long = 0
    var isStreaming: Boolean = false
    var haveFirstFrame: Boolean = false

    var context: Context = context

    /**
     * Built once and reused for every non-streaming prepare.
     */
    val defaultParam = TPOptionalParam().buildLong(102, 15000L)
    /**
     * Setting it applies the speed at once, and prepare applies it again after each new source, so
     * the stored value carries across sources.
     */
    var playSpeed: Float = 1f
        set(value) { field = value; applyPlaySpeed(value) }
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 500 ms on the main looper until some path calls removeCallbacks; each
     * run forwards the current position through updateProgress.
     */
    val progressTicker = object : Runnable {
        override fun run() {
            Logger2.debugTagged("TPPlayer", "videoPlayer.currentPositionMs ${videoPlayer.getCurrentPositionMs()}")
            updateProgress(videoPlayer.getCurrentPositionMs())
            mainHandler.postDelayed(this, 500)
        }
    }

    lateinit var videoPlayer: ITPPlayer

    /**
     * Global manager and logging settings are applied before the player instance is created. Proxy
     * use is switched on here, but a streaming prepare sets it to config.proxyEnabled, and
     * non-streaming prepares do not set it back.
     */
    init {
        TPPlayerMgr.initSdk(this.context, "guid", 1)
        TPPlayerMgr.setProxyEnable(true)
        TPPlayerMgr.setProxyConfig(1, "", "")
        TPPlayerMgr.setDebugEnable(false)
        TPLogUtil.setDebugEnable(false)
        TPLogUtil.setOnLogListener(ThumbPlayerLogListener())
        TPNativeLog.setLogCallback { _, tag, msg -> Logger2.debugTagged(tag, msg) }
        videoPlayer = TPPlayerFactory.createTPPlayer(this.context)
        videoPlayer.setOnPreparedListener(PreparedSeekListener(this))
        videoPlayer.setOnCompletionListener(PlaybackEventListener(this))
        videoPlayer.setOnPlayerStateChangeListener { preState, curState -> Logger2.debugTagged("TPPlayer", "state $preState -> $curState") }
        videoPlayer.setOnErrorListener(PlaybackEventListener(this))
        videoPlayer.setOnInfoListener(PlayerInfoListener(this))
        videoPlayer.setOnSeekCompleteListener(PreparedSeekListener(this))
        videoPlayer.setOnVideoSizeChangedListener(PlaybackEventListener(this))
    }

    /**
     * The ticker is stopped before pausing, so no progress arrives while paused; when the check
     * for 6 fails, nothing changes and false is returned.
     */
    fun pausePlayback(showPreview: Boolean): Boolean {
        Logger2.debugTagged("TPPlayer", "doPause showPreview $showPreview")
        if (isCapabilityEnabled(6, PlayerState(videoPlayer.getCurrentState()))) {
            mainHandler.removeCallbacks(progressTicker)
            if (showPreview) playerView?.onLinePreviewView?.let { setVisible(it) }
            videoPlayer.pause()
            notifyState(this, 4)
            return true
        }
        Logger2.debugTagged("TPPlayer", "doPause failed , state: " + videoPlayer.getCurrentState())
        return false
    }

    /**
     * Posts the ticker before starting, then hides the preview and reports state 3; when the check
     * for 5 fails, nothing changes and false is returned.
     */
    fun startPlayback(): Boolean {
        Logger2.debugTagged("TPPlayer", "doPlay")
        if (isCapabilityEnabled(5, PlayerState(videoPlayer.getCurrentState()))) {
            mainHandler.post(progressTicker)
            videoPlayer.start()
            Logger2.debugTagged("TPPlayer", "player state gone preview")
            playerView?.onLinePreviewView?.let { setGone(it) }
            notifyState(this, 3)
            return true
        }
        Logger2.debugTagged("TPPlayer", "startPlay failed haveFirstFrame $haveFirstFrame, currentState ${videoPlayer.getCurrentState()}")
        return false
    }

    /**
     * Returns false for an empty datasource before touching anything. State 0 is reported before
     * the new listener is stored, so it reaches the previous listener if any, while the progress
     * of 0 below reaches the new one. State 1 comes later from PreparedSeekListener.
     */
    fun prepare(isStreaming: Boolean, datasource: String, stateListener: PlayerCallback2, newPlayerFrame: TPPlayerView?): Boolean {
        Logger2.debugTagged("TPPlayer", "doPrepare datasource $datasource")
        if (datasource.isEmpty()) return false
        mainHandler.removeCallbacks(progressTicker)
        videoPlayer.reset()

        notifyState(this, 0)

        this.isStreaming = isStreaming
        this.stateListener = stateListener
        val videoFrame = playerView
        // The old view's surfaceListener is set back to its defaultSurfaceListener, and only the new view gets viewListener, so
        // only the current view drives the surface.
        if (videoFrame != null) videoFrame.surfaceListener = videoFrame.defaultSurfaceListener
        playerView = newPlayerFrame
        if (newPlayerFrame != null) newPlayerFrame.surfaceListener = viewListener
        playerView?.onLinePreviewView?.let { setVisible(it) }

        updateProgress(0)
        val playerFrame = playerView
        // The surface is attached now only if the view already passes its isSurfaceAvailable() check. Otherwise
        // viewListener attaches it later.
        if (playerFrame != null && playerFrame.getVideoView()?.isSurfaceAvailable() == true) {
            videoPlayer.setSurface(playerView?.getVideoView()!!.getViewSurface())
        }

        val videoInfo: TPVideoInfo
        if (isStreaming) {
            // The file id is the uppercase MD5 of the datasource plus the current time in ms, so
            // two prepares of the same URL get different ids.
            videoInfo = TPVideoInfo.Builder().fileId(md5Hex(datasource) + System.currentTimeMillis()).build()

            val config = PlayerConfig.defaults
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(100, 0L))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildBoolean(101, false))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(102, config.param102))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(117, config.param117))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(103, config.param103))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(105, config.param105))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(106, config.param106))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(107, config.param107))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(108, config.param108))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(109, config.param109))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(129, 0L))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(139, 1L))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(200, config.param200))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildBoolean(201, config.param201))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildBoolean(401, config.param401))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildObject(414, TPAudioAttributes.Builder().setUsage(1).setContentType(3).addFlags(256).build()))
            TPPlayerMgr.setProxyEnable(config.proxyEnabled)
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(202, 0L))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(203, 0L))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(500, 0L))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(132, config.param132))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(133, config.param133))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(134, config.param134))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(500, 0L))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(450, 1L))
            // Flags are ORed onto whatever bits the model already has, in two steps, so no earlier
            // bit is cleared.
            val subtitleRenderModel = TPSubtitleRenderModel()
            subtitleRenderModel.canvasWidth = 864
            subtitleRenderModel.canvasHeight = 486
            subtitleRenderModel.paramFlags = subtitleRenderModel.paramFlags or 1L or 2L
            subtitleRenderModel.fontColor = -1
            subtitleRenderModel.fontStyleFlags = subtitleRenderModel.fontStyleFlags or 1
            subtitleRenderModel.fontScale = 1.0f
            subtitleRenderModel.verticalMargin = 0.15f
            subtitleRenderModel.paramFlags = subtitleRenderModel.paramFlags or 8L or 1024L or 2048L or 512L
            subtitleRenderModel.paramPriorityFlags = subtitleRenderModel.paramPriorityFlags or 512L
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildObject(507, subtitleRenderModel))
            videoPlayer.setPlayerOptionalParam(TPOptionalParam().buildLong(136, -1L))
        } else {
            // Non-streaming sources go through download params whose url is the datasource, and
            // only the shared defaultParam is set.
            val downloadParamData = TPDownloadParamData(0)
            downloadParamData.url = datasource
            videoInfo = TPVideoInfo.Builder().fileId(md5Hex(datasource) + System.currentTimeMillis()).downloadParam(downloadParamData).build()
            videoPlayer.setPlayerOptionalParam(defaultParam)
        }

        // Info and speed are set before the data source; prepareAsync returns at once, and the
        // outcome arrives through onPrepared or onError.
        videoPlayer.setVideoInfo(videoInfo)
        applyPlaySpeed(playSpeed)
        videoPlayer.setDataSource(datasource)
        videoPlayer.prepareAsync()
        return true
    }

    // Attaches the player to the current view's surface and detaches it when that surface goes away
    private val viewListener = object : TPPlayerView.SurfaceListener {
        // Ignores any view other than the current playerView, so a view dropped by an earlier
        // prepare cannot retarget the player.
        override fun onSurfaceAvailable(tPPlayerView: TPPlayerView) {
            if (tPPlayerView == playerView && tPPlayerView.getVideoView().isSurfaceAvailable()) {
                videoPlayer.setSurface(tPPlayerView.getVideoView().getViewSurface())
            }
        }

        // Clears the surface only for the current view, leaving the player without output until
        // onSurfaceAvailable fires again.
        override fun onSurfaceDestroyed(tPPlayerView: TPPlayerView) {
            if (tPPlayerView == playerView) videoPlayer.setSurface(null)
        }
    }

    /**
     * onStateChanged gets -1 for all three extras from notifyState, while errors send the
     * category, error type and error code.
     */
    interface PlayerCallback2 {
        fun onStateChanged(state: Int, arg1: Long?, arg2: Long?, arg3: Long?)
        fun onPlayerInfo(type: Int, value: Long)
        fun onProgress(ms: Long)
        fun onDurationKnown(durationMs: Long)
        fun onSeekComplete()
    }

    /**
     * Drops the listener before the reset, so later callbacks are not forwarded. The ticker always
     * stops, but the player is reset only when the check for 8 passes.
     */
    fun reset2() {
        Logger2.debugTagged("TPPlayer", "doReset")
        mainHandler.removeCallbacks(progressTicker)
        stateListener = null
        if (isCapabilityEnabled(8, PlayerState(videoPlayer.getCurrentState()))) {
            videoPlayer.reset()
        }
    }

    /**
     * Seeks only when the check for 9 passes and 0 < duration and progress <= duration. With a
     * 60000 ms duration, 60000 is accepted and 60001 rejected; a duration of 0 or less rejects
     * every seek.
     */
    fun seekTo2(progress: Int): Boolean {
        Logger2.debugTagged("TPPlayer", "doSeekTo $progress")
        if (!isCapabilityEnabled(9, PlayerState(videoPlayer.getCurrentState()))) {
            Logger2.debugTagged("TPPlayer", "doSeekTo failed , currentState:" + videoPlayer.getCurrentState())
            return false
        }
        val totalMs = videoPlayer.getDurationMs()
        if (totalMs > 0 && progress <= totalMs) {
            Logger2.warnTagged("TPPlayer", "seek to $progress, durationMs $totalMs")
            videoPlayer.seekTo(progress, 1)
            return true
        }
        Logger2.debugTagged("TPPlayer", "doSeekTo failed, progress invalid ,progress $progress, durationMs $totalMs, ")
        return false
    }

    /**
     * Returns playable duration minus current position, both read again after logging; for example
     * 30000 - 12000 = 18000 ms ahead of the position.
     */
    fun getBufferLengthMs(): Long {
        val totalMs = videoPlayer.getDurationMs()
        val playable = videoPlayer.getPlayableDurationMs()
        val current = videoPlayer.getCurrentPositionMs()
        Logger2.debugTagged("TPPlayer", "get buffer length: total $totalMs ,playable duration $playable, cur pos:$current")
        return videoPlayer.getPlayableDurationMs() - videoPlayer.getCurrentPositionMs()
    }

    /**
     * Returns null for null or empty input, or when MD5 is unavailable; otherwise it returns the
     * 16-byte digest as 32 uppercase hex digits.
     */
    fun md5Hex(str: String?): String? {
        if (str == null || "" == str) return null
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(str.toByteArray(Charsets.UTF_8))
            // BigInteger drops leading zero nibbles, so a digest starting 0x0A gives 31 digits and
            // the loop restores the zero.
            var s = BigInteger(1, instance.digest()).toString(16)
            while (s.length < 32) {
                s = "0$s"
            }
            return s.uppercase()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Called by the ticker, prepare and completion; the value is stored even when no listener is
     * set.
     */
    fun updateProgress(ms: Long) {
        Logger2.debugTagged("TPPlayer", "updateProgress $ms")
        progressMs = ms
        stateListener?.onProgress(ms)
    }

    /**
     * Every state change passes here, directly or through notifyState; the state is stored even
     * with no listener.
     */
    fun updateState(state: Int, arg1: Long?, arg2: Long?, arg3: Long?) {
        Logger2.debugTagged("TPPlayer", "updateState $state, arg1:$arg1, arg2:$arg2, arg3:$arg3")
        this.state = state
        stateListener?.onStateChanged(state, arg1, arg2, arg3)
    }

    companion object {
        // Reports a state change without extra arguments (-1 for each)
        @JvmStatic
        fun notifyState(videoPlayer: VideoPlayer, i: Int) = videoPlayer.updateState(i, -1L, -1L, -1L)
    }

    fun applyPlaySpeed(f: Float) {
        videoPlayer.setPlaySpeedRatio(f)
    }

}
