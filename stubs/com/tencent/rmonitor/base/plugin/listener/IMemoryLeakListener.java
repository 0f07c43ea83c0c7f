// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.base.meta.InspectUUID;

import java.util.List;

public interface IMemoryLeakListener extends IBaseListener {
    boolean onLeaked(InspectUUID uuid);

    boolean onFilter(Object object);

    List<String> onPrepareDump(String path);

    void onHprofDumped(String path);

    void onCheckingLeaked(int count, String name);

    void onFinishDump(boolean success, String path, String detail);
}
