/*
 * Plays the video for one page of a media gallery. For native media it takes the playable source
 * from thumbUrl; for other media it fetches a download URL through listener. It then prepares the
 * activity-wide VideoPlayer with a TPPlayerView and mirrors the player's callbacks into the seek
 * bar, play icon, loading and error layouts, and watermark. Player callbacks and file-info lookups
 * both end in checkErrorState, which turns pageIndex and loadedAt into a warning, the error layout
 * and a player reset. onResume and onPause save and restore the play position and playing flag, so
 * a page resumed on the same pager item continues instead of preparing again.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import app.dialog.setGone
import app.dialog.setVisible
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiException2
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.Purpose
import com.tencent.cofile.R
import com.tencent.dcloud.base.DeviceUtils
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.media.TPPlayerView
import app.files2.getExtension
import app.files2.getFirstPathSegment
import app.files2.showWarning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.log.Logger2
import app.login.NavigationClickListener
import app.deviceinfo.NetworkStateTracker
import app.player.VideoPlayer
import app.player.WatermarkDrawable
import app.preview2.NetworkStateWatcher
import app.preview2.ShowPauseIconAction
import app.preview2.TPVideoClickListener
import app.preview2.TPVideoInfoLoader
import app.preview2.updateErrorLayout
import app.preview2.UpdateBottomLayoutAction
import app.preview2.UpdateDurationAction
import app.preview2.VideoClickListener
import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder
import app.service.BeaconReporter
import app.service.findBlock
import app.util3.AppUtils
import app.dialog.setVisibleIf

/**
 * prepare passes this fragment as the player callback, so player state, progress, duration, seek
 * and info events arrive here; the activity calls onFullScreenChanged only while this page is
 * registered in onResume.
 */
class TPVideoFragment : GalleryFragment(R.layout.fragment_tpvideo),
    MultiMediaActivity.OnFullScreenListener,
    VideoPlayer.PlayerCallback2 {
    /**
     * Taken from the hosting MultiMediaActivity, so every page in that activity holds the same
     * instance, and reset2 or pausePlayback here acts on that shared player.
     */
    lateinit var tpPlayer: VideoPlayer
    /**
     * Saved in onPause and consumed by the prepare branch of onStateChanged, where a value above
     * zero and below the duration turns the start into a seek; state 0 clears it.
     */
    var lastProgressMs:Long = 0

    lateinit var tpView: TPPlayerView

    lateinit var flVideoContainer: FrameLayout

    lateinit var progressBar: SeekBar
    lateinit var progressText: TextView
    lateinit var playBtn: ImageView
    lateinit var layoutError: View
    lateinit var layoutLoading: View
    lateinit var icReTry: View
    lateinit var layoutBottom: View
    lateinit var watermark: View
    lateinit var totalText: TextView
    lateinit var speedTimes: TextView

    /**
     * Empty means no source is resolved yet, and refreshMediaSource then fetches a URL instead of
     * calling prepare; for native media an empty value also makes pageIndex 1 count as a missing
     * file.
     */
    var dataSource: String = ""

    /**
     * True only between onResume and onPause; while false, checkErrorState returns true without
     * touching the UI, so callers that test it never start playback on a page that is not visible.
     */
    var isFragmentActive: Boolean = false
    var networkCheckEnabled:Boolean = NetworkStateTracker.getCurrentState().isConnected()
    /**
     * Set in onPause when the player state is 2 or 3; onResume on the same pager item then calls
     * startPlayback directly rather than preparing again.
     */
    var resumeAfterPause: Boolean = false
    /**
     * onResume cancels the previous watcher before launching a new one, so at most one network
     * watcher runs per page.
     */
    private var networkJob: Job? = null

    var maxRetryCount = 2

    /**
     * Inputs of updateWatermark: type 0 uses nickname and phone, type 1 uses the org name, and any
     * other type yields empty text, which hides the watermark.
     */
    var watermarkEnabled:Boolean = true
    var watermarkType: Int = 0
    var watermarkNickname: String = ""
    var watermarkPhone: String = ""
    var watermarkOrgName: String = ""

    /**
     * Needs a MultiMediaActivity host, since the cast throws otherwise; the player view is created
     * here rather than inflated and is added to the container.
     */
    override fun initView(view: View) {
        tpPlayer = (activity as MultiMediaActivity).videoPlayer
        tpView = TPPlayerView(activity)
        progressBar = view.findViewById(R.id.progress)
        progressBar.setOnSeekBarChangeListener(seekBarListener)

        progressText = view.findViewById(R.id.tx_progress)
        playBtn = view.findViewById(R.id.ic_media_state)
        layoutError = view.findViewById(R.id.layout_error)
        layoutLoading = view.findViewById(R.id.layout_loading)
        icReTry = view.findViewById(R.id.ic_reTry)
        layoutBottom = view.findViewById(R.id.layout_bottom)
        watermark = view.findViewById(R.id.v_watermark)
        totalText = view.findViewById(R.id.tx_total)
        speedTimes = view.findViewById(R.id.tx_speed_times)
        flVideoContainer = view.findViewById(R.id.frameLayout_video_container)

        // MATCH_PARENT in both directions makes the player view fill flVideoContainer.
        val layoutParams : FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        tpView.visibility = View.VISIBLE
        tpView.layoutParams = layoutParams
        flVideoContainer.addView(tpView)

        // The container, the play button and the full-screen icon share TPVideoClickListener with
        // the arguments 0, 1 and 2; the speed label uses VideoClickListener with 1.
        flVideoContainer.setOnClickListener(
            TPVideoClickListener(this, 0)
        )
        layoutBottom.setOnClickListener(NavigationClickListener.videoPreview)
        layoutBottom.setGone()
        playBtn.setOnClickListener(
            TPVideoClickListener(this, 1)
        )
        speedTimes.setOnClickListener(
            VideoClickListener(this, 1)
        )
        view.findViewById<View>(R.id.ic_view_full_screen).setOnClickListener(
            TPVideoClickListener(this, 2)
        )

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the bottom margin after a rotation: landscape clears it, and portrait sets it
        // only if it is unset.
        updateBottomMargin()
    }

    // 检查错误状态：出错时提示并显示错误布局，返回是否处于错误状态
    fun checkErrorState():Boolean{
        // The branches are tested in order and the first match wins: remote media while offline,
        // then pageIndex 1 to 4 from the file-info lookup, then loadedAt from the player. Only a
        // matched branch returns true and resets the player.
        if(!isFragmentActive)
            return true
        // Whole seconds by integer division, used only in the log line.
        val bufferSize = tpPlayer.getBufferLengthMs() / 1000;
        val networktracker = NetworkStateTracker
        Logger2.debugTagged(
            TAG,
            "check error state, buffer size second " + bufferSize + ", network: " + networktracker.getCurrentState().isConnected()
        )
        var isError = true
        var showBufferBtn = false
        if (!isNative && !networktracker.getCurrentState().isConnected()) {
            Logger2.debugTagged(TAG, "check error state ,net not ok , buffer size second " + tpPlayer.getBufferLengthMs() / 1000)
            // Offline remote playback is an error only when less than a second is buffered: 800 ms
            // / 1000 = 0 shows the retry button and wires it to VideoClickListener(this, 0), while
            // 1500 ms / 1000 = 1 lets playback continue from the buffer.
            if (tpPlayer.getBufferLengthMs() / 1000 < 1) {
                showBufferBtn = true
                icReTry. setOnClickListener(
                    VideoClickListener(this, 0)
                )
                Logger2.debugTagged(TAG,"check error state , no buffer")
            }else{
                isError = false
                Logger2.debugTagged(TAG,"check error state , have buffer")
            }
        } else if (pageIndex == 1 && (!isNative || dataSource.isEmpty())) {
            //文件不存在
            Logger2.debugTagged(TAG, "check error state , file not found")
            // Remote media always takes this branch when pageIndex is 1; native media takes it
            // only with an empty dataSource, and otherwise falls through to the loadedAt checks.
            context?.let { it.showWarning(ResourcesUtils.getString(R.string.FileNotFound)) }
        } else if (!isNative && pageIndex == 2) {
            //文件处理中
            Logger2.debugTagged(TAG, "check error state , checking")
            context?.let { it.showWarning(ResourcesUtils.getString(R.string.FileContentIsLoading)) }
        } else if (!isNative && pageIndex == 3) {
            //文件内容不可用
            Logger2.debugTagged(TAG, "check error state , content invalid")
            context?.let { it.showWarning(ResourcesUtils.getString(R.string.FileContentNotAvailable)) }
        } else if (loadedAt == 4L) {
            //格式不支持
            Logger2.debugTagged(TAG, "check error state , format error")
            // loadedAt is copied from arg1 of player state 6; each value picks a fixed warning,
            // and values 5 and 6 put errorMessage() into the text.
            context?.let { it.showWarning(ResourcesUtils.getString(R.string.widget_video_error_not_support_toast)) }
        } else if (loadedAt == 1L) {
            //文件损坏
            Logger2.debugTagged(TAG, "check error state , file damage")
            context?.let { it.showWarning(ResourcesUtils.getString(R.string.widget_video_error_damage_toast)) }
        } else if (loadedAt == 2L) {
            Logger2.debugTagged(TAG, "check error state , demuxer timeout")
            context?.let { it.showWarning(ResourcesUtils.getString(R.string.widget_video_error_demuxer_timeout)) }
        } else if (loadedAt == 5L) {
            //下载失败
            Logger2.debugTagged(TAG, "check error state , download error")
            context?.let {
                it.showWarning(getString(R.string.widget_video_no_preview, errorMessage()))
            }
        } else if (loadedAt == 6L) {
            //播放错误
            Logger2.debugTagged(TAG, "check error state , player error")
            context?.let { it.showWarning(getString(R.string.widget_video_error_toast, errorMessage())) }
        } else if (!isNative && pageIndex == 4) {
            //unknown error
            Logger2.debugTagged(TAG, "check error state , source error")
            context?.let {
                it.showWarning(ResourcesUtils.getString(
                    R.string.widget_file_error_toast))
            }
        } else {
            // No stored file or player failure, so the page is left as it is and the caller may
            // start playback.
            isError = false
        }

        if(isError) {
            // The layout change is posted to Main because this method is also called from the IO
            // coroutine in checkFileExceptionAsync; reset2 runs on the calling thread.
            lifecycleScope.launch(Dispatchers.Main) { updateErrorLayout(showBufferBtn) }
            tpPlayer.reset2()
        }
        Logger2.debugTagged(TAG, "check error state ,isInError " + isError + " ")
        return isError
    }


    // 开启播放
    fun startPlayback() {
        // The beacon is sent only when prepare returns true; tpView is handed over as the render
        // target.
        if(tpPlayer.prepare(isNative, dataSource, this, tpView)){
            val beaconReporter = BeaconReporter()
            beaconReporter.putParam("do_play", "play_video")
            beaconReporter.sendEvent("media", 0L)
        }
    }

    fun refreshMediaSource(){
        // When online, this plays the known source or fetches a URL (fetchDownloadUrl starts
        // playback itself on success), and reloads the info either way; when offline,
        // checkErrorState decides between buffered playback and the error layout.
        if(NetworkStateTracker.getCurrentState().isConnected()) {
            showPlayingState()
            if (dataSource.isNotEmpty()) {
                showPlayingState()
                startPlayback()
            } else {
                fetchDownloadUrl()
            }
            lifecycleScope.launch { TPVideoInfoLoader(this@TPVideoFragment).loadInfo() }
        }else{
            checkErrorState()
        }
    }

    // 播放状态
    fun showPlayingState(){
        // Posted to Main because it runs from player callbacks and coroutines; it shows the pause
        // icon together with the loading layout.
        lifecycleScope.launch(Dispatchers.Main) {
            layoutError.setGone()
            layoutLoading.setVisible()
            playBtn.setImageResource(R.drawable.media_ic_pause)
        }
    }

    // 初始化底部工具栏
    fun updateBottomMargin() {
        // The margin value comes from the activity's pageIndex. In portrait it is applied only
        // while the current margin is zero or less and the value is not negative: margin 0 with
        // value 48 gives 48, and a later value of 60 is ignored.
        val insetsBottom = (activity as MultiMediaActivity).pageIndex
        val params =  layoutBottom.layoutParams as ConstraintLayout.LayoutParams
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.bottomMargin = 0
            layoutBottom.layoutParams = params
        } else {
            if(params.bottomMargin <= 0 && insetsBottom >= 0){
                params.bottomMargin = insetsBottom
                layoutBottom.layoutParams = params
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.debugTagged(TAG,"onCreate")
    }

    override fun onResume() {
        super.onResume()
        // Set before checkErrorState below, which returns true for an inactive page.
        isFragmentActive = true
        (activity as MultiMediaActivity).fullScreenListener = this
        networkJob?.cancel()
        networkJob = lifecycleScope.launch { NetworkStateWatcher(this@TPVideoFragment).watchNetworkState() }
        lifecycleScope.launch(Dispatchers.Main) { UpdateBottomLayoutAction(this@TPVideoFragment)() }
        // Read before it is overwritten with the pager's current item. A negative last index or a
        // different page prepares afresh: last 2, current 3 starts over, while last 3, current 3
        // only resumes if resumeAfterPause is set.
        val lastResumeFragmentIndex = (activity as MultiMediaActivity).currentResumeFragmentIndex
        val currentItem = (activity as MultiMediaActivity)
            .findViewById<View>(R.id.media_preview_pager) as ViewPager2
        (activity as MultiMediaActivity).currentResumeFragmentIndex = currentItem.currentItem
        Logger2.debugTagged(TAG,"onresume currentIndex ${currentItem.currentItem}, lastIndex${lastResumeFragmentIndex} , datasource ${dataSource}")
        val isNeedStart = lastResumeFragmentIndex < 0 || (lastResumeFragmentIndex >= 0  && lastResumeFragmentIndex != currentItem.currentItem)

        if (!checkErrorState()) {
            if (isNeedStart) {
                showPlayingState()
                startPlayback()
            } else if(resumeAfterPause) {
                tpPlayer.startPlayback()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isFragmentActive = false
        // Read before pausePlayback is called, so the flag and position reflect the player at the
        // moment of pausing.
        resumeAfterPause = tpPlayer.state == 3 || tpPlayer.state == 2
        lastProgressMs = tpPlayer.progressMs
        (activity as MultiMediaActivity).fullScreenListener = null
        tpPlayer.pausePlayback(true)
    }



    override fun initData() {
        super.initData()
        // The file-info lookup is launched before the source is resolved and runs alongside the
        // URL fetch; both paths end in checkErrorState.
        checkFileExceptionAsync()

        tpView.showPreview(isNative, media.mediaIdentifier.thumbUrl)

        if (isNative) {
            // For native media, thumbUrl doubles as the playable path; if it is null or empty, the
            // page is flagged as missing with pageIndex 1.
            if (media.mediaIdentifier.thumbUrl != null && media.mediaIdentifier.thumbUrl!!.isNotEmpty()) {
                dataSource = media.mediaIdentifier.thumbUrl!!
            } else {
                //文件丢失
                pageIndex = 1
                checkErrorState()
            }
        } else {
            //请求签名URL
            fetchDownloadUrl()
        }

        lifecycleScope.launch { TPVideoInfoLoader(this@TPVideoFragment).loadInfo() }
    }

    // 是否显示bottom bar
    override fun setFullScreen(fullScreen: Boolean) {
        // The bottom bar is hidden in full screen and shown otherwise.
        layoutBottom.setVisibleIf(!fullScreen)
    }

    // 刷新进度
    fun updateProgress(progress: Long, second: Long) {
        // A negative argument skips its part. onProgress passes -1 as second, and onDurationKnown
        // passes -1 as progress. So onProgress(65000) sets the text and bar to 65000, while a
        // duration value lands in secondaryProgress.
        Logger2.debugTagged(TAG, "updateProgress progress ${progress} ,second ${second}")
        lifecycleScope.launch(Dispatchers.Main) {
            if (progress >= 0) {
                progressText.text = AppUtils.formatDuration(progress)
                progressBar.progress = progress.toInt()
            }
            if (second >= 0) {
                progressBar.secondaryProgress = second.toInt()
            }
        }
    }


    // 更新水印
    fun updateWatermark() {
       Logger2.debugTagged(TAG, "update watermark msg, enable ${watermarkEnabled}, type:${watermarkType}, nickname:${watermarkNickname}, ph:${watermarkPhone},  org name ${watermarkOrgName}")
        // Text is built only for types 0 and 1. Type 0 with an empty nickname and phone still
        // yields " ", which is not empty, so the watermark is shown; type 2 yields "" and hides
        // it.
        val watermarkText = StringBuilder()
        if (watermarkEnabled) {
            when (watermarkType) {
                0 -> {
                    watermarkText.append(watermarkNickname)
                    watermarkText.append(" ")
                    watermarkText.append(watermarkPhone)
                }
                1 -> watermarkText.append(watermarkOrgName)
            }
            if (watermarkText.isNotEmpty()) {
                watermark.background = WatermarkDrawable(watermarkText.toString())
                watermark.setVisible()
            } else {
                watermark.setGone()
            }
        } else {
            watermark.setGone()
        }
    }



    /**
     * Only releasing the thumb seeks; onSeekComplete then restarts playback, so intermediate drag
     * positions are not sent to the player.
     */
    val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            tpPlayer.seekTo2(seekBar.progress)
        }

    }

    fun fetchDownloadUrl() {
        // Clears any earlier file-error flag, so checkErrorState stops repeating that error and
        // checkFileExceptionAsync may look the file up again.
        pageIndex = DEFAULT_FLAG
        lifecycleScope.launch {
            // listener is inherited; a failed result and an empty URL are both treated as a
            // missing file (pageIndex 1).
            val result = listener.fetchDownloadUrl(media)
            if (result.isSuccess) {
                Logger2.debugTagged(TAG, "getDownloadAccessUrl succss , isCurrentFrame ${isFragmentActive} media url ${result.data}， datasource${dataSource}")
                dataSource = result.data
                if (dataSource.isNotEmpty()) {
                    // The URL is stored even if the page is inactive; then checkErrorState returns
                    // true and playback waits for onResume.
                    if (!checkErrorState())
                        startPlayback()
                } else {
                    //文件丢失
                    pageIndex = 1
                    checkErrorState()
                }
            } else {
                //文件丢失
                pageIndex = 1
                checkErrorState()
            }
        }
    }

    fun checkFileExceptionAsync(){
        // A page already flagged (pageIndex above DEFAULT_FLAG) re-shows its error without another
        // lookup; only an unflagged page queries the file info.
        if(pageIndex > DEFAULT_FLAG) {
            Logger2.debugTagged(TAG, "check error state : checkFileExceptionAsync quit")
            checkErrorState()
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // The lookup uses the space id, the cache key and a Directory built from the first
            // path segment of the key, for the preview purpose.
            val result = findBlock(IBFileOpt::class.java).getFileInfo(media.mediaIdentifier.spaceId, media.cacheKey, Directory(media.mediaIdentifier.key.getFirstPathSegment()), Purpose.PREVIEW)
            if (result.isFailure) {
                val throwable = result.error()
                Logger2.debugTagged(
                    TAG,
                    "check error state : file exception, error ${throwable}, file path ${media.mediaIdentifier.key}"
                )
                // Only ApiException2 failures change pageIndex; other failure types leave it at
                // DEFAULT_FLAG, so checkErrorState falls through to the loadedAt checks.
                if (throwable is ApiException2) {
                    // These codes produce the pageIndex values that checkErrorState tests:
                    // FileNotFound 1, FileContentIsLoading 2, FileContentNotAvailable 3, and any
                    // other code 4.
                    pageIndex = when (throwable.code) {
                        //文件不存在
                        "FileNotFound" -> {
                            1
                        }
                        //文件内容处理中
                        "FileContentIsLoading" -> {
                            2
                        }
                        //内容不可用
                        "FileContentNotAvailable" -> {
                            3
                        }
                        else -> {
                            4
                        }
                    }
                    val beaconReporter = BeaconReporter()
                    beaconReporter.putParam("file_error", pageIndex.toString())
                    beaconReporter.sendEvent("media", 0L)

                    Logger2.debugTagged(TAG, "log info:FILE_ERROR: ${pageIndex}, ${throwable.code}")
                }
            }
            // Also runs when the lookup succeeds, so a player failure already stored in loadedAt
            // is still reported.
            checkErrorState()

        }
    }

    override fun onStateChanged(state: Int, arg1: Long?, arg2: Long?, arg3: Long?) {
        Logger2.debugTagged(TAG, "player  state ${state}, arg1:${arg1}, arg2:${arg2}, arg3:${arg3}")

        // The state numbers come from the player; each branch acts only on this page's UI and
        // beacons.
        when (state) {
            0 -> {
                // A fresh cycle forgets the saved position, so the next prepare starts from zero
                // unless onPause saves a new one.
                lastProgressMs = 0
                showPlayingState()
            }
            1 -> {
                updateWatermark()
                lifecycleScope.launch(Dispatchers.Main) { UpdateDurationAction(this@TPVideoFragment)() }

                val beaconReporter = BeaconReporter()
                beaconReporter.putParam("play_prepared", "play_video")
                beaconReporter.putParam("video_type", media.cacheKey.getExtension())
                beaconReporter.putParam("video_width", tpPlayer.videoPlayer.videoWidth.toString())
                beaconReporter.putParam("video_height", tpPlayer.videoPlayer.videoHeight.toString())
                beaconReporter.putParam("video_frame_rate", tpPlayer.videoPlayer.getPropertyLong(206).toString())
                beaconReporter.putParam("machine_type", SensitiveInfoHolder.instance.getModel())
                beaconReporter.sendEvent("media", 0L)

                Logger2.debugTagged(
                    TAG,
                    "log info:MEDIA_TYPE:${media.cacheKey.getExtension()},VIDEO_WIDTH:${tpPlayer.videoPlayer.videoWidth},VIDEO_HEIGHT:${tpPlayer.videoPlayer.videoHeight},VIDEO_FRAME_RATE:${tpPlayer.videoPlayer.getPropertyLong(206)},MACHINE_TYPE:${DeviceUtils.getModel()}"
                )

                Logger2.debugTagged(TAG, "STATE_PREPARED lastProgressMs ${lastProgressMs}, durationMs ${tpPlayer.videoPlayer.durationMs}")

                // Seeks back only when the saved position lies inside the duration: saved 30000
                // with duration 120000 seeks to 30000 and clears it, and onSeekComplete then
                // starts playback; 0 or a value at or past the end starts from the beginning.
                if(lastProgressMs > 0 && lastProgressMs.toInt() < tpPlayer.videoPlayer.durationMs.toInt()) {
                    tpPlayer.seekTo2(lastProgressMs.toInt())
                    lastProgressMs = 0
                }else{
                    tpPlayer.startPlayback()
                }

            }
            2 -> {
                showPlayingState()
                // Shows loading and reruns the file check; a page that is already flagged just
                // re-shows its error.
                checkFileExceptionAsync()
            }
            3 -> {
                lifecycleScope.launch(Dispatchers.Main) { ShowPauseIconAction(this@TPVideoFragment)() }
            }
            4 -> {
                lifecycleScope.launch(Dispatchers.Main) { playBtn.setImageResource(R.drawable.media_ic_play) }
            }
            5 -> {
                lifecycleScope.launch(Dispatchers.Main) { playBtn.setImageResource(R.drawable.media_ic_play) }
            }
            6 -> {
                // Null arguments keep the previous values; errorMessage() below reads these
                // fields.
                arg1?.let { loadedAt = it }
                arg2?.let { errorType = it }
                arg3?.let { errorCode = it }

                val beaconReporter = BeaconReporter()
                beaconReporter.putParam("play_on_error", "play_video")
                beaconReporter.putParam("error_msg", errorMessage())
                beaconReporter.sendEvent("media", 0L)

                Logger2.debugTagged(TAG, "log info:ERROR_MSG:${errorMessage()},")
                // Ends in checkErrorState, where the loadedAt stored above selects the warning
                // unless a file error from pageIndex matches first.
                checkFileExceptionAsync()
            }

        }
    }

    override fun onSeekComplete() {
        Logger2.debugTagged(TAG, "player onSeekComplete isResumeSeek ${false}")
        // Every completed seek restarts playback, both after a seek-bar drag and after the resume
        // seek in the prepare branch.
        tpPlayer.startPlayback()
    }

    override fun onProgress(progress: Long) {
        // -1 tells updateProgress to leave secondaryProgress unchanged.
        updateProgress(progress, -1)
    }

    override fun onDurationKnown(duration: Long) {
        // -1 leaves the current progress and its text unchanged.
        updateProgress(-1, duration)
    }

    override fun onFullScreenChanged(isFullScreen:Boolean){
        setFullScreen(isFullScreen)
    }


    override fun onPlayerInfo(infoType: Int, infoValue: Long) {
        // Each recognized info type sends exactly one beacon; unrecognized types send nothing. The
        // decoder-type events forward infoValue, and the slow-decoding events send a fixed "1" to
        // "4".
        var beaconReporter: BeaconReporter? = null
        if (203 == infoType) {
            Logger2.debugTagged(TAG, "log info: AUDEO_DECODER_TYPE:$infoValue")
            beaconReporter = BeaconReporter()
            beaconReporter.putParam("audeo_decoder_type", infoValue.toString())
            beaconReporter.sendEvent("media", 0L)
        } else if (204 == infoType) {

            Logger2.debugTagged(TAG, "log info: VIDEO_DECODER_TYPE:$infoValue")

            beaconReporter = BeaconReporter()
            beaconReporter.putParam("video_decoder_type", infoValue.toString())
            beaconReporter.sendEvent("media", 0L)

        } else if (206 == infoType) {
            Logger2.debugTagged(TAG, "log info:DECODER_SLOW:1, 音频硬解解码性能偏低")

            beaconReporter = BeaconReporter()
            beaconReporter.putParam("player_decoding_slow", "1")
            beaconReporter.sendEvent("media", 0L)

        } else if (205 == infoType) {
            Logger2.debugTagged(TAG, "log info:DECODER_SLOW:2, 音频软件解码性能偏低")

            beaconReporter = BeaconReporter()

            beaconReporter.putParam("player_decoding_slow", "2")
            beaconReporter.sendEvent("media", 0L)
        } else if (208 == infoType) {
            Logger2.debugTagged(TAG, "log info:DECODER_SLOW:3, 视频硬件解码性能偏低")

            beaconReporter = BeaconReporter()

            beaconReporter.putParam("player_decoding_slow", "3")
            beaconReporter.sendEvent("media", 0L)
        } else if (207 == infoType) {
            Logger2.debugTagged(TAG, "log info:DECODER_SLOW:4, 视频软件解码性能偏低")

            beaconReporter = BeaconReporter()

            beaconReporter.putParam("player_decoding_slow", "4")
            beaconReporter.sendEvent("media", 0L)
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "TPVideoFragment"

        /**
         * The pageIndex baseline meaning no file error; checkFileExceptionAsync looks the file up
         * only when pageIndex is not above it, and fetchDownloadUrl resets pageIndex to it.
         */
        val DEFAULT_FLAG = 0
    }
}
