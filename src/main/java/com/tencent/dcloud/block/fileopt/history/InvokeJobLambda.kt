/*
 * Runs a Job-returning function as a plain action and drops the Job.
 */
package com.tencent.dcloud.block.fileopt.history

import kotlinx.coroutines.Job

class InvokeJobLambda(private val function: () -> Job) {
    operator fun invoke() {
        function()
    }
}
