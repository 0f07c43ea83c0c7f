// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.reporter.upload.data;

import com.tencent.qapmsdk.base.meta.EncryptedPayload;

import org.json.JSONObject;

public class ReportResult {
    public final JSONObject params;
    public final JSONObject json;
    public final boolean needEncrypt;
    public final int dbId;
    public final int id;
    public final long createTime;
    public final Object extraInfo;
    private final EncryptedPayload encryptedPayload;

    public ReportResult(JSONObject params, boolean needEncrypt, int dbId, long createTime, Object extraInfo,
                        EncryptedPayload encryptedPayload) {
        this.params = params;
        this.json = params;
        this.needEncrypt = needEncrypt;
        this.dbId = dbId;
        this.id = dbId;
        this.createTime = createTime;
        this.extraInfo = extraInfo;
        this.encryptedPayload = encryptedPayload;
    }

    public boolean needEncrypt() {
        return needEncrypt;
    }

    public JSONObject jsonObject() {
        return params;
    }

    public EncryptedPayload encryptedPayload() {
        return encryptedPayload;
    }
}
