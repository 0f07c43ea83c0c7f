/*
 * Base activity that builds its FileOpViewModel in initFragment and then collects the model's
 * loading states in the activity's lifecycleScope. Each state is routed to toggleLoading through
 * ActivityEventCollector.
 */
package com.tencent.dcloud.common.widget.arch

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.activity.FileOpViewModel
import com.tencent.cofile.R
import kotlinx.coroutines.launch

abstract class BaseVMActivity : BaseActivity(R.layout.activity_user_profile, false) {
    private val layoutId: Int = R.layout.activity_user_profile

    lateinit var viewModel: FileOpViewModel

    abstract fun createViewModel(): FileOpViewModel

    final override fun getLayoutResId(): Int = layoutId

    override fun initFragment(savedInstanceState: Bundle?) {
        // viewModel is lateinit, so reading it before initFragment runs throws.
        viewModel = createViewModel()
        lifecycleScope.launch {
            viewModel.loadingState.collect(ActivityEventCollector(this@BaseVMActivity))
        }
    }
}
