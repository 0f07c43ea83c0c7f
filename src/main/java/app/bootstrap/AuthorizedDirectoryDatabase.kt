/*
 * Builds a new FileOptImpl per call; registered as the IBFileOpt factory.
 */
package app.bootstrap

import app.account.FileOptImpl

object AuthorizedDirectoryDatabase : ()-> Any {
    override fun invoke(): Any {
        return FileOptImpl()
    }
}
