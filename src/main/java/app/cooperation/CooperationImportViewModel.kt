/*
 * Creates a cooperation group and, when a source path is set, copies that item into the new
 * group's space. The steps run in order: create the group, read its info to get the space id, then
 * copy across spaces. Any failure posts a failed CreateCooperationEvent with id 0 and the error,
 * shows a toast, clears loading and returns. Every exit path resets the loading flag that the
 * method sets at its start.
 */
package app.cooperation

import android.app.Application
import app.activity.FileOpViewModel
import app.files2.getFileName
import app.service.EventBus
import app.service.findBlock
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt

class CooperationImportViewModel(application: Application) : FileOpViewModel(application) {

    /**
     * Item to import; getFileName of it becomes the copy's name.
     */
    var sourcePath: String? = null
    /**
     * Destination path in the group's space; force-unwrapped, so it must be set whenever
     * sourcePath is non-empty.
     */
    var targetPath: String? = null
    var groupName:String?=null

    suspend fun createGroupAndImport(groupName: String?) {
        setLoading(true)
        val cooperationBlock = findBlock(IBFileOpt.ICooperation::class.java)
        // A null name is sent as an empty string.
        val c1 = cooperationBlock.createCooperationGroup(groupName.orEmpty())
        if(!c1.isSuccess){
            EventBus.post(CreateCooperationEvent(false, 0, c1.error()))
            showToastText("创建失败！"+c1.error())
            setLoading(false)
            return
        }
        showToastText("群组创建成功")
        // Without a source path (none, or a space root's empty one), creating the group alone
        // counts as success and nothing is imported.
        if(sourcePath.isNullOrEmpty()){
            EventBus.post(CreateCooperationEvent(true, c1.data))
            showToastText("创建成功")
            setLoading(false)
            return
        }
        // Creation returns only the group id (c1.data), so the group's space id is looked up here.
        val c2 = findBlock(IBFileOpt.ICooperation::class.java).getGroupInfo(c1.data)
        if(!c2.isSuccess){
            EventBus.post(CreateCooperationEvent(false, 0, c2.error()))
            showToastText("文件导入失败！"+c2.error())
            setLoading(false)
            return
        }
        val c3 = findBlock(IBFileOpt.ICooperation::class.java).asyncCopyCrossSpace(
            c2.data.spaceId,
            getFileName(sourcePath!!),
            targetPath!!,
            sourcePath!!
        )
        if(c3.isSuccess) {
            // The success event carries the new group id, not anything from the copy result.
            EventBus.post(CreateCooperationEvent(true, c1.data))
            showToastText("文件导入成功")
        }
        else{
            EventBus.post(CreateCooperationEvent(false, 0, c3.error()))
            showToastText("文件导入失败！"+c3.error())
        }
        setLoading(false)
    }
}
