// Stand-in for the privacy-hook SDK's build-time annotation (com.tencent.sensitive.base): lists the packages that keep
// the real call; nothing rewrites calls here, so the real Android calls run as they are.
package com.tencent.sensitive.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Ignore {
    String[] value();
}
