package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

const val PERMISSION_TIME_OUT = "permission_time_out"
