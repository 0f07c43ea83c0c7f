/*
 * Base for group member list tabs, each of which must supply its own invite action and listener
 * setup.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import androidx.annotation.LayoutRes
import com.tencent.dcloud.common.widget.arch.list.ListFragment

abstract class GroupUserFragment(@LayoutRes id: Int) : ListFragment(id) {

    abstract fun inviteUser()

    abstract fun initListeners()


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
