package app.activity

import kotlinx.coroutines.Job

/**
 * Runs [jobFactory] as a `() -> Unit`, dropping the returned [Job].
 */
class  JobFactoryLambda(private val jobFactory: () -> Job): () -> Unit {
    /**
     * The Job is neither joined nor cancelled here.
     */
    override fun invoke() { jobFactory.invoke() }
}
