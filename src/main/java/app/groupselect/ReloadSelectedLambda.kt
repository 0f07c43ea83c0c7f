/*
 * Wraps a panel so invoking it runs the panel's reloadSelected.
 */
package app.groupselect

class ReloadSelectedLambda(private val panel: TreeSelectPanel) {
    suspend operator fun invoke() = panel.reloadSelected()
}
