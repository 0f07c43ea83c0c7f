// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.signature;

public final class ClassSignature {
    public final String className;

    private ClassSignature(String className) {
        this.className = className;
    }

    public static ClassSignature of(String className) {
        return new ClassSignature(className);
    }
}
