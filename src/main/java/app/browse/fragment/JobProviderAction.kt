/*
 * Adapts a function that returns a Job to a plain action, and discards the Job.
 */
package app.browse.fragment

import kotlinx.coroutines.Job

class JobProviderAction(
    private val jobProvider: () -> Job
) : () -> Unit {

    override fun invoke() {
        jobProvider()
    }
}
