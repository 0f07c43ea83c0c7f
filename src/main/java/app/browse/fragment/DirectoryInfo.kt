package app.browse.fragment

import android.os.Parcelable
import com.tencent.cloud.smh.user.model.Team
import kotlinx.android.parcel.Parcelize

//多种文件来源，有可能是团队外的，有可能是团队内的
@Parcelize
data class DirectoryInfo(
    val selectMimeType: Int,
    var spaceId: String,
    var directoryPath: String,
    var spaceName: String?,
    var team: Team?,
    var teamPaths: ArrayList<String>?, //团队内目录路径
    var pagName: String?
) : Parcelable
