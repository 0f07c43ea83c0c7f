/*
 * Collects search-history lists and refreshes the history section of FileSearchActivity from each
 * emitted list.
 */
package com.tencent.dcloud.block.search.view

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.setVisibleIf
import app.search3.SearchHistoryViewData
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory
import kotlinx.coroutines.flow.FlowCollector

//搜索历史更新
class HistoryCollector(
    val activity: FileSearchActivity
): FlowCollector<List<SearchMediaHistory>> {
    override suspend fun emit(values: List<SearchMediaHistory>) {
        val list = values
        // The label, clear button and list show only when the list has entries, so an empty list
        // hides the whole section.
        activity.findViewById<TextView>(R.id.tvHistoryLab).setVisibleIf(list.isNotEmpty())
        activity.findViewById<ImageView>(R.id.ivClearHistory).setVisibleIf(list.isNotEmpty())
        activity.findViewById<RecyclerView>(R.id.recyclerHistory).setVisibleIf(list.isNotEmpty())
        // Each entry is wrapped in SearchHistoryViewData before it is handed to the activity's
        // history adapter.
        activity.historyAdapter.setContentItems(list.map {
            SearchHistoryViewData(it)
        })
        // Scrolling to the top after each update keeps the first entry in view.
        activity.findViewById<RecyclerView>(R.id.recyclerHistory).scrollToPosition(0)

    }
}
