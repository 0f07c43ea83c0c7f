/*
 * Lists file categories, each holding a lowercase string that toString returns instead of the
 * constant name; for example, ELSEE gives "else".
 */
package app.base

enum class FileType2(var type: String) {
    ALL("all"),
    FOLDER("folder"),
    PHOTOGRAPH("photograph"),
    PICTURE("picture"),
    VIDEO("video"),
    FILE("file"),
    MIX("mix"),
    DOC("doc"),
    WORD("word"),
    EXCEL("excel"),
    PPT("ppt"),
    PDF("pdf"),
    RADIO("radio"),
    ELSEE("else");

    override fun toString() = type
}
