/*
 * Shows a list screen on the shared list layout, backed by an EmptyNewsViewModel that
 * ViewModelProvider scopes to this fragment.
 */
package com.tencent.qcloud.smh.drive.browse.file.tab.list

import androidx.lifecycle.ViewModelProvider
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import app.filelist.DiffItemAdapter
import app.news.EmptyNewsViewModel
import app.viewmodel.ListViewModel

class GroupShareMgrFragment : ListFragment(com.tencent.cofile.R.layout.fragment_list) {

    override fun createViewModel(): ListViewModel {
        return ViewModelProvider(this)[EmptyNewsViewModel::class.java]
    }

    /**
     * Registers no item binders on the adapter.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {

    }

}
