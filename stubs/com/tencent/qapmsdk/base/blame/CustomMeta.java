// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.blame;

public class CustomMeta {
    private final String firstCustomField;
    private final String secondCustomField;

    public CustomMeta(String firstCustomField, String secondCustomField) {
        this.firstCustomField = firstCustomField;
        this.secondCustomField = secondCustomField;
    }

    public String getFirstCustomField() {
        return firstCustomField;
    }

    public String getSecondCustomField() {
        return secondCustomField;
    }
}
