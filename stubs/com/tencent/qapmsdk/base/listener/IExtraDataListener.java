// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.listener;

import java.util.List;

public interface IExtraDataListener extends IBaseListener {
    List<String> onCrashExtraFileHandler();

    List<String> onAnrExtraFileHandler();
}
