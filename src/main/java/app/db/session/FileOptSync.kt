/*
 * Keeps the local databases in step with file operations: relocating, moving, deleting and
 * renaming media, and recording or dropping downloads. Every method reaches the user and download
 * databases through FileDbHolder and throws if the holder field it uses is null.
 * Organization-scoped download rows use the id from the IBOrganization block. A move runs
 * relocateMedia first, which copies stored directory records to their new locators, then deletes
 * the source records and download rows and remaps search entries. Download bookkeeping goes
 * through deleteDownloadFiles, which clears the download path in the recent, favorite and
 * directory tables, while deleteDownloadFile sets it.
 */
package app.db.session

import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import app.service.findBlock
import app.util3.AppUtils
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.joinPath

object FileOptSync {

    /* 迁移目录 */
    suspend fun relocateMedia(map: Map<SMHMediaLocator, SMHMediaLocator>, renameFavorites: Boolean) {
        // Each key is the locator a record is written to, and its value is the locator whose
        // stored record is copied. If the directory DAO is null, the call returns with nothing
        // done.
        val directoryDao = FileDbHolder.userDb!!.directoryMediaDao() ?: return
        // Keys are grouped by space and by the first path segment of their path, so findContext
        // runs once per group. For example, two keys in the same space under the same first
        // segment share one lookup and one insertMediaList batch.
        val mapBySpace = LinkedHashMap<SMHMediaLocator, ArrayList<SMHMediaLocator>>()
        for (oldItem in map.keys) {
            val key = SMHMediaLocator(oldItem.spaceId, getFirstPathSegment(oldItem.path))
            val list = mapBySpace.getOrPut(key) { ArrayList() }
            list.add(oldItem)
        }
        for ((spaceAndRoot, oldList) in mapBySpace) {
            // A group with no stored context is skipped entirely.
            val context = directoryDao.findContext(spaceAndRoot.spaceId, spaceAndRoot.path, null)
                ?: continue

            val newList = ArrayList<DirectoryMedia>()
            for (old in oldList) {
                val v = map[old] ?: continue
                // An entry whose source record is not stored is skipped, so a batch can be shorter
                // than its group.
                val media = directoryDao.getMedia(v) ?: continue

               // The current organization's download rows are moved from the source path to the
               // key path before any user table is touched.
               val orgId= findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
                /*下载记录更新*/
                FileDbHolder.downloadDb!!.downloadFileDao().updatePath(orgId,media.spaceId,
                    media.path
                    ,old.path)


                // Favorites and recents are renamed only on request, and moveMedias always
                // requests it.
                if (renameFavorites) {
                    FileDbHolder.userDb!!.favoriteMediaDao().renameMedia(
                        media.spaceId,
                        media.path,
                        getFileName(old.path),
                        old.path
                    )
                    FileDbHolder.userDb!!.recentMediaDao().renameMediaWithPath(media.spaceId,
                        media.path,
                        getFileName(old.path),
                        old.path,
                        getFirstPathSegment(old.path)
                    )
                }

                val newC = DirectoryMedia.fromDirectoryMedia(
                    context.id,
                    old.spaceId,
                    old.path,
                    media,
                    0,
                    0,
                    true
                )
                // Without the favorite rename, the copied record carries no favorite id.
                if (!renameFavorites) {
                    newC.favoriteId = null
                }
                newList.add(newC)
            }
            // There is one batch insert per group, and it runs even when every entry in the group
            // was skipped.
            directoryDao.insertMediaList(newList)
        }
    }

    /* 删除文件夹记录 */
    suspend fun removeFolder(spaceId: String, path: String) {
        FileDbHolder.userDb!!.directoryMediaDao().clearLocalSync(spaceId, path)
        FileDbHolder.userDb!!.favoriteMediaDao().clearLocalSync(spaceId, path)
        FileDbHolder.userDb!!.authorizedDirectoryDao().clearLocalSync(spaceId, path)
    }

    /* 删除文件*/
    suspend fun deleteMedias(locators: List<SMHMediaLocator>, group: Boolean) {

        // Each locator becomes a download entry under the current organization with no full path.
        val orgId = findBlock(IBOrganization::class.java).ensureCurrentOrganization().id


        val deletes = ArrayList<DownloadFileInfo>(locators.size)
        for (locator in locators) {
            deletes.add(DownloadFileInfo(spaceId = locator.spaceId,orgId = orgId, smhKey = locator.path, fullPath = null))
        }
        //过期时间必须是UTC 格式
        val  date= AppUtils.formatUtc(AppUtils.sysDate(java.util.Date(),180),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The expiry string comes from shifting the current date with AppUtils.sysDate by 180 and
        // formatting the result in UTC with milliseconds. Each entry gets this expiry and has its
        // download paths cleared.
        deleteDownloadFiles(deletes,date)


        // The directory records are removed first, and the search, authorized-directory and recent
        // data are updated after them.
        FileDbHolder.userDb!!.directoryMediaDao().deleteLocators(locators)
        FileDbHolder.userDb!!.favoriteMediaDao().upsertList(locators)

        findBlock(IBSearch.IMedia::class.java).deleteSearchMediasByLocator(locators)

        FileDbHolder.userDb!!.authorizedDirectoryDao().deleteLocators(locators)

        findBlock(IBFileOpt.IRecent::class.java).refresh(false)

        if (!group) {
            val groups = LinkedHashMap<String, ArrayList<SMHMediaLocator>>()
            for (locator in locators) {
                groups.getOrPut(locator.spaceId) { ArrayList() }.add(locator)
            }
        }
    }

    /* 移动操作 */
    suspend fun moveMedias(relocations: Map<SMHMediaLocator, SMHMediaLocator>
    ) {
        // Relocation must run first because it reads the source records that the delete below
        // removes.
        relocateMedia(relocations, true)
        val oldLocators = relocations.values.toList()
        FileDbHolder.userDb!!.directoryMediaDao().deleteLocators(oldLocators)
        //删除就目录的下载记录。所有
        oldLocators.forEach{
            val orgId= findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            // The organization id is fetched again for each locator.
            FileDbHolder.downloadDb!!.downloadFileDao().deleteByPathAndOrg(orgId,it.spaceId,it.path)
        }

        // The map is inverted so that search entries are keyed by source locator and point to
        // their destination.
        findBlock(IBSearch.IMedia::class.java).moveSearchMedia(relocations.entries.associate { (to, from) -> from to to })

    }

    /* 重命名 */
    suspend fun renameMedia(oldLocator: SMHMediaLocator, newName: String) {
        // The new path is the old path's first segment joined with the new name.
        val orgId = findBlock(IBOrganization::class.java).ensureCurrentOrganization().id

        /*删除就目录的下载记录。所有*/
        FileDbHolder.downloadDb!!.downloadFileDao().updatePath(orgId,oldLocator.spaceId,oldLocator.path,
            joinPath(getFirstPathSegment(oldLocator.path), newName))
        // This runs after updatePath and removes any row still keyed on the old path.
        FileDbHolder.downloadDb!!.downloadFileDao().deleteByPathAndOrg(
            orgId,
            oldLocator.spaceId,
            oldLocator.path
        )
        val searchLocator= SMHMediaLocator(  oldLocator.spaceId, oldLocator.path )


        // The user tables get the old locator plus the new name, while search gets the joined
        // path.
        FileDbHolder.userDb!!.directoryMediaDao().renameMedia(searchLocator, newName)


        /*更新search*/
        findBlock(IBSearch.IMedia::class.java).updateSearchMediaPath(oldLocator,
            joinPath(getFirstPathSegment(oldLocator.path), newName))


        /*授权文件*/
        FileDbHolder.userDb!!.authorizedDirectoryDao().clearLocator(oldLocator, newName)

        /*收藏*/
        FileDbHolder.userDb!!.favoriteMediaDao().updateLocator(oldLocator, newName)

        /*最近使用*/
        FileDbHolder.userDb!!.recentMediaDao().renameRecentMedia(oldLocator, newName)

    }

    /*
       添加下载记录
     */
    suspend fun enqueueDownloads(medias: List<DirectoryMedia>) {

        // Records are stored first, then their download rows get a null expiry and lose their
        // download paths in all three tables.
        FileDbHolder.userDb!!.directoryMediaDao().insertMediaList(medias)
        val orgId = findBlock(IBOrganization::class.java).ensureCurrentOrganization().id

        val deletes = ArrayList<DownloadFileInfo>(medias.size)
        for (media  in medias) {
            deletes.add(DownloadFileInfo(spaceId = media.spaceId,orgId = orgId, smhKey = media.path))
        }
        deleteDownloadFiles(deletes, null)
    }

  /**
   * Applies the same steps to each entry in list order; an empty list does nothing.
   */
  suspend fun deleteDownloadFiles(downloadFiles: MutableList<DownloadFileInfo>,expriTime: String?){
      downloadFiles.forEach {
          FileDbHolder.downloadDb!!.downloadFileDao().updateExpireTime(it.orgId,it.spaceId,it.smhKey,expriTime)
          /*不可用*/
          FileDbHolder.userDb!!.recentMediaDao().updateDownloadPath(it.spaceId,it.smhKey,null)
          FileDbHolder.userDb!!.favoriteMediaDao().setDownloadPath(it.spaceId,it.smhKey,null)
          FileDbHolder.userDb!!.directoryMediaDao().updateDownloadPath(it.spaceId,it.smhKey,null)

      }

    }
   /**
    * For one entry, the row is inserted and its full path, which may be null, becomes the download
    * path in the recent, favorite and directory tables.
    */
   suspend fun deleteDownloadFile(downloadFile: DownloadFileInfo){
       FileDbHolder.downloadDb!!.downloadFileDao().insert(downloadFile)
       /*可用*/
       FileDbHolder.userDb!!.recentMediaDao().updateDownloadPath(downloadFile.spaceId,downloadFile.smhKey,downloadFile.fullPath)
       FileDbHolder.userDb!!.favoriteMediaDao().setDownloadPath(downloadFile.spaceId,downloadFile.smhKey,downloadFile.fullPath)
       FileDbHolder.userDb!!.directoryMediaDao().updateDownloadPath(downloadFile.spaceId,downloadFile.smhKey,downloadFile.fullPath)
   }

}
