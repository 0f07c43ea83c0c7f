/*
 * Captures the full List<SMHMediaInfo> type so Gson can write and read the list despite generic
 * type erasure.
 */
package com.tencent.dcloud.common.widget

import com.google.gson.reflect.TypeToken
import com.tencent.cloud.smh.user.model.SMHMediaInfo

class SharedMediaInfoListType : TypeToken<List<SMHMediaInfo>>()
