// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
package com.tencent.bugly.common.utils;

public final class RecyclablePool {
    private RecyclablePool() {
    }

    public abstract static class Recyclable {
        public abstract void reset();
    }
}
