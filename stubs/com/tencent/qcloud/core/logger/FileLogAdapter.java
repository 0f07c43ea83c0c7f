// Stand-in for the QCloud core SDK's file log adapter (com.tencent.qcloud.core.logger): appends each line to a daily
// file <external files dir, else files dir>/<folder>/<yyyyMMdd>.log and lists those files newest first.
package com.tencent.qcloud.core.logger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class FileLogAdapter implements LogAdapter {
    private static FileLogAdapter instance;
    private static final String LEVELS = "??VDIWEA";

    private final File logDir;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private FileLogAdapter(Context context, String folderName) {
        File base = context.getExternalFilesDir(null);
        logDir = new File(base != null ? base : context.getFilesDir(), folderName);
    }

    public static synchronized FileLogAdapter getInstance(Context context, String folderName) {
        if (instance == null) {
            instance = new FileLogAdapter(context.getApplicationContext() != null ? context.getApplicationContext() : context, folderName);
        }
        return instance;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return priority >= Log.DEBUG;
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable tr) {
        Date now = new Date();
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            return;
        }
        try (Writer writer = new FileWriter(new File(logDir, dayFormat.format(now) + ".log"), true)) {
            writer.write(timeFormat.format(now) + " " + LEVELS.charAt(Math.min(priority, 7)) + "/" + tag + ": " + message + "\n");
            if (tr != null) {
                writer.write(Log.getStackTraceString(tr) + "\n");
            }
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }

    /** Up to max log files, the newest first. */
    public File[] getLogFilesDesc(int max) {
        File[] files = logDir.listFiles((dir, name) -> name.endsWith(".log"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return Arrays.copyOf(files, Math.min(max, files.length));
    }
}
