// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.listener;

import java.util.List;

public interface IMemoryCellingListener extends IBaseListener {
    void onHprofDumped(String objInfo);

    List<String> onPrepareDump(String objInfo);

    void onFinishDump(boolean isSuccess, String objInfo, String zipPath);

    boolean onCanDump(long ramThreshold);

    void onLowMemory(long used);

    void onBeforeUpload();
}
