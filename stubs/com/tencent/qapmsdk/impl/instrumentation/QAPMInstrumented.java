// Stand-in for the QAPM performance SDK's marker annotation (com.tencent.qapmsdk); marks nothing.
package com.tencent.qapmsdk.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface QAPMInstrumented {
}
