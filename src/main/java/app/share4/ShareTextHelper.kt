/*
 * Builds the text and icon address shown for a share: a shortened file name, a title with an
 * optional item count, a description with an optional extraction code, and an icon URL chosen by
 * file type.
 */
package app.share4

import android.content.Context
import app.files2.getExtension
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

object ShareTextHelper {
    // Shortens long names to the first four characters, an ellipsis and the tail that holds the extension.
    fun truncateMiddle(name: String?): String {
        if (name == null) return ""
        var result = name
        val extension = result.getExtension()
        val length = result.length
        // The extra 1 leaves room for the separator before the extension, so the kept tail covers
        // it plus four more characters.
        val extensionLength = extension.length + 1
        // If getExtension gives a 3-character value, extensionLength is 4, so only names over 12
        // characters are cut; a 20-character name keeps its first 4 and last 8 characters.
        if (length > (extensionLength + 8)) {
            result = "${result.subSequence(0, 4)}…${result.substring(length - extensionLength - 4)}"
        }
        return result
    }

    /**
     * An empty code picks the description without a placeholder; any other code is filled into the
     * second format string.
     */
    fun getShareDescription(context: Context, extractionCode: String) = if (extractionCode.isEmpty()) {
        ResourcesUtils.getString(R.string.widget_share_desc)
    } else {
        String.format(
            ResourcesUtils.getString(R.string.widget_share_desc2),
            extractionCode
        )
    }

    /**
     * Folders and shortcuts always get the folder icon, whatever their type.
     */
    fun getFileIconUrl(type: FileType?, isFolder: Boolean, isShortcut: Boolean) = if (isShortcut || isFolder) {
        "https://static-assets.example/tools/images/mobile-icons/folder.png"
    } else when (type) {
        // $type puts the constant's string form into the path, so these entries need matching icon
        // files; null falls to the default icon.
        FileType.image, FileType.video, FileType.powerpoint, FileType.excel, FileType.word, FileType.portable, FileType.archive, FileType.audio, FileType.other -> {
            "https://static-assets.example/tools/images/mobile-icons/$type.png"
        }
        FileType.text -> {
            "https://static-assets.example/tools/images/mobile-icons/txt.png"
        }
        else -> {
            "https://static-assets.example/tools/images/mobile-icons/default-logo.png"
        }
    }

    fun getShareTitle(context: Context, name: String?, totalItems: Int): String {
        // Counts of 0 and 1 both use the single-item title, which has no count.
        val shareTitle = if (totalItems > 1) {
            String.format(
                ResourcesUtils.getString(R.string.widget_share_title2),
                truncateMiddle(name),
                totalItems
            )
        } else {
            String.format(
                ResourcesUtils.getString(R.string.widget_share_title),
                truncateMiddle(name)
            )
        }

        return shareTitle
    }
}
