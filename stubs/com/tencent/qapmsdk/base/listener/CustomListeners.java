// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// The app's custom listeners; none is set by the SDK.
package com.tencent.qapmsdk.base.listener;

public final class CustomListeners {
    public static ICustomFieldListener customFieldListener;
    public static ICustomFieldListener customSetListener;
    public static ICustomFieldListener iCustomSetListener;
    public static IExtraDataListener extraDataListener;

    private CustomListeners() {
    }
}
