package com.tencent.qcloud.smh.drive.browse.shared

import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.account.AccountImpl
import app.base.SMHMediaIdentifierViewData
import app.lag.ServerConfig
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.permission.RoleChange
import app.service.EventBus
import app.service.findBlock
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.AuthorityEntity
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.AddMemberEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer

// Jobs 60 and 112: a folder's permissions (SharedManageActivity, as the file menu's 共享成员 opens
// it) against the server stand-in: members and teams granted through IBFileOpt.IAuthority are
// listed with their roles, a role chosen on the permission page changes the grant, and a selected
// member is removed.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SharedManageActivityTest {

    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun grantsAreListedChangedAndRemoved() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        // The file API's host: the private-server setting, as the start stores it; the user's
        // databases open as the login tells its observers.
        ServerConfig.serverUrl = StandInServer.baseUrl
        val token = StandInServer.state.signIn(StandInServer.state.user(1L)!!).token
        (findBlock(IBAccount::class.java) as AccountImpl).updateUserToken(UserToken("1", token, System.currentTimeMillis(), 3600))
        val folder = SMHMediaLocator("space-personal-1", "照片")
        val added = runBlocking {
            findBlock(IBFileOpt.IAuthority::class.java).addDirectoryAuthorities(folder,
                listOf(AuthorityEntity(2, userId = "2"), AuthorityEntity(2, spaceId = "space-team-2001")))
        }
        assertTrue(added.isSuccess)

        val media = SMHMediaIdentifierViewData(SMHMediaIdentifier("space-personal-1", "照片", null, type = MediaType.dir,
            authority = MediaAuthority(canView = true, canAuthorize = true)), SpaceType.PERSONAL)
        val activity = Robolectric.buildActivity(SharedManageActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SharedManageActivity::class.java).putExtra("media", media)).setup().get()
        val page = fragmentsOf(activity).filterIsInstance<SharedManageFragment>().single()
        val vm = page.mViewModel
        fun rows() = vm.itemsState.value.mapNotNull {
            when (it) {
                is MemberViewData -> it.name to it.role?.name
                is TeamPermissionsViewData -> it.name to it.role?.name
                else -> null
            }
        }.toSet()
        assertTrue(idleUntil { rows().size == 3 })
        assertEquals(setOf("张伟（本人）" to "管理者", "李娜" to "编辑者", "研发部" to "编辑者"), rows())

        // The permission page posts the role picked for the row whose role was tapped.
        vm.pendingItem = vm.itemsState.value.filterIsInstance<TeamPermissionsViewData>().single()
        EventBus.post(RoleChange(vm.roles.first { it.name == "查看者" }, false))
        assertTrue(idleUntil { ("研发部" to "查看者") in rows() })

        vm.updateCheckedStates(vm.itemsState.value.filter { it is MemberViewData && it.id == 2L })
        vm.viewModelScope.launch { vm.deleteSelectedAuthorities() }
        assertTrue(idleUntil { rows().size == 2 })
        assertEquals(setOf("张伟（本人）" to "管理者", "研发部" to "查看者"), rows())
        val grants = StandInServer.state.authority.grants.filter { it.path == "照片" }
        assertEquals(listOf("space-team-2001" to 3), grants.map { it.teamSpaceId to it.roleId })

        // A member that the add-member page adds is listed once that page reports it.
        runBlocking { findBlock(IBFileOpt.IAuthority::class.java).addDirectoryAuthorities(folder, listOf(AuthorityEntity(2, userId = "3"))) }
        EventBus.post(AddMemberEvent(1, true))
        assertTrue(idleUntil { ("王芳" to "编辑者") in rows() })
    }
}
