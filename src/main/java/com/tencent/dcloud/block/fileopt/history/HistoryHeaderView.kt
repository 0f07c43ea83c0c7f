/*
 * Builds a horizontal header row from a layout and fills it from a HistoryViewData: the creator's
 * avatar and nickname, plus a subtitle made from a friendly creation time and a formatted size.
 * Child views are found through getCachedView, which stores findViewById results in viewCache, so
 * repeated setHistoryData calls reuse earlier lookups.
 */
package com.tencent.dcloud.block.fileopt.history

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.setGone
import app.files2.dpToPxInt
import app.history.HistoryViewData
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView
import app.util.BundleUtils

class HistoryHeaderView(context: Context) : LinearLayout(context, null, 0) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_history_header, this, true)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        16.dpToPxInt.let { setPadding(it, it, it, it) }
        orientation = HORIZONTAL
    }

    val viewCache = LinkedHashMap<Int, View>()

    // Looks up a child view by id, remembering it once found
    fun getCachedView(id: Int): View? {
        // The return inside the lambda leaves getCachedView before getOrPut stores anything, so a
        // missing id gives null and is searched for again on the next call.
        return viewCache.getOrPut(id, { findViewById<View>(id) ?: return null })
    }

    fun setHistoryData(history: HistoryViewData?) {
        // A null history leaves the current contents untouched.
        val history = history ?: return
        getCachedView(R.id.ivFileHeaderIcon).let { it as AvatarView }.bindAvatar(history.historyMedia.createdUserId.toLong(),
            history.historyMedia.createdUserNickname,
            history.historyMedia.createdUserAvatar)
        getCachedView(R.id.tvFileHeaderName).let { it as TextView }.text = history.historyMedia.createdUserNickname
        val time = history.historyMedia.creationTime?.let {
            AppUtils.friendlyDateOf(it, true)
        }
        val size = BundleUtils.formatSize(history.historyMedia.size, 2)
        // For example, a null creationTime makes time null, so a non-empty size is shown alone;
        // when both are present they are joined with a middle dot.
        when {
            TextUtils.isEmpty(time) && TextUtils.isEmpty(size) -> {
                getCachedView(R.id.tvFileHeaderSub).let { (it as TextView).setGone() }
            }
            TextUtils.isEmpty(size) -> {
                getCachedView(R.id.tvFileHeaderSub).let { it as TextView }.text = time
            }
            TextUtils.isEmpty(time) -> {
                getCachedView(R.id.tvFileHeaderSub).let { it as TextView }.text = size
            }
            else -> {
                getCachedView(R.id.tvFileHeaderSub).let { it as TextView }.text = "$time · $size"
            }
        }
    }
}
