/*
 * Backs the shared list layout with a GroupNewsViewModel that ViewModelProvider scopes to this
 * fragment, so the same instance is kept across configuration changes.
 */
package com.tencent.qcloud.smh.drive.browse.file.tab.list

import androidx.lifecycle.ViewModelProvider
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import app.filelist.DiffItemAdapter
import app.news.GroupNewsViewModel
import app.viewmodel.ListViewModel

class SpaceGroupNewsFragment : ListFragment(com.tencent.cofile.R.layout.fragment_list) {

    override fun createViewModel(): ListViewModel {
        return ViewModelProvider(this)[GroupNewsViewModel::class.java]
    }

    /**
     * Registers no item binders on the adapter.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {
    }

}
