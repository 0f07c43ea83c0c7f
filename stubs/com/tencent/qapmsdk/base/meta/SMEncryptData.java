// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.meta;

public class SMEncryptData {
    private final String encryptData;
    private final String encryptIv;
    private final byte[] encryptKey;
    private final byte[] data;

    public SMEncryptData(String encryptData, String encryptIv, byte[] encryptKey, byte[] data) {
        this.encryptData = encryptData;
        this.encryptIv = encryptIv;
        this.encryptKey = encryptKey;
        this.data = data;
    }

    public String getEncryptData() {
        return encryptData;
    }

    public String getEncryptIv() {
        return encryptIv;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public byte[] getData() {
        return data;
    }
}
