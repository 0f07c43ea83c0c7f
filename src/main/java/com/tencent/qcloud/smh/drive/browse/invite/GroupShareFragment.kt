/*
 * Builds the link invite screen. initView binds the views, creates the fragment-scoped
 * InviteGroupViewModel and fills a horizontal row of share targets; initData then sets default
 * settings and starts loading the group. The user, permission and time rows show their current
 * choice as text, and the permission and time rows also keep a value in their tag. Role data
 * arrives two ways: roleListFlow updates the permission row, and onPermissionClick reads
 * currentGroup.roleList to open the role dialog. initData uses lateinit fields that only initView
 * assigns, so initView must run first or access throws UninitializedPropertyAccessException.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.datetime.addDays
import app.util3.AppUtils
import app.dialog.SharedRoleDialog
import app.files2.dpToPxInt
import app.filelist.DiffItemAdapter
import app.activity.BaseFragment
import app.group.invite.InviteGroupViewModel
import app.group.invite.PermissionRoleBinder
import app.group.invite.ShareItemClickListener
import kotlinx.coroutines.launch
import app.service.findBlock
import app.share4.ContentType
import app.share4.SysShareItem as ShareItem
import app.share4.SystemShareHelper
import app.organization.adapter.StructureItemAdapter
import java.util.Date
import kotlin.math.roundToInt
import ui.widget.SpaceItemDecoration

class GroupShareFragment : BaseFragment(R.layout.fragment_invite_outer_user) {

    lateinit var settingUserView: TextView
    lateinit var settingPermissionView: TextView
    lateinit var settingTimeView: TextView

    lateinit var sysShare : SystemShareHelper
    private lateinit var rvSysShare : RecyclerView
    /**
     * Spacing in pixels for the share row, computed once in initView from the screen width.
     */
    private var itemWidth = 0
    lateinit var mViewModel: InviteGroupViewModel

    private val adapter = DiffItemAdapter()

    /** 应用系统分享的白名单 */
    private val shareablePackages = listOf(
        "com.android.mms", // 短信
        "com.android.email", // 系统邮件
        "com.tencent.wework", // 企业微信
        "com.tencent.mobileqq", // qq
        "com.tencent.mm" // 微信
    )

    override fun initData() {
        // Now plus one day. The label shows this date in friendly form, while the tag holds the
        // same instant as a UTC string with milliseconds.
        val expirationDate = Date().addDays(1)// 默认有效期 1 天
        settingUserView.text = ResourcesUtils.getString(R.string.group_all_user)// 默认组织内可访问
        settingTimeView.text = String.format("24小时 至%s", AppUtils.formatFriendlyDate(expirationDate, false))
        settingTimeView.tag = AppUtils.formatUtc(expirationDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        // Launched apart from the collector below so both run independently; if the load sat in
        // one coroutine after collect, it would never start, because collect suspends while the
        // flow stays active.
        lifecycleScope.launch {
            mViewModel.loadGroupInfo(arguments)
        }
        lifecycleScope.launch {
            // Each emission takes the first role named 编辑者 as the default permission and stores
            // the role object in the tag; if no role matches, the row keeps its previous text and
            // tag.
            mViewModel.roleListFlow.collect {
                val writeRoleList = it.filter {
                    it.name == "编辑者"
                }
                if (writeRoleList.isNotEmpty()){
                    settingPermissionView.text = writeRoleList[0].name
                    settingPermissionView.tag = writeRoleList[0]
                }
            }
        }

        // Returns early when there is no current organization or when it is personal.
        val organization = findBlock(IBOrganization::class.java).currentOrganization?.takeIf { !it.isPersonal() } ?: return

    }

    override fun initView(view: View) {
        // Scoped to this fragment, so initData and onPermissionClick see the same instance.
        mViewModel = ViewModelProvider(this).get(InviteGroupViewModel::class.java)
        val ctb = view.findViewById<CosToolbar>(R.id.cosToolbar)
        ctb.setTitleText("通过链接邀请")
        ctb.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(v: View) {
                activity.finish()
            }

        })
        settingUserView = view.findViewById<TextView>(R.id.setting_user)
        settingPermissionView = view.findViewById(R.id.setting_permission)
        settingTimeView = view.findViewById(R.id.setting_time)
        rvSysShare = view.findViewById(R.id.rvSysShare)

        // Both rows call onPermissionClick, which acts only on the permission row's id, so no
        // branch matches for the user row.
        view.findViewById<View>(R.id.setting_permission_content).setOnClickListener {
            onPermissionClick(this, it)
        }
        view.findViewById<View>(R.id.setting_user_content).setOnClickListener {
            onPermissionClick(this, it)
        }

        //Share Sys
        sysShare = SystemShareHelper(activity, ContentType.Text)
        //Space
        var point = Point()
        var wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(point)
        // Screen width minus four times 60.dpToPxInt, divided by 8; for example, a width of 1080
        // with 60.dpToPxInt of 180 gives (1080 - 720) / 8 = 45.
        itemWidth = ((point.x - 60.dpToPxInt * 4f) / 8).roundToInt().toInt()
        //Adapter
        val siAdapter = StructureItemAdapter(2)
        siAdapter.clickListener = ShareItemClickListener(this)

        // ShareItem entries are bound by a StructureItemAdapter whose clicks go to
        // ShareItemClickListener.
        adapter.register(ShareItem::class.java,siAdapter)
        rvSysShare.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvSysShare.addItemDecoration(SpaceItemDecoration(itemWidth))
        rvSysShare.adapter = adapter

        // 加载第三方分享到列表
        val shareeList: MutableList<ShareItem> = mutableListOf()
        val shareIntentSet = sysShare.loadShareTargets()
        // For each whitelisted package in turn, entries whose key contains it are inserted at
        // index 0. The final order is therefore reversed, with com.tencent.mm entries first and
        // com.android.mms entries last, and targets matching no package are dropped.
        for (pkg in shareablePackages) {
            val filtered = shareIntentSet.filter {
                it.key.contains(pkg)
            }
            shareeList.addAll(0, filtered.values)
        }
        //Copy Link
        var drawableRes: Drawable? = null
        // A failed drawable load is swallowed and leaves null, so the copy-link item is left out.
        try {
            drawableRes = ResourcesCompat.getDrawable(resources,R.drawable.ic_copy_link,null)
        }catch (e : java.lang.Exception){

        }
        if(drawableRes != null){

            // Added after the loop, so when present the copy-link entry is always the last item.
            shareeList.add(ShareItem("copy_pkg",getString(R.string.copy_link),drawableRes))

        }
        adapter.setContentItems(shareeList)
        arguments
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_POSITION = 0

        @JvmStatic
        fun onPermissionClick(fragment: GroupShareFragment, view : View){
            // Opens the role dialog only for the permission row, and only once currentGroup has a
            // role list; before the group has loaded, the tap does nothing.
            if(view.id == R.id.setting_permission_content){
                val roleList = fragment.mViewModel.currentGroup?.roleList
                if (roleList != null) {
                    val factory = SharedRoleDialog.newInstance(roleList)
                    factory.showDeleteMember = true
                    factory.showDialog(fragment.parentFragmentManager, PermissionRoleBinder(fragment))
                }
            }
        }
    }
}
