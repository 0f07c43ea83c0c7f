/*
 * Bottom sheet listing the selectable roles for a share, marking the current one and offering an
 * optional delete-member row. newInstance packs the roles, the current role and optional texts
 * into the arguments bundle. initViews applies the texts and the row visibility, and setupContent
 * builds one row per role. Clicks on a role row or on the delete row go to dialogHelper.
 * showDialog creates that helper from the caller's block before showing the sheet, so showing the
 * sheet any other way leaves clicks with no effect.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.util2.AppUtils
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R

/**
 * 分享弹窗
 */
class SharedRoleDialog : BaseBottomSheetDialog() {

    // 回调函数
    var dialogHelper: PendingClick<Role, SharedRoleDialog>? = null

    // 是否隐藏删除成员
    var showDeleteMember = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_role
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun initViews(contentView: View) {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        arguments?.getString("delete_text", null)?.let {
            requireView().findViewById<TextView>(R.id.tvDeleteMember).text = it
        }
        arguments?.getString("title_text", null)?.let {
            requireView().findViewById<TextView>(R.id.tvTitle).text = it
        }
        arguments?.getString("deleteDesc_text", null)?.let {
            requireView().findViewById<TextView>(R.id.tvDeleteMemberDesc).text = it
            requireView().findViewById<TextView>(R.id.tvDeleteMemberDesc).setVisible()
        }
        // Setting showDeleteMember to true hides the delete row; the click listener below is still
        // attached either way.
        if (showDeleteMember) {
            requireView().findViewById<LinearLayout>(R.id.llDeleteMember).setGone()
        }
        requireView().findViewById<LinearLayout>(R.id.llDeleteMember).setOnClickListener {
            dialogHelper?.onDelete()
        }
    }

    override fun setupContent(contentView: View) {
        // Missing arguments give an empty list, so no rows are added.
        val roles = arguments?.getParcelableArrayList<Role>("roles") ?: emptyList<Role>()
        val role = arguments?.getParcelable<Role>("role")
        for (item in roles) {
            // Owner roles are never offered as choices.
            if (item.isOwner) {
                continue
            }
            val roleItemView = layoutInflater.inflate(R.layout.group_role_item, null)

            requireView().findViewById<LinearLayout>(R.id.llRole).addView(
                roleItemView
            )
            val roleName = roleItemView.findViewById<TextView>(R.id.roleName)
            val roleDesc = roleItemView.findViewById<TextView>(R.id.roleDesc)
            val roleCheck = roleItemView.findViewById<ImageView>(R.id.roleCheck)
            // With no attached context the row keeps its layout text for name and description, but
            // its check mark and click handler are still set.
            val ctx = context
            if (ctx != null) {
                roleItemView.setSelectableBackground()
                roleName.text = AppUtils.getLocalizedRoleName(item, ctx)

                val descRaw = item.roleDesc ?: ""
                // Turns the description into a string resource name by replacing full-width
                // commas, enumeration commas and parentheses with underscores, e.g. "A，B（C）"
                // becomes "A_B_C_".
                val roleDescName = descRaw
                    .replace("，", "_")
                    .replace("、", "_")
                    .replace("（", "_")
                    .replace("）", "_")
                val stringId = ctx.resources.getIdentifier(
                    roleDescName,
                    "string",
                    ctx.packageName
                )
                // getIdentifier returns 0 when no such resource exists, and in that case the raw
                // description is shown; either way any "、分享" is then removed.
                val roleDescText = if (stringId != 0) {
                    ctx.resources.getString(stringId)
                } else {
                    descRaw
                }.replace("、分享", "")
                roleDesc.text = roleDescText
            }

            // Only the row whose id matches the passed role shows the check.
            if (role != null && item.id == role.id) {
                roleCheck.setVisible()
            } else {
                roleCheck.setGone()
            }
            roleItemView.setOnClickListener { dialogHelper?.onSelect(item) }
        }
    }


    fun showDialog(fragmentManager: FragmentManager, block: (Role?) -> Unit) {
        // Must run before showing, so that every click has a helper to forward to.
        dialogHelper = PendingClick(block, this, fragmentManager)
        this.showDialogSafely(fragmentManager, "SharedRoleDialogFragment")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*** 分享弹窗構造器 */

    companion object factory {
        /**** 创建实例 */

        fun newInstance(
            roles: List<Role>,
            role: Role? = null,
            title: String? = null,
            deleteText: String? = null,
            deleteDesc: String? = null,
        ): SharedRoleDialog {
            val fragment = SharedRoleDialog()
            // Only non-null optional values are stored; for a missing one, initViews leaves the
            // matching layout text unchanged.
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("roles", ArrayList(roles))
                if (role != null) {
                    putParcelable("role", role)
                }
                if (title != null) {
                    putString("title_text", title)
                }
                if (deleteText != null) {
                    putString("delete_text", deleteText)
                }
                if (deleteDesc != null) {
                    putString("deleteDesc_text", deleteDesc)
                }
            }
            return fragment
        }
    }
}
