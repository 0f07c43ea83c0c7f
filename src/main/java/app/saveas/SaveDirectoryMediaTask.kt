/*
 * Wraps a folder save-as: execute passes dirName, the context's path and the optional file list to
 * the activity's uploadUris, with null as the fourth argument.
 */
package app.saveas

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity

/**
 * 另存为文件夹任务始化
 */
class SaveDirectoryMediaTask(
    private val activity: FileSaveAsActivity,
    private val dirName: String,
    private val context: DirectoryMediaContext,
    private val fileList: ArrayList<String>?
) {


    /**
     * 执行另存为文件夹任务
     */
    suspend fun execute(
    ) {
        activity.uploadUris(
            dirName,
            context.path,
            fileList,
            null,
        )
    }


}
