package app.base

/**
 * 列表项：DiffItemAdapter 用 key 判断是否同一项，matchesContent 判断内容是否相同，diff 给出变化的字段，
 * copy 留下比较用的快照。
 * Implementers name these members in several ways; each alias falls through to the next, so an
 * item overriding any one name of a group answers for the whole group.
 */
interface ListItem {
    val key: String get() = key()
    fun key(): String = getItemKey()
    fun getItemKey(): String = signature()
    fun signature(): String = getIdText()
    fun getIdText(): String = idString()
    fun idString(): String = idString
    val idString: String get() = javaClass.name

    fun matchesContent(o: Any?): Boolean = isContentSame(o)
    fun isContentSame(other: Any?): Boolean = sameContent(other)
    fun sameContent(other: Any?): Boolean = isSameContent(other)
    fun isSameContent(other: Any?): Boolean = matches(other)
    fun matches(other: Any?): Boolean = equalsObject(other)
    fun equalsObject(obj: Any?): Boolean = this == obj

    fun diff(o: ListItem): List<String>? = getChangePayload(o)
    fun getChangePayload(o: ListItem): List<String>? = getChangedFields(o)
    fun getChangedFields(o: ListItem): List<String>? = diffFields(o)
    fun diffFields(o: ListItem): List<String>? = null

    fun copy(): ListItem = copyItem()
    fun copyItem(): ListItem = snapshot()
    fun snapshot(): ListItem = copyData()
    fun copyData(): ListItem = deepCopy()
    fun deepCopy(): ListItem = this
}
