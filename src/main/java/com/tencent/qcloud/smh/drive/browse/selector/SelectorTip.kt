/*
 * Registers the header view type on the fragment's adapter, then adds one tip header built from
 * the title and the optional subtitle.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import app.base.HeaderTipViewData
import app.list.MultiTypeDelegate
import com.tencent.dcloud.common.widget.arch.list.ListFragment

/**
 * 选择器列表顶部的提示行（标题 + 副标题），以 HeaderTipViewData 加在列表头部
 */
internal fun ListFragment.showTip(tip: String, subTip: String?) {
    adapter.register(HeaderTipViewData::class.java, MultiTypeDelegate(2))
    // Each call adds another header item, so calling it twice adds a second tip.
    adapter.addHeaderItem(HeaderTipViewData(tip, subTip))
}
