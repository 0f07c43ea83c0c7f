// Stand-in for the AgentWeb library's resource class (com.just.agentweb.R): the one colour the code takes from it.
package com.just.agentweb;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int white = android.R.color.white;

        private color() {
        }
    }
}
