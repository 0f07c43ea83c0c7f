// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Which kinds of data a crash record collects.
package com.tencent.qapmsdk.crash.config;

import java.util.EnumSet;
import java.util.Set;

public class CollectionScope {
    private final Set<CrashDataType> types;

    public CollectionScope(Set<CrashDataType> types) {
        this.types = EnumSet.copyOf(types);
    }

    public Set<CrashDataType> types() {
        return types;
    }
}
