/*
 * Backs a screen that lists, selects, re-roles and deletes the user and team authorities on one
 * directory, located by smhMediaLocator from parseArguments. confirmLoad must load roles first,
 * since rows resolve their roles through findRoleById. refreshList then reads canAuthorize, caches
 * the directory's authorities in directoryAuthorities and rebuilds rows for currentTab into
 * itemsState, the flow loadListFlow exposes. populateAuthorityItems splits authorities into two
 * title-headed groups, and addAuthorityRows makes their sorted rows. Selection lives in
 * checkedStates, keyed by row type and id, so it survives rebuilds; deleting and re-roling act on
 * rows rebuilt from the cache, then refresh.
 */
package app.groupuser

import android.app.Application
import android.os.Bundle
import app.activity.handleError
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.log.Logger2
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.service.BeaconReporter
import app.service.findBlock
import app.share3.SpaceType
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.SMHIllegalAccessException
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.AuthorityEntity
import com.tencent.cloud.smh.api.model.AuthorityTag
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.IDirectoryAuthority
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cloud.smh.user.model.SpaceDirectoryAuthority
import com.tencent.cloud.smh.user.model.UserDirectoryAuthority
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import sharing.member.TitleBean

class SharedManageViewModel(application: Application) : ListViewModel(application) {
    /**
     * Set by populateAuthorityItems: true when any authority has tag 0 and no inheritRoleId, the
     * group shown under the type-1 header.
     */
    @Volatile
    var hasDirectAuthorities = false
    /**
     * Called with the new canAuthorize when parseArguments or refreshList updates it; one
     * refreshList pass can call it twice.
     */
    var authorizeListener: ((Boolean) -> Unit)? = null
    /**
     * Gates selection: when false, needsOwnerCheck and inheritsOwner are false on every row, and
     * each TitleBean is built with it. refreshList overwrites it from the directory before rows
     * are rebuilt.
     */
    var canAuthorize = false
    /**
     * Notified by switchTab with the raw tab value it received, before the new rows are published.
     */
    var tabChangeListener: (tab: Int) -> Unit = {}
    /**
     * Receives the number of checked rows and whether any of them has extend true, after each
     * refreshSelectionState.
     */
    var itemStatsListener: (count: Int, containsInherit: Boolean) -> Unit = { _, _ -> }
    /**
     * Set from the media's spaceType; in a personal space no member is marked admin, so admin
     * profiles can still be selected.
     */
    var isPersonalSpace = false
    /**
     * Receives the number of rows excluding TitleBean headers each time itemsState is replaced.
     */
    var itemCountListener: (itemCount: Int) -> Unit = {}
    /**
     * Equal to checkedStates.size after the last refreshSelectionState.
     */
    var itemCount = 0
    /**
     * Tab used when refreshList rebuilds rows: 1 shows only the first group, 2 only the second,
     * any other value both.
     */
    var currentTab = 0
    /**
     * Assigned in parseArguments; every request reads it, so it must be set before refreshList or
     * any edit call.
     */
    lateinit var smhMediaLocator: SMHMediaLocator
    /**
     * Read once at construction; when null, refreshList, deleteSelectedAuthorities and
     * applyRoleToSelected return without sending a request.
     */
    val currentOrganization = findBlock(IBOrganization::class.java).currentOrganization
    /**
     * Current rows including TitleBean headers; loadListFlow returns this flow, so each assignment
     * is what the list shows.
     */
    val itemsState = MutableStateFlow<List<ListItem>>(emptyList())

    /**
     * Last authorities fetched by refreshList; switchTab and getSelectedItems rebuild rows from
     * this cache without a request.
     */
    @Volatile
    var directoryAuthorities: List<IDirectoryAuthority> = ArrayList()


    /**
     * Checked rows keyed "MemberViewData_<id>" or "TeamPermissionsViewData_<id>", so a member and
     * a team with the same id never clash; the value is the row's extend flag. Rebuilt rows
     * restore their selected state from these keys.
     */
    val checkedStates = mutableMapOf<String, Boolean>()

    /**
     * Flips each current row that also appears in itemList, records or removes its key, then
     * recomputes header flags and counts. Rows not already in itemsState, and rows of other types,
     * are left alone.
     */
    fun updateCheckedStates(itemList: List<ListItem>) {
        val updatedList = itemsState.value.filter {
            itemList.contains(it)
        }
        updatedList.forEach {
            if (it is MemberViewData) {
                // Flipped rather than set, so passing the same row in two calls selects it and
                // then unselects it.
                it.selected = !it.selected
                if (it.selected) {
                    checkedStates["MemberViewData_${it.id}"] = it.extend
                } else {
                    checkedStates.remove("MemberViewData_${it.id}")
                }
            }
            if (it is TeamPermissionsViewData) {
                it.selected = !it.selected
                if (it.selected) {
                    checkedStates["TeamPermissionsViewData_${it.id}"] = it.extend
                } else {
                    checkedStates.remove("TeamPermissionsViewData_${it.id}")
                }
            }
        }
        refreshSelectionState()
    }

    /**
     * For each group, works out whether every selectable row is selected and stores that in the
     * header's selectAll, then reports the checked count and whether any checked row has extend
     * true.
     */
    fun refreshSelectionState() {
        var containsInherit = false

        // First group: rows with extend true that are selectable (needsOwnerCheck for members,
        // inheritsOwner for teams). noUserSelected becomes true when none of them is unselected,
        // which also holds for an empty group.
        var temp = itemsState.value.filter {
            (it is MemberViewData && it.extend && it.needsOwnerCheck)
                    || (it is TeamPermissionsViewData && it.extend && it.inheritsOwner)
        }
        //考虑用户是否全部选中
        noUserSelected = temp.none {
            (it is MemberViewData && !it.selected)
                    || (it is TeamPermissionsViewData && !it.selected)
        }

        // Header of the first group; when that group is not shown there is no header and nothing
        // is flagged.
        val userTitle = itemsState.value.filterIsInstance<TitleBean>().firstOrNull {
            it.type == 0
        }

        userTitle?.selectAll = noUserSelected

        // Second group: selectable rows with extend false; noTeamSelected follows the same rule
        // and feeds the type-1 header.
        temp = itemsState.value.filter {
            (it is MemberViewData && !it.extend && it.needsOwnerCheck)
                    || (it is TeamPermissionsViewData && !it.extend && it.inheritsOwner)
        }
        noTeamSelected = temp.none {
            (it is MemberViewData && !it.selected)
                    || (it is TeamPermissionsViewData && !it.selected)
        }

        val teamTitle = itemsState.value.filterIsInstance<TitleBean>().firstOrNull {
            it.type == 1
        }

        teamTitle?.selectAll = noTeamSelected
        // Counted from checkedStates rather than from the visible rows, so rows checked on a
        // hidden tab still count.
        val itemCount = checkedStates.size
        // Any stored true value means a checked row came from the extend-true group. Example:
        // checked member 4 (extend true) and member 9 (extend false) give count 2 and
        // containsInherit true.
        val b = checkedStates.values.firstOrNull { it }

        if (b != null || containsInherit) {
            containsInherit = true
        }
        this.itemCount = itemCount
        itemStatsListener(itemCount, containsInherit)

    }

    /**
     * Reloads canAuthorize and the authority list for smhMediaLocator, then rebuilds rows for
     * currentTab. Returns false when there is no organization or either request fails.
     */
    override suspend fun refreshList(refresh: Boolean): Boolean {
        if (currentOrganization == null) {
            return false
        }
        // Only the directory's authority summary is read here; the reference is released right
        // after.
        val dirResult = findBlock(IBFileOpt.IDirectory::class.java).getDirectoryMediaRef(
            smhMediaLocator.spaceId,
            null,
            smhMediaLocator.path,
            DirectoryFilter.ONLY_DIRECTORY
        )
        if (!dirResult.isSuccess) {
            return false
        }
        val ibDirectoryMediaRef = dirResult.data
        val authorities = ibDirectoryMediaRef.directoryMediaContext.authorities
        ibDirectoryMediaRef.release()
        // When the directory reports no authorities, canAuthorize keeps its previous value, such
        // as the one parseArguments set.
        if (authorities != null) {
            canAuthorize = authorities.canAuthorize
            authorizeListener?.invoke(canAuthorize)
        }

        // Used to mark the current user's own row and keep it unselectable.
        val currentUserId =
            findBlock(IBAccount::class.java).ensureUserId()
        Logger2.debugTagged("SharedManageFragment", "authorizeListener.invoke :$canAuthorize")

        authorizeListener?.invoke(canAuthorize)
        //请求当前空间权限
        val spaceAuthorityResult =
            findBlock(IBFileOpt.IAuthority::class.java).getDirectoryAuthorities(smhMediaLocator)
        // Only this failure is shown to the user; a failed directory lookup above returns false
        // without a message.
        if (!spaceAuthorityResult.isSuccess) {
            handleError(getApplication(), spaceAuthorityResult.error())
            return false
        }

        val itemList = mutableListOf<ListItem>()
        // The cache is replaced before rows are built, so switchTab and getSelectedItems work from
        // the same data.
        directoryAuthorities =
            spaceAuthorityResult.data
        // canAuthorize was updated above, so the headers and the rows' selectable flags use the
        // fresh value.
        populateAuthorityItems(
            spaceAuthorityResult.data,
            itemList,
            currentUserId,
            currentTab
        )

        itemsState.value = itemList
        itemCountListener(itemList.count { it !is TitleBean })

        // Runs after the new rows exist so the new headers receive their selectAll flags.
        refreshSelectionState()

        return true
    }

    /**
     * Deletes the authority of every checked row in both groups, whatever tab is shown, then
     * clears those keys and reloads.
     */
    suspend fun deleteSelectedAuthorities() {
        if (currentOrganization == null) {
            return
        }
        // Rows rebuilt from the cache take selected from checkedStates, so this yields the checked
        // rows still present in the cached authorities.
        val selectedItems = getSelectedItems()
            .filter {
                (it is MemberViewData && it.selected)
                        || (it is TeamPermissionsViewData && it.selected)
            }
        // Each row keeps the role it was listed with; teams are addressed by space id through
        // resolveTeamSpaceId, members by user id.
        val authorities = selectedItems
            .map { item ->
                when (item) {
                    is MemberViewData -> AuthorityEntity.newUserAuthorityEntity(
                        item.role!!,
                        item.id.toString()
                    )

                    is TeamPermissionsViewData -> AuthorityEntity.newTeamAuthorityEntity(
                        item.role!!,
                        resolveTeamSpaceId(item)
                    )

                    else -> throw IllegalArgumentException()
                }
            }
        val result = findBlock(IBFileOpt.IAuthority::class.java).deleteDirectoryAuthorities(
            smhMediaLocator,
            authorities
        )
        if (result.isSuccess) {
            showToastRes(R.string.succeeded_delete)
            // Keys are dropped only on success, so a failed delete leaves the selection in place.
            selectedItems
                .forEach {
                    if (it is MemberViewData) {
                        checkedStates.remove("MemberViewData_${it.id}")
                    } else if (it is TeamPermissionsViewData) {
                        checkedStates.remove("TeamPermissionsViewData_${it.id}")
                    }
                }
            refreshList(false)
        } else {
            // A NoPermission error reloads the list first, which refreshes canAuthorize and the
            // selectable rows, before the error is shown.
            if (result.error() is SMHIllegalAccessException && (result.error() as SMHIllegalAccessException).c == "NoPermission") {
                refreshList(true)
            }
            handleError(getApplication(), result.error())
        }
    }


    /**
     * Rebuilds rows for the chosen tab from the cached authorities, without a request. Values
     * other than 1 and 2 build both groups; currentTab keeps the raw value, which refreshList
     * treats the same way.
     */
    fun switchTab(arg: Int) {
        val currentUserId = findBlock(IBAccount::class.java).ensureUserId()
        val itemList = mutableListOf<ListItem>()
        when (arg) {
            1 -> {
                populateAuthorityItems(
                    directoryAuthorities,
                    itemList,
                    currentUserId,
                    1
                )
            }

            2 -> {
                populateAuthorityItems(
                    directoryAuthorities,
                    itemList,
                    currentUserId,
                    2
                )

            }

            else -> {
                populateAuthorityItems(
                    directoryAuthorities,
                    itemList,
                    currentUserId,
                    0
                )

            }
        }
        currentTab = arg
        tabChangeListener(arg)
        itemsState.value = itemList
        itemCountListener(itemList.count { it !is TitleBean })
        // Recomputed because the rebuilt list holds new header objects.
        refreshSelectionState()
    }

    /**
     * Loaded by confirmLoad; empty when the role request failed.
     */
    @Volatile
    var roles: List<Role> = emptyList()

    /**
     * Returns the role with roleId; an unknown id falls back to defaultRole, filled on first need
     * from findDefaultRole, then to roles[0]. With roles empty there is no fallback and roles[0]
     * throws, so roles must be loaded before rows are built. Example: roles 1 and 2 with 2 as
     * default, roleId 9 gives role 2.
     */
    fun findRoleById(roleId: Int): Role =
        roles.filter {
            it.id == roleId
        }.let {
            if (it.isEmpty()) {
                if (defaultRole == null) {
                    defaultRole = findDefaultRole()
                }
                defaultRole ?: roles[0]
            } else {
                it[0]
            }
        }

    /**
     * Set by confirmLoad, or lazily by findRoleById when an unknown role id first appears.
     */
    @Volatile
    var defaultRole: Role? = null


    /**
     * Loads roles and picks the default; returns false only when no role is available, which
     * includes a failed role request.
     */
    override suspend fun confirmLoad(): Boolean {
        roles = fetchRoleList()
        val role = findDefaultRole()
        return if (role == null) {
            false
        } else {
            defaultRole = role
            true
        }
    }

    // Reads the media to manage, or builds its locator from the plain path arguments.
    override fun parseArguments(arguments: Bundle) {
        // With a media argument, canAuthorize comes from its authority, false when it has none;
        // only this branch sets isPersonalSpace and mediaItem.
        val media = arguments.getParcelable<SMHMediaIdentifierViewData>("media")
        if (media != null) {
            Logger2.debug(media.mediaIdentifier.authority.toString())
            canAuthorize = media.mediaIdentifier.authority?.canAuthorize ?: false
            authorizeListener?.invoke(canAuthorize)
            isPersonalSpace = media.spaceType == SpaceType.PERSONAL
            smhMediaLocator = media.mediaIdentifier.toSMHMediaLocator()
            mediaItem = media
        } else {
            // Missing keys fall back to an empty space id, an empty path and history id 0.
            val spaceId = arguments.getString("arg_space_id_key", "")
            val path = arguments.getString("arg_path_key", "")
            val historyId = arguments.getLong("arg_history_id_key", 0L)
            smhMediaLocator = SMHMediaLocator(spaceId, path, historyId)
        }
    }

    /**
     * When set, applyRoleToSelected changes only this row, a MemberViewData or
     * TeamPermissionsViewData, instead of the checked rows, then clears it.
     */
    var pendingItem: ListItem? = null

    lateinit var mediaItem: SMHMediaIdentifierViewData
    /**
     * Written by refreshSelectionState: true when no selectable row of the second group is
     * unselected.
     */
    var noTeamSelected = false
    /**
     * Written by refreshSelectionState: true when no selectable row of the first group is
     * unselected.
     */
    var noUserSelected = false
    /**
     * Returns every row of both groups, headers and unchecked rows included, rebuilt from the
     * cache with selected restored from checkedStates; callers filter on selected. It also
     * rewrites hasInheritedAuthorities and hasDirectAuthorities from the same cache.
     */
    fun getSelectedItems(): List<ListItem> {
        val currentUserId = findBlock(IBAccount::class.java).ensureUserId()
        val itemList = mutableListOf<ListItem>()
        populateAuthorityItems(
            directoryAuthorities,
            itemList,
            currentUserId,
            0
        )
        return itemList
    }

    /**
     * Prefers the role flagged isDefault, else the first role; null only when roles is empty.
     */
    fun findDefaultRole(): Role? =
        roles.firstOrNull { it.isDefault } ?: roles.firstOrNull()

    /**
     * On failure the error is shown and an empty list is returned, which confirmLoad turns into
     * false.
     */
    suspend fun fetchRoleList(): List<Role> {
        val result =
            findBlock(IBFileOpt::class.java).getRoleList()
        if (result.isSuccess) {
            return result.data
        } else {
            handleError(getApplication(), result.error())
        }
        return emptyList()
    }


    /**
     * A team authority with an empty spaceId is addressed by the managed directory's space.
     * Example: spaceId "" resolves to smhMediaLocator.spaceId.
     */
    fun resolveTeamSpaceId(team: TeamPermissionsViewData): String =
        team.spaceId.ifEmpty { smhMediaLocator.spaceId }

    /**
     * Gives role to pendingItem if it is set, otherwise to every checked row, in one add request.
     * Returns without a request when hasMore is false or there is no organization; changes to rows
     * with extend true are reported as a beacon event with their count.
     */
    suspend fun applyRoleToSelected(role: Role) {
        if (!hasMore) {
            return
        }
        if (currentOrganization == null) {
            return
        }
        var inheritCount = 0
        if (pendingItem == null) {
            // Same selection as deleteSelectedAuthorities: checked rows of both groups regardless
            // of tab.
            val authorities = getSelectedItems()
                .filter {
                    (it is MemberViewData && it.selected)
                            || (it is TeamPermissionsViewData && it.selected)
                }
                .map { item ->
                    when (item) {
                        is MemberViewData -> {
                            if (item.extend) {
                                inheritCount++
                            }
                            AuthorityEntity.newUserAuthorityEntity(role, item.id.toString())
                        }

                        is TeamPermissionsViewData -> {
                            if (item.extend) {
                                inheritCount++
                            }
                            AuthorityEntity.newTeamAuthorityEntity(
                                role,
                                resolveTeamSpaceId(item)
                            )
                        }

                        else -> throw IllegalArgumentException()
                    }
                }
            // Only extend-true rows are counted; two checked extend-true members and one
            // extend-false team send "2".
            if (inheritCount > 0) {
                BeaconReporter().apply {
                    putParam(
                        "change_authorization_inherit",
                        inheritCount.toString()
                    )
                }.sendEvent("authorization", 0L)
            }
            val authResult = findBlock(IBFileOpt.IAuthority::class.java).addDirectoryAuthorities(
                smhMediaLocator,
                authorities
            )
            // Unlike a delete, checkedStates is kept on success, so the same rows stay checked
            // after the reload.
            if (authResult.isSuccess) {
                showToastRes(R.string.succeeded_modify)
                refreshList(false)
            } else {
                if (authResult.error() is SMHIllegalAccessException && (authResult.error() as SMHIllegalAccessException).c == "NoPermission") {
                    refreshList(true)
                }
                handleError(getApplication(), authResult.error())
            }
        } else {
            // Both extend cases build the same entity; extend only decides whether the event is
            // sent.
            val item = pendingItem!!
            if (item is MemberViewData) {
                val userAuthorityEntities: AuthorityEntity? =
                    if (item.extend) {
                        inheritCount++
                        AuthorityEntity.newUserAuthorityEntity(role, item.id.toString())
                    } else {
                        AuthorityEntity.newUserAuthorityEntity(role, item.id.toString())
                    }
                if (inheritCount > 0) {
                    BeaconReporter().apply {
                        putParam("change_authorization_inherit","1")
                    }.sendEvent("authorization", 0L)
                }
                // Cleared before the request, so a failure does not leave the row pending for the
                // next call.
                pendingItem = null
                val result = findBlock(IBFileOpt.IAuthority::class.java).addDirectoryAuthorities(
                    this.smhMediaLocator,
                    listOf(userAuthorityEntities!!)
                )
                if (result.isSuccess) {
                    showToastRes(R.string.succeeded_modify)
                    refreshList(false)
                } else {
                    if (result.error() is SMHIllegalAccessException && (result.error() as SMHIllegalAccessException).c == "NoPermission") {
                        refreshList(true)
                    }
                    handleError(getApplication(), result.error())
                }
            } else {
                // Any pendingItem that is not a MemberViewData is treated as a team row; the cast
                // throws for any other type.
                item as TeamPermissionsViewData
                val authorityEntities = if (item.extend) {
                    inheritCount++
                    AuthorityEntity.newTeamAuthorityEntity(
                        role,
                        resolveTeamSpaceId(item)
                    )
                } else {
                    AuthorityEntity.newTeamAuthorityEntity(
                        role,
                        resolveTeamSpaceId(item)
                    )
                }
                if (inheritCount > 0) {
                    BeaconReporter().apply {
                        putParam("change_authorization_inherit","1")
                    }.sendEvent("authorization", 0L)
                }
                pendingItem = null
                val authResult = findBlock(IBFileOpt.IAuthority::class.java).addDirectoryAuthorities(
                    smhMediaLocator,
                    listOf(authorityEntities)
                )

                if (authResult.isSuccess) {
                    showToastRes(R.string.succeeded_modify)
                    refreshList(false)
                } else {
                    if (authResult.error() is SMHIllegalAccessException && (authResult.error() as SMHIllegalAccessException).c == "NoPermission") {
                        refreshList(true)
                    }
                    handleError(getApplication(), authResult.error())
                }
            }

        }
    }

    @Volatile
    var hasInheritedAuthorities = false


    /**
     * Splits authorities into two groups and appends a header plus rows for each group that tab
     * allows. First group: tag 1, tag 2, or tag 0 with an inheritRoleId, with rows built with
     * extend true. Second group: tag 0 with no inheritRoleId, with extend false. Other tags and
     * other authority types appear in neither.
     */
    fun populateAuthorityItems(
        authorities: List<IDirectoryAuthority>,
        outputList: MutableList<ListItem>,
        currentUserId: String,
        tab: Int,
    ) {
        val filterd = authorities.filter {
            when (it) {
                is SpaceDirectoryAuthority -> {
                    (it.tag == 0 && it.inheritRoleId != null) || it.tag == 1 || it.tag == 2
                }

                is UserDirectoryAuthority -> {
                    (it.tag == 0 && it.inheritRoleId != null) || it.tag == 1 || it.tag == 2
                }

                else -> {
                    false
                }
            }
        }
        // Tag-2 entries are dropped when the same space or user also has an entry in the first
        // group with another tag.
        val filterd2 = filterd.filter {
            (it is SpaceDirectoryAuthority && it.tag == 2)
                    || (it is UserDirectoryAuthority && it.tag == 2)
        }
        val removeList = mutableListOf<IDirectoryAuthority>()

        if (filterd2.isNotEmpty()) {
            // Example: user 7 with a tag-1 and a tag-2 entry keeps only the tag-1 one; a user with
            // only a tag-2 entry keeps it.
            filterd2.forEach { it2 ->
                val check = when (it2) {
                    is SpaceDirectoryAuthority -> {
                        filterd.filterIsInstance<SpaceDirectoryAuthority>().any {
                            it.spaceId == it2.spaceId && it.tag != 2
                        }
                    }

                    is UserDirectoryAuthority -> {
                        filterd.filterIsInstance<UserDirectoryAuthority>().any {
                            it.userId == it2.userId && it.tag != 2
                        }
                    }

                    else -> {
                        false
                    }
                }
                if (check) {
                    removeList.add(it2)
                }
            }
        }
        val filtered1 = filterd.filter {
            !removeList.contains(it)
        }

        val t1 = authorities.filter {
            when (it) {
                is SpaceDirectoryAuthority -> {
                    it.tag == 0 && it.inheritRoleId == null
                }

                is UserDirectoryAuthority -> {
                    it.tag == 0 && it.inheritRoleId == null
                }

                else -> {
                    false
                }
            }
        }

        hasInheritedAuthorities = filtered1.isNotEmpty()
        hasDirectAuthorities = t1.isNotEmpty()
        // Header counts are the full group sizes, including rows that cannot be selected.
        val titleBean = TitleBean(
            0,
            canAuthorize,
            false,
            filtered1.size
        )
        val titleBean1 = TitleBean(
            1,
            canAuthorize,
            false,
            t1.size
        )
        // Tab 2 hides the first group and tab 1 the second. A header is added only for a non-empty
        // group, and its enableSelect is true only when at least one of its rows is selectable.
        if (tab != 2) {
            if (filtered1.isNotEmpty()) {
                outputList.add(titleBean)
            }
            titleBean.enableSelect = addAuthorityRows(
                filtered1,
                outputList,
                currentUserId,
                true
            ) != 0
        }
        if (tab != 1) {
            if (t1.isNotEmpty()) {
                outputList.add(titleBean1)
            }
            titleBean1.enableSelect = addAuthorityRows(
                t1,
                outputList,
                currentUserId,
                false
            ) != 0
        }

    }

    /**
     * Three-way comparison used by AuthorityRowComparator, returning 1, -1 or 0.
     */
    fun compareLongs(a: Long, b: Long): Int {
        return when {
            a > b -> 1
            a < b -> -1
            else -> 0
        }
    }

    /**
     * Builds team rows, then member rows, restores each row's selected state from checkedStates,
     * appends them sorted and returns how many are selectable.
     */
    fun addAuthorityRows(
        authorities: List<IDirectoryAuthority>,
        outputList: MutableList<ListItem>,
        currentUserId: String,
        isInherited: Boolean
    ): Int {
        val sharedItems = mutableListOf<ListItem>()
        authorities.filterIsInstance<SpaceDirectoryAuthority>().forEach {
            val teamItem = TeamPermissionsViewData(
                it.team.id,
                it.spaceId,
                it.team.name,
                it.team.userCount,
                mutableListOf(),
                findRoleById(it.roleId),
                AuthorityTag.fromId(it.tag),
                it.isDefault ?: false,
                isInherited, it.inheritRoleId
            )
            // A team row is selectable only when canAuthorize is true, its tag is not 2, and it is
            // not a tag-1 default entry. Example: tag 1 with isDefault true gives false; tag 1
            // with isDefault null gives true.
            teamItem.inheritsOwner = (canAuthorize) && ((it.tag != 1) || (it.isDefault != true)) && (it.tag != 2)

            if (checkedStates.containsKey("TeamPermissionsViewData_${teamItem.id}")) {
                teamItem.selected = true
            }
            sharedItems.add(teamItem)
        }

        authorities.filterIsInstance<UserDirectoryAuthority>()
            .forEach {
                val profile = it.userProfile
                // The current user's row gets a name suffix; the check compares the user id as a
                // string.
                val name = profile.nickname.let { name ->
                    if (it.userId.toString() == currentUserId) {
                        "$name（本人）"
                    } else {
                        name
                    }
                }
                val memberItem = MemberViewData(
                    it.userId,
                    name,
                    profile.avatar,
                    profile.countryCode,
                    profile.phoneNumber,
                    teams = null,
                    role = findRoleById(it.roleId),
                    tag = AuthorityTag.fromId(it.tag),
                    isDefault = it.isDefault ?: false,
                    extend = isInherited,
                    isAdmin = !isPersonalSpace && (profile.role == "admin" || profile.role == "superAdmin") ,
                    inheritRoleId = it.inheritRoleId
                )
                // Member rows also exclude the current user and, outside a personal space,
                // profiles whose role is admin or superAdmin.
                memberItem.needsOwnerCheck = (canAuthorize) && (memberItem.id.toString() != currentUserId)  && (!memberItem.isAdmin) && ((it.tag != 1) || (it.isDefault != true)) && (it.tag != 2)

                if (checkedStates.containsKey("MemberViewData_${memberItem.id}")) {
                    memberItem.selected = true
                }
                sharedItems.add(memberItem)

            }

        // Rows are listed in the reverse of the AuthorityRowComparator order, with teams and members mixed.
        outputList.addAll(
            sharedItems
                .sortedWith(AuthorityRowComparator(this))
                .asReversed()
        )

        // This count decides the header's enableSelect in populateAuthorityItems.
        val count = sharedItems.count {
            when (it) {
                is MemberViewData -> {
                    it.needsOwnerCheck
                }

                is TeamPermissionsViewData -> {
                    it.inheritsOwner
                }

                else -> {
                    false
                }
            }
        }
        return count
    }

    /**
     * Each assignment to itemsState reaches the list through this flow.
     */
    override suspend fun loadListFlow(): Flow<List<ListItem>> = itemsState

    /**
     * All rows come from one request, so there is no paging.
     */
    override fun canLoadMore(): Boolean {
        return false
    }

    /**
     * There is nothing more to load; it reports success without a request.
     */
    override suspend fun loadMore(): Boolean {
        return true
    }

    /**
     * 共享成员排序：按角色 id，再按 id（团队与成员混排）
     */
    class AuthorityRowComparator(private val viewModel: SharedManageViewModel) : Comparator<ListItem> {
        /**
         * Ascending by role id, ties broken by row id. A row without a role counts as role 0, so
         * it sorts first here and lands last once the caller reverses the order.
         */
        override fun compare(o1: ListItem, o2: ListItem): Int {
            val byRole = viewModel.compareLongs(roleId(o1), roleId(o2))
            return if (byRole != 0) byRole else viewModel.compareLongs(id(o1), id(o2))
        }

        /**
         * Items that are neither members nor teams count as role 0.
         */
        private fun roleId(item: ListItem): Long = when (item) {
            is MemberViewData -> item.role?.id?.toLong() ?: 0L
            is TeamPermissionsViewData -> item.role?.id?.toLong() ?: 0L
            else -> 0L
        }

        /**
         * Items that are neither members nor teams get id 0.
         */
        private fun id(item: ListItem): Long = when (item) {
            is MemberViewData -> item.id
            is TeamPermissionsViewData -> item.id
            else -> 0L
        }
    }
}
