/*
 * Runs the permission-application flow against StandInServer: a member fills in and submits the
 * form, the approver agrees on the detail page, and the approvals page lists the application under
 * history. Tests sign in with signedInToStandIn and build activities with Robolectric. They follow
 * each started Intent with openNext or nextStarted, and wait with idleUntil for text or state that
 * loads later. Assertions read StandInServer.state directly, mostly its applies list. The helpers
 * dir, apply and teamSpaceList build directory items, run the selection bar's apply action, and
 * open a team space's file list. tearDown stops the server after every test.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import app.base.SMHMediaIdentifierViewData
import app.account.AccountImpl
import app.service.findBlock
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.nextStarted
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cloud.smh.drive.withText
import com.tencent.cloud.smh.drive.openNext
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.ApprovalListType
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.FileActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.ShareStore
import server.StandInServer

// Jobs 64 and 63: a group member (李娜) applies for a role on a group file, as the file menu's 申请权限
// opens the form (the role picked, the reason typed); the group's owner opens it, agrees, and finds it
// in 历史审批.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ApplyPermissionTest {

    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun aMemberAppliesForARoleOnAGroupFile() {
        BitmapThreshold.enabled = false
        // User 2 is the applicant; the submitted application must record createdBy 2.
        signedInToStandIn(userId = 2)
        val file = SMHMediaIdentifierViewData(SMHMediaIdentifier(spaceId = "space-group-3001", key = "会议纪要.txt", type = MediaType.file, size = 34, canApply = true), spaceType = SpaceType.COOPERATION)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        runBlocking {
            // The check result for the file is passed into startApprovalCreate, the same call
            // sequence the file menu uses to open the form.
            val check = findBlock(IBApproval::class.java).checkFileApprovalInfo(file.mediaIdentifier.spaceId, listOf(file.mediaIdentifier.key))
            CommonFileListFragment.startApprovalCreate(check, listOf(file), null, host)
        }
        val form = openNext<CommonFragmentActivity>()
        val submit = form.findViewById<TextView>(R.id.tvBottom1)
        // The button text arrives after loading; once set it must read 提交申请 and stay disabled
        // until a role is picked.
        idleUntil { submit.text.isNotEmpty() }
        assertEquals("提交申请", submit.text.toString())
        assertFalse(submit.isEnabled)

        form.findViewById<TextView>(R.id.tvSelectPermission).performClick()
        // Waits without consuming the Intent, so openNext can take it on the next line.
        idleUntil { shadowOf(form.application).peekNextStartedActivity() != null }
        val picker = openNext<CommonFragmentActivity>()
        val roles = picker.findViewById<RecyclerView>(R.id.rvContent)
        // The picker's rows are bound later, so the test waits for a row showing 查看者 before
        // tapping it.
        idleUntil { (0 until roles.childCount).any { withText(roles.getChildAt(it), "查看者") != null } }
        (0 until roles.childCount).map { roles.getChildAt(it) }.first { withText(it, "查看者") != null }.performClick()
        // The submit button turns on only after the picked role has come back to the form.
        idleUntil { submit.isEnabled }
        form.findViewById<EditText>(R.id.tvReason).setText("需要查看会议纪要")
        submit.performClick()
        idleUntil { form.isFinishing }
        // single() fails if the server holds no application or more than one.
        val applied = StandInServer.state.shares.applies.single()
        // Picking 查看者 must store roleId 3, and the creator must be the signed-in user 2.
        assertEquals(listOf(3, 2), listOf(applied.roleId, applied.createdBy.toInt()))
        // Slashes are trimmed so the check does not depend on how the stored path is delimited.
        assertEquals(listOf("会议纪要.txt"), applied.pathList.map { it.trim('/') })
        // The auditor list holds user 1, the user who agrees to it below.
        assertEquals("需要查看会议纪要" to listOf(1L), applied.reason to applied.auditors)
        // After submitting, the next page opened must be the success page.
        assertEquals(ApprovalSuccessFragment::class.java, openNext<CommonFragmentActivity>().intent.getSerializableExtra("className"))

        // Job 63: the owner (张伟) opens the application, as its row in 待审批 does, and agrees.
        runBlocking {
            // Switches the session to user 1: a sign-in on the server state, its token saved into
            // AccountImpl's local store, then a login to organization 1001, so the later requests
            // are made as user 1.
            val session = StandInServer.state.signIn(StandInServer.state.user(1)!!)
            (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("1", session.token, System.currentTimeMillis(), 3600))
            findBlock(IBOrganization::class.java).loginOrganization(Organization(1001, "星河科技有限公司", libraryId = "smh-lib-1001"), false)
        }
        // type 0 with the applyNo as id opens the detail page of that application.
        val detail = Robolectric.buildActivity(CommonFragmentActivity::class.java, Intent(host, CommonFragmentActivity::class.java)
            .putExtra("type", 0).putExtra("id", applied.applyNo).putExtra("className", ApprovalCreateOrDetailFragment::class.java)).setup().get()
        val agree = detail.findViewById<TextView>(R.id.tvBottom2)
        idleUntil { agree.text.toString() == "同意" }
        agree.performClick()
        // auditStatus starts at 0; the test waits for any change and then requires 4 after
        // agreeing.
        idleUntil { applied.auditStatus != 0 }
        assertEquals(4, applied.auditStatus)

        // 历史审批 lists it the first time it is shown, after 我的申请 (whose neighbour page it was made as).
        val approvals = Robolectric.buildActivity(CommonFragmentActivity::class.java, Intent(host, CommonFragmentActivity::class.java)
            .putExtra("className", ApprovalMainFragment::class.java)).setup().get()
        // A local function, so each call searches the fragments again; the END_LIST fragment may
        // not exist yet on earlier calls.
        fun history() = fragmentsOf(approvals).filterIsInstance<ApprovalFragment>().firstOrNull { it.listType == ApprovalListType.END_LIST }
        idleUntil { withText(approvals.window.decorView, "我的申请") != null }
        tapText(approvals.window.decorView, "我的申请")
        // History must already hold items before its own tab is tapped.
        idleUntil { history()?.adapter?.contentItems?.isNotEmpty() == true }
        tapText(approvals.window.decorView, "历史审批")
        val list = history()!!.recyclerView
        assertTrue(idleUntil { (0 until list.childCount).any { withText(list.getChildAt(it), "会议纪要.txt") != null } })
    }

    /**
     * A directory in the team space, size 0, with canApply on by default.
     */
    private fun dir(key: String, canApply: Boolean = true) = SMHMediaIdentifierViewData(SMHMediaIdentifier(spaceId = "space-team-2001", key = key, type = MediaType.dir, size = 0, canApply = canApply), spaceType = SpaceType.COMPANY)

    /** 申请权限 on a multi-selection, as the selection bar's action does; gives the page it opens. */
    private fun apply(list: FileListFragment, vararg items: SMHMediaIdentifierViewData): Intent {
        // Runs the action by its label string, the same one the selection bar shows.
        list.handleSelectionAction(list.getString(R.string.widget_apply_permission), false, items.toList())
        idleUntil { shadowOf(list.requireActivity().application).peekNextStartedActivity() != null }
        return nextStarted()
    }

    private fun teamSpaceList(): FileListFragment {
        BitmapThreshold.enabled = false
        signedInToStandIn(userId = 2)
        // Started from a throwaway host activity at the space root path "", as a COMPANY space.
        FileActivity.startDefault(Robolectric.buildActivity(Activity::class.java).setup().get(), "space-team-2001", "", SpaceType.COMPANY)
        // The cast fails if the current fragment is not a FileListFragment.
        return openNext<FileActivity>().getCurrentFragment() as FileListFragment
    }

    // 申请权限 on a multi-selection opens the form with only the selected files that can apply.
    @Test
    fun applyingForASelectionLeavesOutTheFilesThatCannotApply() {
        val form = apply(teamSpaceList(), dir("设计稿"), dir("需求", canApply = false))
        assertEquals(ApprovalCreateOrDetailFragment::class.java, form.getSerializableExtra("className"))
        // 需求 has canApply false, so only 设计稿 reaches the form's files.
        assertEquals(listOf("设计稿"), form.getParcelableArrayListExtra<SMHMediaIdentifier>("files")!!.map { it.key })
    }

    // A selection with a file already being applied for asks first; 继续申请 goes on with the selection it was asked for,
    // not with an earlier one whose page was left without continuing.
    @Test
    fun continuingAnApplicationGoesOnWithItsOwnSelection() {
        val list = teamSpaceList()
        // A pending application on 需求 already exists, so selections that include 需求 get the ask
        // page first.
        StandInServer.state.shares.applies.add(ShareStore.Apply(9001, "900100000001", 1001, 2, "space-team-2001", listOf("需求"), 3, "", "需求", listOf(1)))
        // This first selection's page is never opened or continued.
        apply(list, dir("设计稿"), dir("需求"))
        val ask = Robolectric.buildActivity(CommonFragmentActivity::class.java, apply(list, dir("需求"), dir("需求/需求列表.txt"))).setup().get()
        // tvBottom2 is the ask page's continue button.
        ask.findViewById<TextView>(R.id.tvBottom2).performClick()
        idleUntil { shadowOf(ask.application).peekNextStartedActivity() != null }
        val form = nextStarted()
        // The form must carry the second selection, both keys in order, not the first one.
        assertEquals(listOf("需求", "需求/需求列表.txt"), form.getParcelableArrayListExtra<SMHMediaIdentifier>("files")!!.map { it.key })
    }

    // Job 63: the detail of an application whose applicant holds no role on the folder yet (李娜 on
    // the folder that 张伟 granted her, for which the stand-in lists no old role) reads 默认.
    @Test
    fun anApplicationWithoutAnOldRoleShowsTheDefault() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        // A pending application by user 2 on 工作文档 for role 3; the code lists no old role for the
        // applicant on that folder.
        val applied = ShareStore.Apply(1, "900000000001", 1001, 2, "space-personal-1", listOf("工作文档"), 3, "需要编辑", "工作文档", listOf(1L))
        StandInServer.state.shares.applies.add(applied)
        val detail = Robolectric.buildActivity(CommonFragmentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity::class.java)
            .putExtra("type", 0).putExtra("id", applied.applyNo).putExtra("className", ApprovalCreateOrDetailFragment::class.java)).setup().get()
        val current = detail.findViewById<TextView>(R.id.tvCurrentDesc)
        assertTrue(idleUntil { current.text.toString() == "默认" })
    }

    // Job 63: loading an application's detail again, as its applicant sees it, leaves it pending and withdraws nothing.
    @Test
    fun loadingTheDetailAgainLeavesTheApplicationPending() {
        BitmapThreshold.enabled = false
        // Signed in as user 2, the applicant, so the detail page offers 撤回.
        signedInToStandIn(userId = 2)
        val applied = ShareStore.Apply(1, "900000000002", 1001, 2, "space-personal-1", listOf("工作文档"), 3, "需要编辑", "工作文档", listOf(1L))
        StandInServer.state.shares.applies.add(applied)
        val detail = Robolectric.buildActivity(CommonFragmentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity::class.java)
            .putExtra("type", 0).putExtra("id", applied.applyNo).putExtra("className", ApprovalCreateOrDetailFragment::class.java)).setup().get()
        val withdraw = detail.findViewById<TextView>(R.id.tvBottom1)
        idleUntil { withdraw.text.toString() == "撤回" }

        // Runs a second load of the same detail directly on the single detail fragment.
        runBlocking { ApprovalDetailLoader(fragmentsOf(detail).filterIsInstance<ApprovalCreateOrDetailFragment>().single()).load() }
        // Still 0 after the extra load: loading must not change the status.
        assertEquals(0, applied.auditStatus)
        // The withdraw button keeps its label and is still shown after the extra load.
        assertEquals("撤回" to true, withdraw.text.toString() to withdraw.isShown)
    }
}
