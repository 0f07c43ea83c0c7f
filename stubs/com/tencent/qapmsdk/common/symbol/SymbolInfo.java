// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// A native frame address as text.
package com.tencent.qapmsdk.common.symbol;

public final class SymbolInfo {
    public final String address;

    private SymbolInfo(String address) {
        this.address = address;
    }

    public static SymbolInfo parse(String address) {
        return new SymbolInfo(address);
    }
}
