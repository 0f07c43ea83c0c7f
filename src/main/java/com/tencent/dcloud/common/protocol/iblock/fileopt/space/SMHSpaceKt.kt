package com.tencent.dcloud.common.protocol.iblock.fileopt.space

/**
 * 默认的teamId， teamId==null表示是个人空间，teamId==-1表示空间类型未知
 */
const val DEFAULT_TEAM_ID = -1L
