/*
 * Footer item for paged lists, holding the current load state and the text for each state.
 */
package app.base

data class LoadMoreViewData(
    var state: app.base.LoadMoreViewData.LoadState = app.base.LoadMoreViewData.LoadState.BLANK,
    var textLoading: String = "",
    var textComplete: String = "",
    var textFailure: String = "",
    var textFailureRefresh: String = "",
    var textWaiting: String = "",
) : app.base.LoadMoreViewContract {
    override fun matchesContent(o: Any?): Boolean {
        return this == o
    }

    /**
     * Passing every property positionally selects the generated data-class copy, not this no-arg
     * override.
     */
    override fun copy(): app.base.ListItem = copy(
        state,
        textLoading,
        textComplete,
        textFailure,
        textFailureRefresh,
        textWaiting
    )

    override fun diff(o: app.base.ListItem): List<String>? = null

    /**
     * The key follows the state, so moving from LOADING to COMPLETE gives the item a different
     * key.
     */
    override val key: String get() = state.toString()

    enum class LoadState {
        BLANK, WAITING, LOADING, FAILURE, COMPLETE
    }
}
