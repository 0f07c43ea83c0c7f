// Stand-in for the Qimei device-id SDK's callback (com.tencent.qimei).
package com.tencent.qimei.sdk;

public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}
