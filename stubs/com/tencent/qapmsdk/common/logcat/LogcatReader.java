// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Reads the process's own recent log lines through the logcat command, where the system allows it.
package com.tencent.qapmsdk.common.logcat;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class LogcatReader {
    private final String text;

    private LogcatReader(String text) {
        this.text = text;
    }

    /** The last lines of the log buffer, up to 200 per requested page. */
    public static LogcatReader read(int pages) {
        StringBuilder sb = new StringBuilder();
        try {
            Process process = new ProcessBuilder("logcat", "-d", "-t", String.valueOf(200 * Math.max(1, pages)),
                    "--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception ignored) {
            // no logcat here
        }
        return new LogcatReader(sb.toString());
    }

    public String text() {
        return text;
    }
}
