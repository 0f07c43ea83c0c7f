// Stand-in for Tinker's patch service (com.tencent.tinker): holds the patch processor and result service that the
// code registers (fields b and c as the code names them); no patch is ever run.
package com.tencent.tinker.lib.service;

public final class TinkerPatchService {
    public static Object b;
    public static Class<?> c;

    private TinkerPatchService() {
    }
}
