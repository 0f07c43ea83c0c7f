/*
 * Builds a new ShareManager per call; registered as the IBShare factory.
 */
package app.bootstrap

import app.account.ShareManager

object ConfirmHistoryRestoreAction : ()-> Any {
    override fun invoke(): Any {
        return ShareManager()
    }
}
