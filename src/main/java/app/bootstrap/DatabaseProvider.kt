package app.bootstrap

import app.db.TeamService

/**
 * Returns TeamService.instance as Any?, so callers must cast the result.
 */
object DatabaseProvider : () -> Any? {
    override fun invoke(): Any? {
        return TeamService.instance
    }
}
