// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.listener;

import com.tencent.qapmsdk.common.util.InspectUUID;

import java.util.List;

public interface IInspectorListener extends IBaseListener {
    void onHprofDumped(String objInfo);

    List<String> onPrepareDump(String objInfo);

    void onFinishDump(boolean isSuccess, String objInfo, String zipPath);

    void onCheckingLeaked(int count, String objInfo);

    boolean onLeaked(InspectUUID uuid);

    boolean onFilter(Object willCheckedObj);
}
