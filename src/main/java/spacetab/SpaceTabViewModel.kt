/*
 * Holds the space file page's plain parameters; file operations come from FileOpViewModel.
 */
package spacetab

import android.app.Application
import app.activity.FileOpViewModel
import com.tencent.cloud.smh.user.model.Team

/**
 * 空间文件页（文件、动态、共享管理三个 tab）的参数：由 SpaceFileTabFragment 从 arguments 读入。
 */
class SpaceTabViewModel(application: Application) : FileOpViewModel(application) {
    /**
     * Fields start as null, empty or zero until the page sets them.
     */
    var spaceId: String? = null
    var spaceOrgId: String? = null
    var directoryPath: String = ""
    var historyId: Long = 0L
    var spaceName: String = ""
    var team: Team? = null
}
