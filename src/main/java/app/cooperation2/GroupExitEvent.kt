package app.cooperation2

import com.tencent.dcloud.common.protocol.NoCache

/**
 * 协作群组或其成员有变化：群组列表与成员页面收到后刷新。
 */
class GroupExitEvent : NoCache
