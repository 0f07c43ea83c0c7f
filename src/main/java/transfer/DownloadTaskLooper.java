/*
 * Sets up a TaskLooper named DownloadTaskLooper with the value 3. It passes the TransferManager
 * where the batch looper passes a LooperConfig, and runs on the shared TransferDispatchers
 * dispatcher and scope.
 */
package transfer;

import scheduler.TaskLooper;
import scheduler.TaskScheduler;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class DownloadTaskLooper extends TaskLooper {

    public DownloadTaskLooper(TaskScheduler taskScheduler, TransferManager manager) {
        super(taskScheduler, manager, "DownloadTaskLooper", 3);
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
