/*
 * Defers a leak check until the message queue it is registered on goes idle. It then posts a
 * LeakCheckTask built from the stored uuid and the owner's handler, listener and config.
 */
package memoryleak;

import android.os.Handler;
import android.os.MessageQueue;

import com.tencent.rmonitor.base.meta.InspectUUID;
import com.tencent.rmonitor.base.plugin.listener.IMemoryLeakListener;

public final class IdleLeakCheck implements MessageQueue.IdleHandler {
    public final ViewDestroyHandler owner;
    public final InspectUUID uuid;

    @Override
    public final boolean queueIdle() {
        InspectUUID uuid = this.uuid;
        // The owner's handler, listener and config are read at idle time, not at construction.
        ViewDestroyHandler owner = this.owner;
        Handler handler = owner.handler;
        IMemoryLeakListener listener = owner.listener;
        LeakCheckConfig mConfig = owner.config;
        handler.post(new ViewDestroyHandler.LeakCheckTask(uuid, handler, listener, mConfig));
        // 只在首次空闲时执行一次
        return false;
    }

    public IdleLeakCheck(ViewDestroyHandler owner, InspectUUID uuid) {
        this.owner = owner;
        this.uuid = uuid;
    }
}
