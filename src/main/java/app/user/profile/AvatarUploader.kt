/*
 * Uploads a new avatar from a content Uri in three steps against SMHUserCollection: it asks for an
 * upload target for the file's extension, sends the file with COSFileTransfer, then confirms the
 * path. The avatar string returned by the confirm call is saved to the local ProfileDao and
 * returned.
 */
package app.user.profile

import android.content.Context
import android.net.Uri
import app.bootstrap.getMediaNameAndSize
import app.files2.getExtension
import app.remote.events.UserLoader
import com.tencent.cloud.smh.api.model.InitUpload
import com.tencent.cloud.smh.transfer.COSFileTransfer
import com.tencent.cloud.smh.user.SMHUserCollection
import user.profile.db.ProfileDao

class AvatarUploader(
    private val userId: String,
    private val uid: Long,
    private val avatarUri: Uri,
    private val dao: ProfileDao,
) : UserLoader<String> {
    override suspend fun load(
        context: Context,
        collection: SMHUserCollection,
    ): String {
        // Falls back to avatar.png when the media name is null, so the extension is then taken
        // from that name.
        val fileName = avatarUri.getMediaNameAndSize(context).name ?: "avatar.png"
        val type = fileName.getExtension()

        val initUpload = collection.initUploadAvatar(type)
        val smhTransfer = COSFileTransfer(context)
        smhTransfer.upload(
            InitUpload(initUpload.domain, initUpload.path, "", "", initUpload.headers),
            avatarUri,
        )
        // A leading slash is dropped before confirming, e.g. /a/b.png becomes a/b.png.
        val path =
            if (initUpload.path.startsWith("/")) initUpload.path.substring(startIndex = 1) else initUpload.path
        val rsp = collection.confirmUploadAvatar(path)
        dao.updateAvatar(
            userId = userId,
            personalId = uid,
            avatar = rsp.avatar,
        )
        return rsp.avatar
    }
}
