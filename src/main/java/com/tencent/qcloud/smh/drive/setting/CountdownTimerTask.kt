/*
 * Each timer tick builds a fresh TargetRunnable from the activity and the fixed value 10, and
 * queues it with runOnUiThread.
 */
package com.tencent.qcloud.smh.drive.setting

import app.dispatch.TargetRunnable
import java.util.TimerTask

/**
 * 验证码倒计时：Timer 线程每秒触发一次，倒计时本身在界面线程上执行
 */
class CountdownTimerTask(private val activity: PhoneNumberActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(TargetRunnable(activity, 10))
    }
}
