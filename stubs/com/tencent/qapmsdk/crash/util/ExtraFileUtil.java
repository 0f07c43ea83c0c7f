// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.crash.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExtraFileUtil {
    private ExtraFileUtil() {
    }

    /** The paths that name existing files. */
    public static List<String> filter(List<String> paths) {
        List<String> existing = new ArrayList<>();
        for (String path : paths) {
            if (path != null && new File(path).isFile()) {
                existing.add(path);
            }
        }
        return existing;
    }
}
