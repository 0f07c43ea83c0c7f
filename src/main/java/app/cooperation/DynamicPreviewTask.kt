/*
 * Opens a preview for the file that a DynamicContent entry points to. It fetches the file's
 * details through the user collection, builds an SMHMediaIdentifier from the entry plus those
 * details, and launches the preview screen. The presenter's loading flag is raised before the
 * fetch and cleared on both failure returns and before the preview opens. A failed fetch shows a
 * toast and ends the task without opening anything.
 */
package app.cooperation

import android.content.Context
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.collection.CollectionManager
import app.files2.showToastText
import app.service.findBlock
import app.share3.SpaceType
import com.tencent.cloud.smh.api.model.FileId
import com.tencent.cloud.smh.user.model.DynamicContent
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

/**
 * The view model only supplies loading state here, and the context is used for the toasts and for
 * launching the preview.
 */
class DynamicPreviewTask(private val presenter: CooperationNewsViewModel, private val dynamicContent: DynamicContent, private val context: Context, private val spaceType: SpaceType) {
    suspend fun run() {
        presenter.setLoading(true)
        val organizationBlock = findBlock(IBOrganization::class.java)
        // With no current organization the id is 0, so any entry with a nonzero orgId is then sent
        // with its own orgId.
        val organizationId = organizationBlock.currentOrganization?.id ?: 0L

        // A single FileId is requested, and any exception thrown by the call ends the task after
        // the toast.
        val mediaContentList = try {
            CollectionManager.createUserCollection().getFileDetails(organizationId,
                dynamicContent.spaceId ?: "",
                mutableListOf(FileId(
                    dynamicContent.toObjectPath ?: "",
                    null,
                    // the organization is only passed when it differs from the current one
                    if (organizationId == dynamicContent.orgId) null else dynamicContent.orgId
                )))
        } catch (e: Exception) {
            showToastText(context, "暂时无法查看")
            presenter.setLoading(false)
            return
        }
        // An empty result gives null rather than failing, so size, type, crc64 and authority in
        // the identifier below are then null.
        val mediaContent = try {
            mediaContentList.firstOrNull()
        } catch (e: Exception) {
            showToastText(context, "暂时无法查看")
            presenter.setLoading(false)
            return
        }
        // Loading is cleared before the identifier is built, so it is already off when the preview
        // opens.
        presenter.setLoading(false)

        // The space, path, file type, time and preview flag come from the entry, and only the
        // size, type, checksum and authority come from the fetched details.
        val identifier = SMHMediaIdentifier(
            spaceId = dynamicContent.spaceId ?: "",
            key = dynamicContent.toObjectPath ?: "",
            size = mediaContent?.size,
            type = mediaContent?.type,
            fileType = dynamicContent.fileType,
            modificationTime = dynamicContent.operationTime,
            crc64 = mediaContent?.crc64,
            previewByCI = dynamicContent.previewByCI,
            authority = mediaContent?.authorityList,
            spaceOrgId = dynamicContent.orgId.toString(),
            )
        // The page value "dynamic" is passed along with the identifier and space type.
        SMHMediaIdentifierViewData(
            mediaIdentifier = identifier,
            spaceType = spaceType
        ).openPreview(context, page = "dynamic")
    }

}
