// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.listener;

import com.tencent.qapmsdk.base.blame.CustomMeta;
import com.tencent.qapmsdk.base.blame.IssueDetails;

public interface ICustomFieldListener extends IBaseListener {
    CustomMeta onCustomFieldSet(IssueDetails details);
}
