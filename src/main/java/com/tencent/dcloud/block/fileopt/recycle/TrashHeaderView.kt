/*
 * A horizontal header row that inflates fileopt_view_trash_header into itself, with full width,
 * wrapped height and 16dp padding on every side. setTrashData fills the icon, name and subtitle
 * from a TrashViewData, building the subtitle from the creation time and size. Child views are
 * found through a per-instance id cache, so each id is searched only once.
 */
package com.tencent.dcloud.block.fileopt.recycle

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.TrashViewData
import com.tencent.cofile.R
import app.dialog.setGone
import app.files2.dpToPxInt
import app.util.BundleUtils
import app.util3.AppUtils

class TrashHeaderView(context: Context) : LinearLayout(context, null, 0) {
    init {
        LayoutInflater.from(context).inflate(R.layout.fileopt_view_trash_header, this, true)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val padding = 16.dpToPxInt
        setPadding(padding, padding, padding, padding)
        orientation = HORIZONTAL
    }

    /**
     * A null argument leaves every child view as it was.
     */
    fun setTrashData(trashViewData: TrashViewData?) {
        if (trashViewData != null) {
            (findCachedChildView(R.id.ivIcon) as ImageView).setImageResource(trashViewData.iconRes)

            (findCachedChildView(R.id.tvName) as TextView).text = trashViewData.recycledMedia.name

            val formattedTime = trashViewData.recycledMedia.creationTime?.let { AppUtils.friendlyDateOf(it, true) }

            val formattedSize = trashViewData.recycledMedia.size?.let { BundleUtils.formatSize(it.toLong(), 2) }
            // With both time and size present, the subtitle is "time · size". With only one
            // present, it shows just that one. With neither, the subtitle view is hidden.
            if (TextUtils.isEmpty(formattedTime) && TextUtils.isEmpty(formattedSize)) {
                (findCachedChildView(R.id.tvSub) as TextView).setGone()
            } else if (TextUtils.isEmpty(formattedSize)) {
                (findCachedChildView(R.id.tvSub) as TextView).text = formattedTime
            } else if (TextUtils.isEmpty(formattedTime)) {
                (findCachedChildView(R.id.tvSub) as TextView).text = formattedSize
            } else {
                (findCachedChildView(R.id.tvSub) as TextView).text = "$formattedTime \u00b7 $formattedSize"
            }
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A null lookup returns early through the non-local return and is not cached.
     */
    private fun findCachedChildView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }

}
