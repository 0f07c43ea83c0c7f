// Stand-in for the TEA codec SDK (com.tencent.tccsync) that the code uses to read its own hidden files: by the
// project's rules no working decoder is written, so decrypt always fails and the callers' error paths take over.
package com.tencent.tccsync;

import android.content.Context;

public final class TccTeaEncryptDecrypt {
    private TccTeaEncryptDecrypt() {
    }

    public static void init(Context context) {
    }

    public static byte[] decrypt(byte[] data) {
        throw new UnsupportedOperationException("TEA decoding is not available");
    }
}
