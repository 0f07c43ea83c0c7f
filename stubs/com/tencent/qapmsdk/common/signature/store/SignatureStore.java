// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Holds no class signatures: every lookup answers null.
package com.tencent.qapmsdk.common.signature.store;

import com.tencent.qapmsdk.common.signature.ClassSignature;

public final class SignatureStore {
    private static final SignatureStore INSTANCE = new SignatureStore();

    public static SignatureStore get() {
        return INSTANCE;
    }

    public String uuidOf(ClassSignature signature) {
        return null;
    }
}
