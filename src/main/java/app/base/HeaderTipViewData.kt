package app.base

/**
 * Header item showing a tip with an optional sub tip.
 */
data class HeaderTipViewData(var tip: String, var subTip: String?) : HeaderItem {
    /**
     * A null subTip is left out, so only the tip is shown.
     */
    fun formatText() = tip + (subTip ?: "")

    override fun copyItem(): ListItem = copy(tip = tip)

    override fun diffFields(o: ListItem): List<String>? = null

    override fun sameContent(o: Any?): Boolean = equals(o)
}
