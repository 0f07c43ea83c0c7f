package io;

import java.nio.charset.Charset;

/**
 * Charsets used by {@link LineReader}.
 */
final class Util {
    static final Charset UTF_8 = Charset.forName("UTF-8");

    private Util() {
    }
}
