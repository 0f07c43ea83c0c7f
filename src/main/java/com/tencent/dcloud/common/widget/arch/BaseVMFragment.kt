/*
 * Base fragment that takes its FileOpViewModel from the subclass's viewModel() during initView. It
 * forwards every loading state to setLoading through FragmentLoadingCollector while the fragment's
 * view exists.
 */
package com.tencent.dcloud.common.widget.arch

import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import app.activity.FileOpViewModel
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import kotlinx.coroutines.launch

abstract class BaseVMFragment(@LayoutRes contentLayoutId: Int) :
    BrowserFragment(contentLayoutId) {

    lateinit var viewModel: FileOpViewModel

    override fun initView(view: View) {
        viewModel = viewModel()
        // Collection uses the view's lifecycleScope, so it ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadingState.collect(FragmentLoadingCollector(this@BaseVMFragment))
        }
    }

    /**
     * Called on each initView, and the returned model's loadingState drives the fragment's loading
     * indicator.
     */
    abstract fun viewModel(): FileOpViewModel

}
