/*
 * Sets up a TaskLooper named UploadTaskLooper with the value 6. It passes the TransferManager as
 * the download looper does, and runs on the shared TransferDispatchers dispatcher and scope.
 */
package transfer;

import scheduler.TaskLooper;
import scheduler.TaskScheduler;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class UploadTaskLooper extends TaskLooper {

    public UploadTaskLooper(TaskScheduler taskScheduler, TransferManager manager) {
        super(taskScheduler, manager, "UploadTaskLooper", 6);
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
