// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// An encrypted report body; the stand-in encrypts nothing, so none is ever made.
package com.tencent.qapmsdk.base.meta;

public class EncryptedPayload {
    public final String iv;
    public final byte[] key;
    public final byte[] encryptedKey;
    public final String checkCode;
    public final byte[] data;
    /** The encrypted body, the same bytes as data. */
    public final byte[] body;

    public EncryptedPayload(String iv, byte[] key, byte[] encryptedKey, String checkCode, byte[] data) {
        this.iv = iv;
        this.key = key;
        this.encryptedKey = encryptedKey;
        this.checkCode = checkCode;
        this.data = data;
        this.body = data;
    }

    public String iv() {
        return iv;
    }

    public byte[] key() {
        return key;
    }

    public String checkCode() {
        return checkCode;
    }

    public byte[] data() {
        return data;
    }
}
