/*
 * Extension tables and string helpers for sorting file names into categories and splitting
 * slash-separated paths and dotted names. The is*File properties scan one table and return on the
 * first endsWith match. That match is case-sensitive, so "A.JPG" is not an image. Path and name
 * helpers work from the last "/" or "." in the string, so only the final segment or suffix counts.
 * The remaining two helpers locate delimiter occurrences and the first occurrence of a substring
 * as start and end index pairs.
 */
package app.files2

public val pdfExtensions: Array<String> = arrayOf(".pdf", ".xps")
public val wordExtensions: Array<String> = arrayOf(".doc", ".docx", ".wps", ".wpt", ".dot", ".dotx", ".docm", ".dotm", ".rtf", ".mht")
public val archiveExtensions: Array<String> = arrayOf(".zip", ".rar", ".gz", ".tar", ".iso", ".dmg", ".7z", ".bz", ".bz2", ".cab")
public val presentationExtensions: Array<String> = arrayOf(".ppt", ".pptx", ".dps", ".dpt", ".pps", ".pot", ".pptm", ".potx", ".potm", ".ppsm", ".ppsx", ".keynote")
public val spreadsheetExtensions: Array<String> = arrayOf(".xls", ".xlsx", ".xlt", ".xltm", ".xlsm", ".et", ".ett", ".csv")
public val imageExtensions: Array<String> = arrayOf(".jpg", ".png", ".jpeg", ".gif", ".ico", ".bmp", ".svg", ".psd", ".tif", ".heif", ".webp", ".heic", ".mac")
public val videoExtensions: Array<String> = arrayOf(".mp4", ".rmvb", ".mtv", ".mov", ".vcd", ".dat", ".mpeg", ".mpg", ".avi", ".rm", ".ra", ".asf", ".wmv", ".flv", ".swf", ".3gp", ".amv", ".mkv", ".qt")
public val audioExtensions: Array<String> = arrayOf(".mp3", ".m4a", ".cda", ".wav", ".wma", ".rma", ".mid", ".midi", ".ogg", ".aac", ".flac", ".ape", ".aiff", ".au", ".mod", ".xmi", ".rmi", ".cd", ".flag")
public val textExtensions: Array<String> = arrayOf(".txt", ".html", ".yml", ".xhtml", ".htm", ".php", ".js", ".css", ".vue", ".md")

public fun String.joinPath(name: String): String {
    // A blank base yields the name alone: "".joinPath("a.txt") is "a.txt" and
    // "dir".joinPath("a.txt") is "dir/a.txt".
    return if (this.isNotBlank()) "$this/$name" else name
}

public fun String.getFileName(): String {
    var start = lastIndexOf("/")
    // start > 0 means a slash only at index 0 does not count: "/a.txt" is returned whole, while
    // "x/y/a.txt" gives "a.txt".
    return if (start > 0) substring(start + 1) else this
}

public fun String.splitNameAndExtension(): Pair<String, String> {
    var index = lastIndexOf('.')
    // index > 0 makes a leading-dot name such as ".bashrc" keep its whole text with an empty
    // suffix. "a.tar.gz" gives ("a.tar", ".gz"), with the dot kept in the suffix.
    val name = if (index > 0) substring(0, index) else this
    val suffix = if (index > 0) substring(index) else ""
    return Pair(name, suffix)
}

public fun String.getFirstPathSegment(): String {
    // Everything before the last slash is returned: "x/y/a.txt" gives "x/y", and a string with no
    // slash gives "".
    val index = lastIndexOf("/")
    return if (index >= 0) substring(0, index) else ""
}

public fun String.getExtension(): String {
    var start = lastIndexOf('.')
    // Unlike splitNameAndExtension, the dot is left out: "a.tar.gz" gives "gz", and ".bashrc"
    // gives "".
    return if (start > 0) substring(start + 1) else ""
}

public val String.isAudioFile: Boolean
    get() {
        for (ext in audioExtensions) {
            if (this.endsWith(ext)) {
                return true
            }
        }
        return false
    }

public val String.isImageFile: Boolean
    get() {
        for (ext in imageExtensions) {
            if (this.endsWith(ext)) {
                return true
            }
        }
        return false
    }

public val String.isVideoFile: Boolean
    get() {
        for (ext in videoExtensions) {
            if (this.endsWith(ext)) {
                return true
            }
        }
        return false
    }

public val String.isWordFile: Boolean
    get() {
        for (ext in wordExtensions) {
            if (this.endsWith(ext)) {
                return true
            }
        }
        return false
    }
/**
 * Returns start and exclusive end indices of each delimiter occurrence, rebuilt from the split
 * pieces. For "a,bb,c" with ",", the kept pieces "a" and "bb" give (1,2) and then (4,5). A string
 * without the delimiter gives an empty list.
 */
public fun String.getDelimiterRanges(delimiter: String?): List<Pair<Int, Int>> {
    if (delimiter == null) {
        return emptyList()
    }
    val list = mutableListOf<Pair<Int, Int>>()
    var fromIndex = 0
    val splitList = split(delimiter)
    splitList
        // 最后一段之后没有分隔符
        .slice(0..splitList.lastIndex - 1)
        .forEach {
            val begin = fromIndex + it.length
            val last = begin + delimiter.length
            fromIndex = last
            list.add(begin to last)
        }
    return list
}

/**
 * 标记关键字要素
 */
public fun String.findSubstringRange(txt: String): IntArray? {
    // Only the first occurrence is found, and the end is exclusive: "hello" with "ll" gives [2,
    // 4].
    val index = indexOf(txt)
    if (index == -1) {
        return null
    }
    val startIndex = index
    val lastIndex = index + txt.length
    return intArrayOf(startIndex, lastIndex)
}
