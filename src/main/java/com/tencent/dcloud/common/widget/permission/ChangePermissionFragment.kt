/*
 * Shows a list of roles a user can pick as a new permission, configured entirely from fragment
 * arguments. The owner role is removed from the list, and the preselected, tagged and
 * multi-selected positions are shifted so they still point at the same roles. The toolbar gets a
 * title, or a default built from the count, and a close action. Picking a role finishes the host
 * activity and posts a RoleChange event carrying the picked item and the add flag.
 */
package com.tencent.dcloud.common.widget.permission

import app.activity.BaseFragment
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar
import kotlinx.coroutines.launch
import app.permission.PermissionAdapter
import app.permission.RoleChange
import app.service.EventBus

class ChangePermissionFragment :
    BaseFragment(R.layout.widget_fragment_change_permission) {

    override fun initView(view: View) {
        // Missing arguments fall back to defaults: an empty list, a count of 0, -1 meaning no
        // preselection or tag, and no add mode.
        var data: ArrayList<Role> = arguments?.getParcelableArrayList("data") ?: ArrayList()
        var count = arguments?.getInt("count", 0) ?: 0
        var defaultIndex = arguments?.getInt("position", -1) ?: -1
        var defaultIndexList = arguments?.getIntegerArrayList("positions") ?: emptyList()
        var disableList = arguments?.getIntegerArrayList("disable_list") ?: emptyList()
        var tagIndex = arguments?.getInt("tagIndex", -1) ?: -1
        var isAdd = arguments?.getBoolean("add", false) ?: false
        var title = arguments?.getString("title", "") ?: ""
        // Drop the owner role and keep the preselected position pointing at the same role
        val ownerIndex = data.indexOfFirst { it.isOwner }
        if (ownerIndex != -1) {
            data.removeAt(ownerIndex)
            // Only positions after the removed owner shift down by one. For example, with the
            // owner at 1, a preselected 3 becomes 2. The positions and tagIndex shift the same way;
            // disable_list holds role ids, not positions, and is passed through as given.
            if (defaultIndex != -1 && defaultIndex > ownerIndex) {
                defaultIndex -= 1
            }
            defaultIndexList = defaultIndexList.map { if (it > ownerIndex) it - 1 else it }
            if (tagIndex > ownerIndex) {
                tagIndex -= 1
            }
        }
        // A fallback title is used only when none was passed; a count of 3 appends "(3)", while 0
        // or less leaves it bare.
        if (title.isEmpty()) {
            title = if (count > 0) {
                "修改权限(${count})"
            } else {
                "修改权限"
            }
        }
        view.findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(title)
        view.findViewById<CosToolbar>(R.id.cosToolbar)
            .setBackImage(R.drawable.ic_svg_close)
        view.findViewById<CosToolbar>(R.id.cosToolbar).setListener(
            object : CosToolbar.EmptyToolbarListener() {
                override fun onBackClick(view: View) {
                    // Closes the whole host activity, not just this fragment.
                    hostActivity.finish()
                }
            }
        )

        view.findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(hostActivity)
        view.findViewById<RecyclerView>(R.id.rvContent)
            .adapter = PermissionAdapter(data,
                if (defaultIndex != -1) listOf(defaultIndex) else defaultIndexList,
                disableList,
                tagIndex).apply {
                onItemClick = {
                    lifecycleScope.launch {
                        // The activity is finished first, then the event is posted with the
                        // clicked item and isAdd.
                        hostActivity.finish()
                        EventBus.post(RoleChange(it, isAdd))
                    }
                }
            }
    }

    /**
     * Nothing is loaded here; all state comes from arguments read in initView.
     */
    override fun initData() {

    }
}
