package com.tencent.qcloud.smh.drive.setting

import com.google.android.exoplayer2.source.dash.b_2
import java.util.TimerTask

/**
 * 验证码倒计时：Timer 线程每秒触发一次，倒计时本身在界面线程上执行
 */
class CountdownTimerTask(private val activity: PhoneNumberActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(b_2(activity, 10))
    }
}
