package com.tencent.cloud.smh.transfer

/**
 * 传输任务的状态：WAITING 等待，RUN_BEFORE 准备（读取本地文件、向服务端申请），RUNNING 传输中，
 * RUN_AFTER 收尾（确认上传、校验），PAUSED 暂停，COMPLETE 完成，FAILURE 失败
 */
enum class SMHTransferState {
    WAITING, RUN_BEFORE, RUNNING, RUN_AFTER, PAUSED, COMPLETE, FAILURE
}
