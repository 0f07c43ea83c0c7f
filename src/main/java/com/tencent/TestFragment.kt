/*
 * A list screen that gets its view model from ViewModelProvider, registers one row delegate for
 * UserInfo items and shows a toolbar action. Tapping that action renames the first UserInfo in the
 * current items in place, then hands the same list to the view model's listCallback.
 */
package com.tencent

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.dialog.setVisible
import app.filelist.DiffItemAdapter
import app.list.ItemListViewModel
import app.list.MultiTypeDelegate
import app.list.UserInfo
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

class TestFragment : ListFragment(R.layout.fragment_list) {
    private lateinit var mViewModel: ItemListViewModel

    override fun createViewModel(): ItemListViewModel {
        // Stored so the toolbar handler can reach it later; reading the lateinit field before this
        // runs throws UninitializedPropertyAccessException.
        mViewModel = ViewModelProvider(this)[ItemListViewModel::class.java]
        return mViewModel
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(
            UserInfo::class.java,
            MultiTypeDelegate(0)
        )
    }

    override fun initView(view: View) {
        super.initView(view)
        cosToolbar.setVisible()
        cosToolbar.setAction1Drawable(R.drawable.action_more)
        cosToolbar.setListener(object : CosToolbar.ToolbarListener {
            override fun onBackClick(view: View) {}
            override fun onTitleClick(view: View) {}
            override fun onRightClick(view: View) {}
            override fun onAction1Click(view: View) {
                val viewModel = mViewModel
                val itemList = viewModel.items.value
                // Only the first UserInfo changes; with none present nothing is renamed, but the
                // callback below still runs.
                itemList.filterIsInstance<UserInfo>().firstOrNull()?.let {
                    it.name = "change, ${it.name}"
                }

                // Each tap prefixes the name again, so "Ann" becomes "change, Ann", then "change,
                // change, Ann".
                viewModel.listCallback.invoke(viewModel.items.value)
            }

            override fun onAction2Click(view: View) {}
            override fun onLeftClick(view: View) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
