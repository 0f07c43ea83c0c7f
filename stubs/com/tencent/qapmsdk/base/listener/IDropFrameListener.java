// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.listener;

import com.tencent.qapmsdk.base.meta.DropFrameResultMeta;

public interface IDropFrameListener extends IBaseListener {
    void onRecordData(DropFrameResultMeta meta);
}
