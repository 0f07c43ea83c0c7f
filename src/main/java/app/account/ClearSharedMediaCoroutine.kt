/*
 * Deletes all shared-media records through the ShareManager's current DAO.
 */
package app.account

class ClearSharedMediaCoroutine(private val repository: ShareManager) {

    suspend fun execute() {
        repository.sharedMediaDao.clear()
    }
}
