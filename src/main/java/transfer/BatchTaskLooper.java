/*
 * Configures a TaskLooper with a batch scheduler, a LooperConfig, its name and the value 1. It
 * runs on the dispatcher and scope shared through TransferDispatchers rather than creating its
 * own.
 */
package transfer;

import app.batch.BatchTaskScheduler;
import app.batch.LooperConfig;

import scheduler.TaskLooper;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class BatchTaskLooper extends TaskLooper {

    public BatchTaskLooper(BatchTaskScheduler taskScheduler, LooperConfig looperConfig) {
        super(taskScheduler, looperConfig, "BatchTaskLooper", 1);
    }

    @Override
    public final ExecutorCoroutineDispatcher createDispatcher() {
        return TransferDispatchers.dispatcher;
    }

    @Override
    public final CoroutineScope createScope() {
        return TransferDispatchers.scope;
    }
}
