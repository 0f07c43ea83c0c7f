/*
 * Runs the login step of UserSettingRepository from a coroutine.
 */
package app.account

class RepositoryLoginCoroutine(private val repository: UserSettingRepository) {

    suspend fun execute() {
        repository.login()
    }
}
