/*
 * Parcelable holder for one share link's settings, usage counters and domain details. A
 * default-constructed instance gets a new random extraction code, an expiry seven days after
 * creation and preview-only permissions. Counters start null.
 */
package app.share4

import android.os.Parcelable
import app.media.status.AuditStatus
import app.datetime.addDays
import app.util3.AppUtils
import com.tencent.cloud.smh.user.model.ShareDomain
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.NoCache
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SharingDetail(
    var shareId: String? = null,
    var url: String? = null,
    var extractionCode: String = AppUtils.randomString(),
    var linkToLatestVersion: Boolean = false,
    var expireTime: Date = Date().addDays(7),
    var canPreview: Boolean = true,
    var canDownload: Boolean = false,
    var canSaveToNetDisc: Boolean = false,
    var canModify: Boolean = false,
    var previewCount: Long? = null,
    var previewCountUsed: Long? = null,
    var downloadCount: Long? = null,
    var downloadCountUsed: Long? = null,
    var shareTraffic: Long? = null,
    var name: String? = null,
    var disable: Boolean = false,
    var isPermanent: Boolean = false,
    var watermarkText: String? = null,
    var auditStatus: AuditStatus? = null,
    var spaceTag: String? = null,
    val team: Team? = null,
    val group: Team? = null,
    var allowCommonDomain: Boolean? = null,
    val domains: List<ShareDomain>? = null,
    val shareDomain: String? = null
) : Parcelable, NoCache
