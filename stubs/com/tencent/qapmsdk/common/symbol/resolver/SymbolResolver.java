// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Has no symbol tables: a frame resolves to its own address.
package com.tencent.qapmsdk.common.symbol.resolver;

import com.tencent.qapmsdk.common.symbol.SymbolInfo;

public final class SymbolResolver {
    private static final SymbolResolver INSTANCE = new SymbolResolver();

    public static SymbolResolver get() {
        return INSTANCE;
    }

    public String resolve(SymbolInfo info) {
        return info.address;
    }
}
