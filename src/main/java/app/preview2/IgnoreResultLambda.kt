/*
 * A stateless callback that ignores its flag and item, kept as one shared instance.
 */
package app.preview2

import app.base.SMHMediaIdentifierViewData

internal class IgnoreResultLambda : (Boolean, SMHMediaIdentifierViewData) -> Unit {

    override fun invoke(flag: Boolean, item: SMHMediaIdentifierViewData) {
    }

    companion object {
        val instance = IgnoreResultLambda()
    }
}
