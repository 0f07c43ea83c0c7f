/*
 * Holds a success flag, which defaults to true, a group id and an optional exception.
 */
package app.cooperation

data class CreateCooperationEvent(
    val result: Boolean = true,
    val groupId: Long = 0L,
    val exception: Throwable? = null
)
