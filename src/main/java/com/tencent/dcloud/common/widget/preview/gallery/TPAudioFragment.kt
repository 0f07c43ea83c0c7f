/*
 * Plays one audio item in the gallery through the VideoPlayer owned by MultiMediaActivity, with
 * this fragment as the player's callback. onResume restarts network collection and calls
 * resumePlayback. resumePlayback checks the error state, shows the playing UI and either prepares
 * the player at once or first fetches a download url through listener.fetchDownloadUrl. The player
 * reports back through onStateChanged: state 1 seeks to the position saved in onPause or starts
 * playback, and state 6 stores its arguments in loadedAt, errorType and errorCode and rechecks the
 * error state. Progress callbacks reach the SeekBar through updateProgress on the main thread.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.deviceinfo.NetworkStateTracker
import app.log.Logger2
import app.player.VideoPlayer
import app.preview2.AudioPlayIconUpdate
import app.preview2.ControlClickListener
import app.preview2.ErrorStateUpdate
import app.preview2.FileInfoUpdate
import app.preview2.NetworkStateCollector
import app.preview2.PlaybackClickListener
import app.preview2.SetAudioDurationJob
import app.preview2.ShowAudioPausedJob
import app.preview2.ShowAudioPlayIconJob
import app.preview2.UpdateNavButtonsJob
import app.util3.AppUtils
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 音频预览页：用 MultiMediaActivity 共用的 VideoPlayer 播放（不设画面），显示文件名、大小、进度与倍速，
 * 可切到上一个/下一个文件；断网且无缓冲或播放出错时显示错误布局。
 */
class TPAudioFragment : GalleryFragment(R.layout.fragment_tpaudio), VideoPlayer.PlayerCallback2 {
    lateinit var tpPlayer: VideoPlayer
    lateinit var progressBar: SeekBar

    /**
     * onPause 时的播放位置，下次准备好后从这里继续
     */
    var lastProgressMs: Long = 0
    /**
     * Empty means there is no source yet, and resumePlayback then fetches a url; for native media
     * initData fills it from thumbUrl.
     */
    var dataSource: String = ""

    /**
     * 倍速档位（0.5X 起，2 为 1.0X），由 SpeedSelectListener 写入
     */
    var sourceType: Int = 2
    val speedIndex: Int get() = sourceType

    /**
     * Sampled once, when the fragment is constructed.
     */
    var networkReachable: Boolean = NetworkStateTracker.getCurrentState().isAvailable()

    /**
     * 本页在前台时为 true，网络变化只在此时重新播放
     */
    var isPlaybackActive: Boolean = false

    /**
     * Cancelled and relaunched on each onResume, so repeated resumes keep a single collector.
     */
    private var networkJob: Job? = null

    override fun initView(view: View) {
        // The player is the activity's, so onPause only pauses it; the cast throws if the host is
        // not a MultiMediaActivity.
        tpPlayer = (activity as MultiMediaActivity).videoPlayer
        progressBar = view.findViewById(R.id.progress)
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Seeks only when the drag ends rather than on every progress change, and
            // onSeekComplete then restarts playback.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tpPlayer.seekTo2(seekBar.progress)
            }
        })
        // The int passed to each listener selects which action that shared listener class
        // performs.
        view.findViewById<View>(R.id.ic_media_state).setOnClickListener(PlaybackClickListener(this, 0))
        view.findViewById<View>(R.id.ic_previous).setOnClickListener(PlaybackClickListener(this, 1))
        view.findViewById<View>(R.id.ic_reTry).setOnClickListener(PlaybackClickListener(this, 2))
        view.findViewById<View>(R.id.tx_speed_times).setOnClickListener(ControlClickListener(this, 0))
        view.findViewById<View>(R.id.ic_next).setOnClickListener(ControlClickListener(this, 1))
    }

    override fun initData() {
        super.initData()
        FileInfoUpdate(this).invoke()
        // For native media dataSource is filled here, so resumePlayback can prepare the player
        // without fetching a url.
        if (isNative) {
            dataSource = media.mediaIdentifier.thumbUrl ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
        isPlaybackActive = true
        networkJob?.cancel()
        networkJob = lifecycleScope.launch { NetworkStateCollector(this@TPAudioFragment).run() }
        lifecycleScope.launch(Dispatchers.Main) { UpdateNavButtonsJob(this@TPAudioFragment).run() }
        resumePlayback()
    }

    override fun onPause() {
        super.onPause()
        isPlaybackActive = false
        // The position is saved before pausing so that the next state-1 callback seeks back to it.
        lastProgressMs = tpPlayer.progressMs
        tpPlayer.pausePlayback(false)
    }

    /**
     * 重新开始播放：本地文件直接播放，否则先取下载地址
     */
    fun resumePlayback() {
        if (checkErrorState()) return
        showPlayingUi()
        if (dataSource.isNotEmpty()) {
            startPlayback()
            return
        }
        // The fetch runs in lifecycleScope and the error state is checked again afterwards, since
        // pageIndex may now be 1; any non-success result leaves dataSource empty.
        lifecycleScope.launch {
            val result = listener.fetchDownloadUrl(media)
            dataSource = if (result.isSuccess) result.data else ""
            // 取不到地址按文件丢失处理
            if (dataSource.isEmpty()) pageIndex = 1
            if (!checkErrorState()) startPlayback()
        }
    }

    fun startPlayback() {
        tpPlayer.prepare(isNative, dataSource, this, null)
    }

    fun showPlayingUi() {
        lifecycleScope.launch(Dispatchers.Main) { ShowAudioPausedJob(this@TPAudioFragment).run() }
    }

    /**
     * 断网且缓冲不足 1 秒、文件丢失或播放出错时显示错误布局并重置播放器，返回是否处于错误状态
     */
    fun checkErrorState(): Boolean {
        // Offline counts only for non-native media with no connection and less than a second
        // buffered: 800 ms gives 800/1000 = 0, which is below 1 and so an error, while 1500 ms
        // gives 1, which is not.
        val offline = !isNative && !NetworkStateTracker.getCurrentState().isConnected() &&
            tpPlayer.getBufferLengthMs() / 1000 < 1
        // A positive pageIndex or loadedAt also counts; this fragment never clears them, so once
        // set, every later check returns true.
        val isError = offline || pageIndex > 0 || loadedAt > 0
        if (isError) {
            lifecycleScope.launch(Dispatchers.Main) { ErrorStateUpdate(this@TPAudioFragment, true).invoke() }
            tpPlayer.reset2()
        }
        Logger2.debugTagged(TAG, "check error state, isInError $isError")
        return isError
    }

    fun updateProgress(progress: Long, second: Long) {
        // Posts to Main so it can be called from player callbacks on any thread.
        lifecycleScope.launch(Dispatchers.Main) {
            // -1 表示不变
            if (progress >= 0) {
                view?.findViewById<TextView>(R.id.tx_progress)?.text = AppUtils.formatDuration(progress)
                progressBar.progress = progress.toInt()
            }
            if (second >= 0) {
                progressBar.secondaryProgress = second.toInt()
            }
        }
    }

    override fun setFullScreen(fullScreen: Boolean) {
    }

    override fun onStateChanged(state: Int, arg1: Long?, arg2: Long?, arg3: Long?) {
        Logger2.debugTagged(TAG, "player state $state")
        when (state) {
            1 -> {
                lifecycleScope.launch(Dispatchers.Main) { SetAudioDurationJob(this@TPAudioFragment).run() }
                // When a position was saved, it seeks first and onSeekComplete starts playback;
                // clearing lastProgressMs means a later prepare starts from the beginning.
                if (lastProgressMs > 0) {
                    tpPlayer.seekTo2(lastProgressMs.toInt())
                    lastProgressMs = 0
                } else {
                    tpPlayer.startPlayback()
                }
            }
            3 -> showPlayingUi()
            4 -> lifecycleScope.launch(Dispatchers.Main) { ShowAudioPlayIconJob(this@TPAudioFragment).run() }
            5 -> lifecycleScope.launch(Dispatchers.Main) { AudioPlayIconUpdate(this@TPAudioFragment).invoke() }
            6 -> {
                // Only non-null arguments overwrite the stored values, so a missing one keeps its
                // previous value.
                arg1?.let { loadedAt = it }
                arg2?.let { errorType = it }
                arg3?.let { errorCode = it }
                checkErrorState()
            }
        }
    }

    override fun onPlayerInfo(type: Int, value: Long) {
    }

    override fun onProgress(ms: Long) {
        // Passing -1 as the second value leaves the secondary (buffered) progress unchanged.
        updateProgress(ms, -1)
    }

    override fun onDurationKnown(durationMs: Long) {
        lifecycleScope.launch(Dispatchers.Main) { SetAudioDurationJob(this@TPAudioFragment).run() }
    }

    override fun onSeekComplete() {
        // Runs after every seek, including user drags, so seeking resumes playback even when it
        // was paused.
        tpPlayer.startPlayback()
    }

    companion object {
        private const val TAG = "TPAudioFragment"
    }
}
