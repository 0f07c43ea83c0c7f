/*
 * Shows one screen in two modes picked by the "type" argument: 0 loads an existing permission
 * request by id so the viewer can retract, reject or agree to it, and 1 builds a new permission
 * request for the files passed in. The type is assigned only in viewModel(), which also creates
 * exactly one of the two view models; later methods tell the modes apart by which of them is
 * non-null. initData loads a DirectoryAuthorityDetail and passes it through setUserInfo and
 * setFileInfo. It then calls setStatus in detail mode or setApplyView in apply mode, and finishes
 * with setBottom, which wires the action buttons. The callback classes re-run setStatus and
 * setBottom when an action returns an updated detail, and onDestroy posts a change event once the
 * request has been processed.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.AuthorityDirectory
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListItem
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.WebActivity
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.permission.ChangePermissionFragment
import com.tencent.dcloud.common.widget.view.AvatarView
import com.tencent.dcloud.common.widget.view.CosToolbar
import approval2.ApplyPermissionViewModel
import approval.ApprovalChangedEvent
import approval2.ApprovalViewModel
import app.media.status.iconResForType
import app.permission.RoleChange
import app.service.EventBus
import app.service.findBlock
import app.dialog.ConfirmDialog
import app.dialog.setGone
import app.dialog.setVisibleIf
import app.util3.AppUtils
import app.activity.FileOpViewModel
import kotlinx.coroutines.launch

@Keep
class ApprovalCreateOrDetailFragment : BaseVMFragment(R.layout.biz_browse_impl_approval_detail) {
	/**
	 * Created only in detail mode. Being non-null also marks detail mode in setBottom, setFileInfo
	 * and setUserInfo, and it is public so other classes can read it.
	 */
	var detailViewModel: ApprovalViewModel? = null
	/**
	 * Created only in apply mode; it holds the chosen role id, the role list and the loaded
	 * directory detail.
	 */
	private var createViewModel: ApplyPermissionViewModel? = null
	/**
	 * Mode flag: 0 means detail and 1 means apply. It stays 0 until viewModel() reads the
	 * argument.
	 */
	private var type = 0
	/**
	 * Whether the file list is expanded. It is toggled by the expand label and switches the list
	 * between 3 and 50 rows.
	 */
	private var expend = false

	override fun viewModel(): FileOpViewModel {
		// A missing bundle or key gives 0, so the screen falls back to detail mode.
		type = arguments?.getInt("type") ?: 0
		val application = activity.application
		if (type == 0) {//审批信息
			val id = arguments?.getString("id") ?: ""
			detailViewModel = ApprovalViewModel(application, id)
		} else {//申请权限
			createViewModel = ApplyPermissionViewModel(application)
		}
		// Only one of the two was created above, so the !! is reached only in apply mode, where
		// createViewModel was just set.
		return detailViewModel ?: createViewModel!!
	}

	override fun initView(view: View) {
		super.initView(view)
		val toolbarTitle = if (type == 1) {
			ResourcesUtils.getString(R.string.biz_browse_impl_apply_permission)
		} else {
			val id = arguments?.getString("id")
			"审批单 $id"
		}
		requireView().findViewById<CosToolbar>(R.id.cosToolbar).getTitle().text = toolbarTitle
		// The status timeline belongs to detail mode and the apply form belongs to apply mode.
		requireView().findViewById<ConstraintLayout>(R.id.clStatus).setVisibleIf(type == 0)
		requireView().findViewById<ConstraintLayout>(R.id.clApplyRoot).setVisibleIf(type == 1)
	}

	override fun initData() {
		// Both branches suspend on the view model, so views are filled only after the data
		// arrives, and the work stops with the fragment's lifecycle.
		lifecycleScope.launch {
			if (type == 0) {//审批详情
				val detail = detailViewModel?.fetchDetail()
				// A null detail shows a one-button dialog. Its confirm action finishes the host
				// activity through FinishActivityAction.
				if (detail != null) {
					setUserInfo(detail)
					setFileInfo(detail)
					setStatus(detail)
					setBottom(detail)
				} else {
					ConfirmDialog().apply {
						configure("", "暂时无法获取数据，请稍后再试", "", "确定", false, true, false)
					}.showWithConfirm(parentFragmentManager, "error", FinishActivityAction(this@ApprovalCreateOrDetailFragment))

				}
			} else {//申请权限
				// If the view model is missing, the coroutine returns and the form stays empty.
				val viewModel = createViewModel ?: return@launch
				val tag = arguments?.getString("tag")
				val id = arguments?.getString("id") ?: ""
				// Missing lists become empty lists, so loadAuthorityDetail always gets non-null
				// collections.
				val files = arguments?.getParcelableArrayList<SMHMediaIdentifier>("files") ?: emptyList<SMHMediaIdentifier>()
				val status = arguments?.getParcelableArrayList<CheckDirectoryApplyItem>("status") ?: emptyList<CheckDirectoryApplyItem>()
				// The result is read back from directoryDetail. If it is still null afterwards,
				// nothing below is drawn.
				viewModel.loadAuthorityDetail(tag, id, files, status)
				createViewModel?.directoryDetail?.let {
					setUserInfo(it)
					setFileInfo(it)
					// This must run before setBottom, because both use selectedRoleId to decide
					// whether the submit button is enabled.
					setApplyView()
					setBottom(it)
				}
			}
		}
	}

	/**
	 * Wires the apply form: the permission help link, a prefilled reason, and role selection
	 * through the picker and RoleChange events.
	 */
	private fun setApplyView() {
		//我的权限是什么？我的权限如何升级？
		requireView().findViewById<TextView>(R.id.tvPermissionQuestion).setOnClickListener {
			showPermissionDescription(it)
		}

		lifecycleScope.launch {
			//申请理由
			requireView().findViewById<EditText>(R.id.tvReason).setText(createViewModel?.loadGreeting())
		}

		//选择权限
		lifecycleScope.launch {
			// A chosen role arrives as a RoleChange event. Each event stores the role id,
			// re-evaluates the submit button and shows the role name. The collector runs until the
			// lifecycle scope is cancelled.
			EventBus.observe<RoleChange>()
				.collect {
					createViewModel?.selectedRoleId = it.role.id
					requireView().findViewById<TextView>(R.id.tvBottom1).isEnabled = createViewModel?.selectedRoleId != null
					requireView().findViewById<TextView>(R.id.tvSelectPermission).text = it.role.name
				}
		}
		requireView().findViewById<TextView>(R.id.tvSelectPermission).setOnClickListener {
			openPermissionPicker(it)
		}
	}

	/**
	 * Opens the role picker in CommonFragmentActivity. It passes the role list, the current
	 * selection index and the role ids that may not be picked.
	 */
	private fun openPermissionPicker(it: View) {
		lifecycleScope.launch {
			val bundle = Bundle()
			bundle.putString("title", "选择权限")
			val mList = createViewModel?.loadRoles()
			val objects = mList?.let { ArrayList(it) } ?: ArrayList()
			bundle.putParcelableArrayList("data", objects)
			val viewModel = createViewModel
			// Example: selectedRoleId 5 with role ids [3, 5, 7] gives position 1. No selection, or
			// an id not in the list, gives -1.
			val position = viewModel?.let {
				val roleId = it.selectedRoleId
				if (roleId != null) it.roles.indexOfFirst { role -> role.id == roleId } else -1
			} ?: -1
			bundle.putInt("position", position)
			// matchedRoleIds go to the picker as disabled entries; null becomes an empty list.
			val disableIds = createViewModel?.matchedRoleIds?.let { ArrayList(it) } ?: ArrayList()
			bundle.putIntegerArrayList("disable_list", disableIds)
			val context = activity
			val intent = Intent(context, CommonFragmentActivity::class.java)
			intent.putExtras(bundle)
			intent.putExtra("className", ChangePermissionFragment::class.java)
			context.startActivity(intent)
		}
	}

	/**
	 * Builds the two-step timeline. Step one is always the creator and the creation time. Step
	 * two's avatar, label, icon, colour, name and time depend on auditStatus. It is internal so
	 * the status callbacks can call it.
	 */
	internal fun setStatus(it: DirectoryAuthorityDetail) {
		// In apply mode this only hides the section and draws nothing.
		requireView().findViewById<ConstraintLayout>(R.id.clStatus).setVisibleIf(type == 0)
		if (type == 0) {
			requireView().findViewById<AvatarView>(R.id.ivUser1).bindAvatar(it.createdBy, it.createdByNickname, it.createdByAvatar)
			requireView().findViewById<TextView>(R.id.tvName1).text = it.createdByNickname
			requireView().findViewById<TextView>(R.id.tvTime1).text = AppUtils.friendlyDateOf(it.creationTime, false)


			// Second avatar: blank for status 0 or 1, the creator for 2, and otherwise the
			// auditor, with a null auditBy bound as 0.
			when (it.auditStatus) {
				0, 1 -> {
					//待审批和已撤销 第二个人为空
					requireView().findViewById<AvatarView>(R.id.ivUser2).bindAvatar(0L, "", "")
				}
				2 -> requireView().findViewById<AvatarView>(R.id.ivUser2).bindAvatar(it.createdBy, it.createdByNickname, it.createdByAvatar)
				//其他 审批人为修改者
				else -> requireView().findViewById<AvatarView>(R.id.ivUser2).bindAvatar(it.auditBy ?: 0L, it.auditByNickname, it.auditByAvatar)
			}
			//第二个描述
			requireView().findViewById<TextView>(R.id.tvDesc2).text = DirectoryAuthorityListItem.getStatusDesc(it.auditStatus)
			// Status 0 gets the wait icon and blue, 1 and 2 the cancel icon and grey, 3 reject and
			// red, 4 pass and green. Any other value gets no icon (-1) and blue.
			val iconId = when (it.auditStatus) {
				0 -> R.drawable.biz_browse_impl_approval_wait
				1, 2 -> R.drawable.biz_browse_impl_approval_cancel
				3 -> R.drawable.biz_browse_impl_approval_reject
				4 -> R.drawable.biz_browse_impl_approval_pass
				else -> -1
			}
			val textColor = when (it.auditStatus) {
				0 -> R.color.font_blue
				1, 2 -> R.color.ps_color_black_60
				3 -> R.color.color_cloud_red
				4 -> R.color.color_cloud_green
				else -> R.color.font_blue
			}

			requireView().findViewById<TextView>(R.id.tvDesc2).setTextColor(resources.getColor(textColor))
			if (iconId != -1) {
				val drawable = resources.getDrawable(iconId)
				if (drawable != null) {
					// setCompoundDrawables draws nothing unless bounds are set first, so the
					// drawable's intrinsic size is applied here.
					drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
					requireView().findViewById<TextView>(R.id.tvDesc2).setCompoundDrawables(null, null, drawable, null)
				}
			}
			requireView().findViewById<TextView>(R.id.tvName2).text = when (it.auditStatus) {
				// Pending requests list the nicknames of possible approvers, skipping null names
				// and joining with "; ". For example, ["A", null, "B"] becomes "A; B". A null or
				// empty list gives "".
				0 -> it.canAuditUsers?.mapNotNull { user -> user.nickname }?.reduceOrNull { acc, s -> "$acc; $s" } ?: ""
				1 -> "" + DirectoryAuthorityListItem.getCancelStatusDesc(it.auditStatusCause)
				2 -> it.createdByNickname
				else -> it.auditByNickname

			}
			// A pending request shows no time. Otherwise operationTime is formatted, and a null
			// operationTime leaves the text null.
			requireView().findViewById<TextView>(R.id.tvTime2).text = if (it.auditStatus == 0) "" else it.operationTime?.let { date ->
				AppUtils.friendlyDateOf(date, false)
			}
		}
	}

	/**
	 * In both modes the bottom bar and its two buttons are visible only while auditStatus is 0.
	 * The mode and the viewer then decide the labels and click actions.
	 */
	internal fun setBottom(it: DirectoryAuthorityDetail) {
		requireView().findViewById<View>(R.id.vBottom).setVisibleIf(it.auditStatus == 0)
		requireView().findViewById<TextView>(R.id.tvBottom1).setVisibleIf(it.auditStatus == 0)
		requireView().findViewById<TextView>(R.id.tvBottom2).setVisibleIf(it.auditStatus == 0)
		if (type == 0) {
			// Compares the signed-in account's userId string with createdBy converted to a string.
			val isCreator = detailViewModel != null && findBlock(IBAccount::class.java).userId == it.createdBy.toString()
			// The creator gets a single retract button. Anyone else gets reject on the first
			// button and agree on the second.
			if (isCreator) {
				requireView().findViewById<TextView>(R.id.tvBottom1).text = "撤回"
				requireView().findViewById<TextView>(R.id.tvBottom1).setTextColor(resources.getColor(R.color.ps_color_black_60))
				requireView().findViewById<TextView>(R.id.tvBottom1).setBackgroundResource(R.drawable.biz_browse_impl_approval_cancel_bg)
				requireView().findViewById<TextView>(R.id.tvBottom1).setOnClickListener {
					showCancelDialog(it)
				}
				requireView().findViewById<TextView>(R.id.tvBottom2).setGone()
			} else {
				requireView().findViewById<TextView>(R.id.tvBottom1).text = "拒绝"
				requireView().findViewById<TextView>(R.id.tvBottom1).setOnClickListener {
					rejectApply(it)
				}
				requireView().findViewById<TextView>(R.id.tvBottom2).text = "同意"
				requireView().findViewById<TextView>(R.id.tvBottom2).setOnClickListener {
					agreeApply(it)
				}
			}
		} else {
			requireView().findViewById<TextView>(R.id.tvBottom2).setGone()
			requireView().findViewById<TextView>(R.id.tvBottom1).text = "提交申请"
			requireView().findViewById<TextView>(R.id.tvBottom1).setTextColor(resources.getColor(R.color.font_white))
			requireView().findViewById<TextView>(R.id.tvBottom1).setBackgroundResource(R.drawable.bg_btn)
			// Submit stays disabled until a role is chosen; the RoleChange collector enables it
			// later.
			requireView().findViewById<TextView>(R.id.tvBottom1).isEnabled = createViewModel?.selectedRoleId != null
			requireView().findViewById<TextView>(R.id.tvBottom1).setOnClickListener {
				submitApplyClick(it)
			}
		}
	}

	/**
	 * Confirming calls cancel with CancelStatusCallback, which redraws the status and buttons from
	 * the returned detail.
	 */
	private fun showCancelDialog(it: View) {
		ConfirmDialog().apply {
			configure("提示", "是否要撤回此次权限审批?", "取消", "撤回", cancelVisible = true)
		}.showWithConfirm(parentFragmentManager, "showTips") {
			lifecycleScope.launch {
				detailViewModel?.cancel(CancelStatusCallback(this@ApprovalCreateOrDetailFragment))
			}
		}
	}

	private fun agreeApply(it: View) {
		lifecycleScope.launch {
			// A null detail from agree leaves the screen unchanged.
			detailViewModel?.agree { detail ->
				if (detail != null) {
					setStatus(detail)
					setBottom(detail)
				}
			}
		}
	}

	private fun rejectApply(it: View) {
		lifecycleScope.launch {
			// RejectStatusCallback redraws the screen the same way the cancel and agree paths do.
			detailViewModel?.reject(RejectStatusCallback(this@ApprovalCreateOrDetailFragment))
		}
	}

	/**
	 * Fills the file section: the path and item count, the expand toggle, the file rows, the
	 * request reason, and the current and requested permission labels. It calls itself again on
	 * every toggle.
	 */
	private suspend fun setFileInfo(it: DirectoryAuthorityDetail) {
		val count = it.directoryList?.size ?: 0
		// Path segments are joined with "/". For example, ["a", "b"] becomes "a/b", and an empty
		// list shows "/".
		var path = it.directoryPath.reduceOrNull { acc, s -> "$acc/$s" } ?: ""
		if (path == "") path = "/"
		requireView().findViewById<TextView>(R.id.tvFileDesc).text = "$path 共${count}项"
		// The toggle appears only when there are more than 3 items to hide.
		requireView().findViewById<TextView>(R.id.tvExpend).setVisibleIf(count > 3)
		requireView().findViewById<TextView>(R.id.tvExpend).text = if (expend) "收起" else "全部"

		val drawableDown = if (expend) {
			resources.getDrawable(R.drawable.biz_browse_impl_approval_up, activity.theme)
		} else {
			resources.getDrawable(R.drawable.biz_browse_impl_approval_down, activity.theme)
		}
		if (drawableDown != null) {
			drawableDown.setBounds(0, 0, drawableDown.intrinsicWidth, drawableDown.intrinsicHeight)
			requireView().findViewById<TextView>(R.id.tvExpend).setCompoundDrawables(null, null, drawableDown, null)
		}
		// A click flips expend and re-runs this method with whichever detail the active view model
		// holds. That rebuilds the rows and reassigns this listener.
		requireView().findViewById<TextView>(R.id.tvExpend).setOnClickListener { view ->
			expend = !expend
			lifecycleScope.launch {
				detailViewModel?.detail?.let { setFileInfo(it) }
				createViewModel?.directoryDetail?.let { setFileInfo(it) }
			}
		}

		// Existing rows are cleared first so a redraw does not duplicate them.
		requireView().findViewById<LinearLayout>(R.id.llFileList).removeAllViews()
		// Collapsed shows the first 3 files; expanded shows at most 50.
		it.directoryList?.take(if (expend) 50 else 3)?.forEach { fileItem ->
			val view = LayoutInflater.from(activity).inflate(R.layout.biz_browse_impl_approval_list_item, requireView().findViewById(R.id.llFileList), false)
			setFilePermission(fileItem, view)
			requireView().findViewById<LinearLayout>(R.id.llFileList).addView(view)
		}

		// The reason group is shown only in detail mode.
		requireView().findViewById<Group>(R.id.groupApply).setVisibleIf(type == 0)
		requireView().findViewById<TextView>(R.id.tvApplyText).text = it.reason

		// Summarises the old roles of all files. Files with no old role are skipped. A file with
		// several old roles, or two files with different single roles, gives the "several" label.
		// For example, [[2], [], [2]] gives role 2's name, [[2], [3]] gives "several", and no
		// roles at all gives the default label. In apply mode the text is null.
		requireView().findViewById<TextView>(R.id.tvCurrentDesc).also { descText ->
			descText.text = if (detailViewModel != null) {
				val permissions = it.directoryList ?: emptyList()
				if (permissions.isEmpty()) {
					"默认"
				} else {
					val set = mutableSetOf<String>()
					var isUnknown = false
					for (fileItem in permissions) {
						val oldRoleIds = fileItem.oldRoleIds ?: emptyList()
						if (oldRoleIds.size > 1) {
							isUnknown = true
							break
						}
						if (oldRoleIds.isEmpty()) continue
						set.add(oldRoleIds.first().toString())
						if (set.size > 1) {
							isUnknown = true
							break
						}
					}
					if (isUnknown) {
						"多种"
					} else { //只有一种权限
						if (set.isEmpty()) "默认" else findBlock(IBApproval::class.java).getPermissionName(set.first().toInt())
					}
				}
			} else {
				null
			}
		}
		requireView().findViewById<TextView>(R.id.tvApplyDesc).also { descText ->
			descText.text = if (detailViewModel != null) {
				// The requested role name appears only in detail mode.
				findBlock(IBApproval::class.java).getPermissionName(it.roleId)
			} else {
				null
			}
		}
	}

	/**
	 * Fills one file row: a directory or file-type icon, the name, the old permission label, and a
	 * dimmed look with a tag for files marked invalid.
	 */
	private suspend fun setFilePermission(fileItem: AuthorityDirectory, item: View) {
		item.findViewById<ImageView>(R.id.fileIcon).setImageResource(
			if (fileItem.type == MediaType.dir) {
				R.drawable.icon_dir_svg
			} else {
				iconResForType(fileItem.fileType)
			}
		)
		item.findViewById<TextView>(R.id.tvFileName).text = fileItem.name

		//旧权限
		val oldRoles = fileItem.oldRoleIds ?: arrayListOf()
		// Files without old roles return here, so they also skip the invalid tag and dimming
		// below.
		if (oldRoles.isEmpty()) return

		// More than one old role shows "several". A single role is looked up by id whenever either
		// view model exists.
		val roleName = if (oldRoles.size > 1) {
			"多种"
		} else {
			(if (detailViewModel == null) {
				null
			} else {
				findBlock(IBApproval::class.java).getPermissionName(oldRoles.first().toInt())
			}) ?: if (createViewModel != null) {
				findBlock(IBApproval::class.java).getPermissionName(oldRoles.first().toInt())
			} else {
				null
			}
		}
		item.findViewById<TextView>(R.id.tvPermission).text = roleName
		// Only an explicit false counts as invalid; null is treated as valid.
		item.findViewById<View>(R.id.tvFileTag).setVisibleIf(fileItem.isValid == false)
		if (fileItem.isValid == false) {
			item.findViewById<View>(R.id.fileIcon).alpha = 0.4f
			item.findViewById<View>(R.id.tvFileName).alpha = 0.4f
			item.findViewById<View>(R.id.tvPermission).alpha = 0.4f
		}
	}

	/**
	 * Shows the creator's avatar, nickname with phone number, and the space the request belongs
	 * to.
	 */
	private fun setUserInfo(it: DirectoryAuthorityDetail) {
		requireView().findViewById<AvatarView>(R.id.ivUser).bindAvatar(it.createdBy, it.createdByNickname, it.createdByAvatar)

		requireView().findViewById<TextView>(R.id.tvName).text = it.createdByNickname + " " + it.createdByPhoneNumber

		// Apply mode shows the teamName argument. Detail mode uses spaceTag: "group" gives the
		// collaboration space name, "team" the team name, and anything else the user's personal
		// space.
		requireView().findViewById<TextView>(R.id.tvUserPath).text = if (type == 1) {
			val userTeamName = arguments?.getString("teamName") ?: ""
			userTeamName
		} else when (it.spaceTag) { //空间类型
			"group" -> it.group?.name?.let { s -> "协作空间 $s" } ?: ""
			"team" -> it.team?.name ?: if (detailViewModel == null) null else findBlock(IBOrganization::class.java).currentOrganization?.name ?: ""
			else -> it.user?.name?.let { s -> "${s}的个人空间" } ?: ""
		}
	}

	/**
	 * Opens a bundled HTML asset in WebActivity under the permission description title.
	 */
	private fun showPermissionDescription(it: View) {
		WebActivity.starter.start(
			activity,
			ResourcesUtils.getString(R.string.permission_description),
			"file:///android_asset/permission_description.html"
		)
	}

	/**
	 * Normal submission; the skipPermission true path is left to the launcher passed by
	 * startApply.
	 */
	private fun submitApplyClick(it: View) {//申请
		lifecycleScope.launch {
			startApply(false)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/**
	 * The event is posted only when the detail view model reports that the request was processed.
	 */
	override fun onDestroy() {
		super.onDestroy()
		if (detailViewModel?.processed == true) {
			EventBus.post(ApprovalChangedEvent())
		}
	}

	/**
	 * Submits the trimmed reason with the chosen role. On failure or an empty apply number, it
	 * shows the returned tip with ApprovalStartApplyLauncher as the confirm action. On success, it
	 * opens ApprovalSuccessFragment with the apply number and the shown role name.
	 */
	internal suspend fun startApply(skipPermission: Boolean) {
		val applyViewModel = createViewModel ?: return
		applyViewModel.submitApply(requireView().findViewById<EditText>(R.id.tvReason).editableText.toString().trim(), skipPermission) { isSuccess, tipsText, applyNo ->
			if (!isSuccess || applyNo.isNullOrEmpty()) {
				// A failure without tip text shows nothing.
				if (!tipsText.isNullOrEmpty()) {
					ConfirmDialog().apply {
						configure("提示", tipsText, "取消", "确认", cancelVisible = true, confirmColor = R.color.font_blue)
					}.showWithConfirm(parentFragmentManager, "showTips", ApprovalStartApplyLauncher(this@ApprovalCreateOrDetailFragment))
				}
			} else {
				val bundle = Bundle()
				bundle.putString("id", applyNo)
				bundle.putString("permission", requireView().findViewById<TextView>(R.id.tvSelectPermission).text.toString())
				val context = activity
				val intent = Intent(context, CommonFragmentActivity::class.java)
				intent.putExtras(bundle)
				intent.putExtra("className", ApprovalSuccessFragment::class.java)
				context.startActivity(intent)
				// The form's activity is finished so going back does not return to a submitted
				// request.
				activity.finish()
			}
		}
	}
}
