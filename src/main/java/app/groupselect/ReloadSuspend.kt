package app.groupselect

/**
 * Lets coroutine code trigger the panel's reloadSelected.
 */
suspend fun TreeSelectPanel.reloadSuspend() {
    reloadSelected()
}
