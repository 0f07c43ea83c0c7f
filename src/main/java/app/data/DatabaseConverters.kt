/*
 * Converts values that Room cannot store directly into column-friendly forms and back. Dates
 * become epoch milliseconds and enums become their ordinal ints. A few types use slash- or
 * comma-separated text, and most model objects and lists are written as Gson JSON. Room picks each
 * @TypeConverter by its parameter and return types, so a value written by one method is read back
 * by its counterpart. The class holds no state, and every Gson-based method builds a fresh Gson
 * per call.
 */
package app.data

import android.net.Uri
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchTag
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cloud.smh.user.model.UserProfile
import com.tencent.dcloud.common.protocol.bean.Range
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirection
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.IntermediateState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.TeamName
import java.util.Date

/**
 * The methods are instance methods, so Room creates this class itself through its no-argument
 * constructor.
 */
class DatabaseConverters {
    @TypeConverter
    fun longToDate(value: Long?): Date? {
        return value?.let {
            Date(value)
        }
    }

    @TypeConverter
    fun dateToLong(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun stringToIntermediateState(state: String): IntermediateState {
        val list = state.split("/")
        return if (list.size == 2) IntermediateState(
            list[0].toInt(), list[1].toInt()
        ) else IntermediateState.invalid
    }

    @TypeConverter
    fun intermediateStateToString(state: IntermediateState): String {
        return "${state.currentState}/${state.endState}"
    }

    @TypeConverter
    fun rangeListToString(value: List<Range>): String {
        val gson = Gson()
        val type = object : TypeToken<List<Range>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun stringToRangeList(value: String): List<Range> {
        val gson = Gson()
        val type = object : TypeToken<List<Range>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun stringToTeamNameList(value: String): List<TeamName> {
        return value.split("/").map {
            TeamName(it)
        }
    }

    @TypeConverter
    fun stringToMediaAuthorityButton(value: String?): MediaAuthorityButton? {
        return Gson().fromJson(value, MediaAuthorityButton::class.java)
    }

    @TypeConverter
    fun mediaAuthorityButtonToString(button: MediaAuthorityButton?): String {
        return Gson().toJson(button)
    }

    @TypeConverter
    fun stringToMediaAuthority(value: String?): MediaAuthority? {
        return Gson().fromJson(value, MediaAuthority::class.java)
    }

    @TypeConverter
    fun mediaAuthorityToString(authority: MediaAuthority?): String {
        return Gson().toJson(authority)
    }

    @TypeConverter
    fun localSyncToString(sync: LocalSync?): String {
        return Gson().toJson(sync, LocalSync::class.java)
    }

    @TypeConverter
    fun stringToLocalSync(s: String?): LocalSync? {
        return s?.run {
            Gson().fromJson(this, LocalSync::class.java)
        }
    }

    @TypeConverter
    fun transferTaskTypeToInt(value: TransferTaskType): Int = value.ordinal

    @TypeConverter
    fun intToTransferTaskType(value: Int) = TransferTaskType.values().find { it.ordinal == value }

    @TypeConverter
    fun transferTaskStateToInt(value: TransferTaskState): Int = value.ordinal

    @TypeConverter
    fun intToTransferTaskState(value: Int) =
        TransferTaskState.values().find { it.ordinal == value }

    @TypeConverter
    fun stringMapToString(map: Map<String, String>?): String {
        val gson = Gson()
        val type = object : TypeToken<Map<String, String>>() {}.type
        return gson.toJson(map, type)
    }

    @TypeConverter
    fun stringToStringMap(value: String): Map<String, String>? {
        val gson = Gson()
        val type = object : TypeToken<Map<String, String>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun stringToSearchTypeList(value: String): List<SearchType> {
        return value.split(",")
            .filter { it.isNotEmpty() }
            .map { it.toInt() }
            .map { int -> SearchType.values().find { it.ordinal == int } ?: SearchType.All }
    }

    @TypeConverter
    fun searchTypeListToString(value: List<SearchType>): String {
        return value.map { it.ordinal }.joinToString(",")
    }

    @TypeConverter
    fun stringToSearchTagList(value: String): List<SearchTag>? {
        val gson = Gson()
        val type = object : TypeToken<List<SearchTag>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun stringToSearchCreatorList(value: String): List<SearchCreator>? {
        val gson = Gson()
        val type = object : TypeToken<List<SearchCreator>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun searchTagListToString(list: List<SearchTag>?): String? = list?.let { Gson().toJson(it) }

    @TypeConverter
    fun searchCreatorListToString(list: List<SearchCreator>?): String? = list?.let { Gson().toJson(it) }

    @TypeConverter
    fun stringListToString(list: List<String>?): String? = list?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromTeamList(list: List<Team>?): String? = list?.let { Gson().toJson(it) }

    @TypeConverter
    fun toTeamList(value: String): List<Team>? = Gson().fromJson(value, object : TypeToken<List<Team>>() {}.type)

    @TypeConverter
    fun intListToString(list: List<Int>?): String {
        val gson = Gson()
        val type = object : TypeToken<List<Int>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun stringToIntList(value: String): List<Int>? {
        val gson = Gson()
        val type = object : TypeToken<List<Int>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun directoryContentGroupToString(group: DirectoryContentGroup?): String {
        return Gson().toJson(group)
    }

    @TypeConverter
    fun stringToDirectoryContentGroup(value: String): DirectoryContentGroup? {
        return Gson().fromJson<DirectoryContentGroup>(value, DirectoryContentGroup::class.java)
    }

    @TypeConverter
    fun directoryContentTeamToString(team: DirectoryContentTeam?): String {
        return Gson().toJson(team)
    }

    @TypeConverter
    fun stringToDirectoryContentTeam(value: String): DirectoryContentTeam? {
        return Gson().fromJson<DirectoryContentTeam>(value, DirectoryContentTeam::class.java)
    }

    @TypeConverter
    fun directoryContentUserToString(user: DirectoryContentUser?): String {
        return Gson().toJson(user)
    }

    @TypeConverter
    fun stringToDirectoryContentUser(value: String): DirectoryContentUser? {
        return Gson().fromJson<DirectoryContentUser>(value, DirectoryContentUser::class.java)
    }

    @TypeConverter
    fun stringToUri(s: String?) = s?.let {
        Uri.parse(it)
    }

    @TypeConverter
    fun uriToString(uri: Uri?) = uri?.toString()

    @TypeConverter
    fun stringToStringList(value: String): List<String>? {
        val gson = Gson()
        val type = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun intToOrderType(value: Int): OrderType? {
        return OrderType.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun orderTypeToInt(type: OrderType?): Int {
        return type?.ordinal ?: -1
    }

    @TypeConverter
    fun intToOrderDirection(value: Int): OrderDirection? {
        return OrderDirection.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun orderDirectionToInt(direction: OrderDirection?): Int {
        return direction?.ordinal ?: -1
    }

    @TypeConverter
    fun intToDirectoryFilter(value: Int): DirectoryFilter? {
        return DirectoryFilter.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun directoryFilterToInt(filter: DirectoryFilter?): Int {
        return filter?.ordinal ?: -1
    }

    @TypeConverter
    fun intToFileType(value: Int): FileType? {
        return FileType.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun fileTypeToInt(type: FileType?): Int {
        return type?.ordinal ?: -1
    }

    @TypeConverter
    fun intToMediaType(value: Int): MediaType? {
        return MediaType.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun mediaTypeToInt(type: MediaType?): Int {
        return type?.ordinal ?: -1
    }

    @TypeConverter
    fun intToTransferTaskExistPolicy(value: Int): ConflictStrategy? {
        return ConflictStrategy.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun intToAuthorizedDirection(value: Int): AuthorizedDirection? {
        return AuthorizedDirection.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun authorizedDirectionToInt(value: AuthorizedDirection): Int {
        return value.ordinal
    }

    @TypeConverter
    fun batchTaskTypeToInt(value: BatchTaskType): Int {
        return value.ordinal
    }

    @TypeConverter
    fun intToBatchTaskType(value: Int): BatchTaskType? {
        return BatchTaskType.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun batchTaskStateToInt(value: BatchTaskState): Int {
        return value.ordinal
    }

    @TypeConverter
    fun intToBatchTaskState(value: Int): BatchTaskState? {
        return BatchTaskState.values().find { it.ordinal == value }
    }

    @TypeConverter
    fun thirdPartyAuthListToString(list: UserProfile.ThirdPartyAuthList?): String? = list?.let { Gson().toJson(it) }

    @TypeConverter
    fun wechatUserToString(user: UserProfile.WechatUser?): String? = user?.let { Gson().toJson(it) }

    @TypeConverter
    fun stringToThirdPartyAuthList(value: String?): UserProfile.ThirdPartyAuthList? {
        return try {
            Gson().fromJson(value, UserProfile.ThirdPartyAuthList::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @TypeConverter
    fun stringToWechatUser(value: String?): UserProfile.WechatUser? {
        return try {
            Gson().fromJson(value, UserProfile.WechatUser::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
