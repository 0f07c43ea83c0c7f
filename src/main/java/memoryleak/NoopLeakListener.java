/*
 * Implements the leak listener with fixed answers and no side effects. Every leak report returns
 * true, nothing is filtered, dump preparation supplies an empty list, and the dump and progress
 * callbacks do nothing.
 */
package memoryleak;

import com.tencent.rmonitor.base.meta.InspectUUID;
import com.tencent.rmonitor.base.plugin.listener.IMemoryLeakListener;

import java.util.ArrayList;
import java.util.List;

public final class NoopLeakListener implements IMemoryLeakListener {
    @Override
    public final boolean onLeaked(InspectUUID uuid) {
        return true;
    }

    @Override
    public final boolean onFilter(Object object) {
        return false;
    }

    @Override
    public final List<String> onPrepareDump(String path) {
        // A new list on each call, so a caller can add to it without touching other results.
        return new ArrayList<>();
    }

    @Override
    public final void onHprofDumped(String path) {
    }

    @Override
    public final void onCheckingLeaked(int count, String name) {
    }

    @Override
    public final void onFinishDump(boolean success, String path, String detail) {
    }
}
