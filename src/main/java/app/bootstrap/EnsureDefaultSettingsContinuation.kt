/*
 * Builds a SearchUserService per call; registered for IBOrganization.ISearchTeamUser.
 */
package app.bootstrap

import app.db.SearchUserService

object EnsureDefaultSettingsContinuation : ()-> Any {
    override fun invoke(): Any {
        return SearchUserService()
    }
}
