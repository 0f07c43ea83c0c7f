package app.bootstrap

import app.db.TeamService

/**
 * Returns TeamService as Any?, so callers must cast the result.
 */
object DatabaseProvider : () -> Any? {
    override fun invoke(): Any? {
        return TeamService
    }
}
