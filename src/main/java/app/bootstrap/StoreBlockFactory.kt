/*
 * Builds a SearchTeamService per call; registered for IBOrganization.ISearchTeam.
 */
package app.bootstrap

import app.db.SearchTeamService

object StoreBlockFactory : ()-> Any {
    override fun invoke(): Any {
        return SearchTeamService()
    }
}
