package app.groupselect

/**
 * A shared function object that does nothing when invoked.
 */
object EmptyAction : () -> Unit {

    override fun invoke() {
        // empty
    }
}
