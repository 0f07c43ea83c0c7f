package app.cooperation2

import com.tencent.dcloud.common.protocol.NoCache

/**
 * 已退出或解散协作群组：群组页面收到后关闭。Not replayed, so a page opened later stays open.
 */
class ExitGroupEvent : NoCache
