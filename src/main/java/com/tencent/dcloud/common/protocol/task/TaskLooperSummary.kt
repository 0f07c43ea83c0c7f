package com.tencent.dcloud.common.protocol.task

import androidx.annotation.Keep

import scheduler.LooperState

/**
 * 任务执行概况
 */
@Keep
data class TaskLooperSummary(val state: LooperState)
