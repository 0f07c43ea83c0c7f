/*
 * Ranks media only by whether they are directories, leaving all other order to the sort.
 */
package app.directorymedia

import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia

// Orders directories before all other media
class MediaTypeComparator : Comparator<DirectoryMedia> {
    override fun compare(
        o1: DirectoryMedia,
        o2: DirectoryMedia
    ): Int{
        // Because false sorts before true, directories come first.
        return compareValues(o1.type != MediaType.dir, o2.type != MediaType.dir)
    }
}
