/*
 * Supplies a shared callback that does nothing wherever a () -> Unit is required.
 */
package app.company

class NoOpAction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        @JvmField
        val instance = NoOpAction()
    }
}
