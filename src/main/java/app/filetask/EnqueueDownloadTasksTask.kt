/*
 * Turns a list of media locators into DOWNLOAD_MEDIA transfer tasks and stores them in the user
 * database with a single insertAll call. The organization and library ids are resolved once
 * through the IBOrganization block and shared by every task, as is the batch timestamp. Each
 * task's name and file type come from its locator's path. saveToAlbum, useAppExecutor and
 * ignoreWifiConstrain are copied unchanged onto every task.
 */
package app.filetask

import android.content.Context
import app.db.session.FileDbHolder
import app.files2.getFileName
import app.media.status.fileTypeFromName
import app.remote.events.UserLoader
import app.service.findBlock
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import java.util.Date

class EnqueueDownloadTasksTask(
    val mediaLocators: List<SMHMediaLocator>,
    val saveToAlbum: Boolean,
    val useAppExecutor: Boolean,
    val ignoreWifiConstrain: Boolean?,
): UserLoader<Unit> {
    override suspend fun load(context: Context?, collection: SMHUserCollection?) {
        // The ids are resolved before any task is built, so if either call throws, nothing is
        // inserted.
        val orgModule = findBlock(IBOrganization::class.java)
        val orgId = orgModule.ensureCurrentOrganizationId()
        val libId = orgModule.ensureCurrentLibraryId()
        // One timestamp for the whole batch, so every task gets the same createTime and signature
        // prefix, e.g. "123+DOWNLOAD_MEDIA+sp+/a.jpg". Duplicate locators therefore yield equal
        // keys.
        val curDate = Date()
        val dbList = mutableListOf<TransferTask>()
        for (mediaLoc in mediaLocators) {
            // A locator without a size is stored with size -1L.
            val tt = TransferTask(
                type = TransferTaskType.DOWNLOAD_MEDIA,
                createTime = curDate,
                name = mediaLoc.path.getFileName(),
                fileType = mediaLoc.path.fileTypeFromName(),
                organizationId = orgId,
                libraryId = libId,
                spaceId = mediaLoc.spaceId,
                smhKey = mediaLoc.path,
                historyId = mediaLoc.historyId,
                size = mediaLoc.size ?: -1L,
                signature = "${curDate.time}+${TransferTaskType.DOWNLOAD_MEDIA.name}+${mediaLoc.spaceId}+${mediaLoc.path}",
                saveToAlbum = saveToAlbum,
                useAppExecutor = useAppExecutor,
                ignoreWifiConstrain = ignoreWifiConstrain,
            )
            dbList.add(tt)
        }

        // userDb is asserted non-null here. An empty locator list reaches insertAll as an empty
        // list.
        FileDbHolder.userDb!!.transferTaskDao().insertAll(dbList)
    }
}
