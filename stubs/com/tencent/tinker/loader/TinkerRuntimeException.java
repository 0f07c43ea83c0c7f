// Stand-in for Tinker's runtime exception (com.tencent.tinker).
package com.tencent.tinker.loader;

public class TinkerRuntimeException extends RuntimeException {
    public TinkerRuntimeException(String message) {
        super("Tinker Exception:" + message);
    }

    public TinkerRuntimeException(String message, Throwable cause) {
        super("Tinker Exception:" + message, cause);
    }
}
