/*
 * Lists the class names in the installed app's dex files so QRouter can find its loader classes.
 * getSourcePaths returns the base APK path followed by any split APK paths, and
 * getFileNameByPackage opens each path as a DexFile and keeps the entries whose names start with
 * the given prefix.
 */
package com.tencent.qcloud.router.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassUtils {
    public static Set<String> getFileNameByPackage(Application application, final String packageName) {
        final Set<String> classNames = new HashSet<>();
        // 通过DexFile查找当前的APK中可执行文件
        try {
            for (String path : getSourcePaths(application)) {
                DexFile dexfile = new DexFile(path);
                try {
                    Enumeration<String> dexEntries = dexfile.entries();
                    while (dexEntries.hasMoreElements()) {
                        String className = dexEntries.nextElement();
                        // Matching is a plain text prefix, so a prefix without a trailing dot also
                        // matches sibling packages that start the same way. The Set drops names
                        // that appear in more than one APK file.
                        if (!TextUtils.isEmpty(className) && className.startsWith(packageName)) {
                            classNames.add(className);
                        }
                    }
                } finally {
                    dexfile.close();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing package or an unreadable file, ends the scan, and the
            // names gathered so far are still returned.
            e.printStackTrace();
        }
        return classNames;
    }

    public static List<String> getSourcePaths(Context context)
            throws PackageManager.NameNotFoundException {
        final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), 0);
        ArrayList<String> sourcePaths = new ArrayList<>();
        sourcePaths.add(applicationInfo.sourceDir);
        if (applicationInfo.splitSourceDirs != null) {
            sourcePaths.addAll(Arrays.asList(applicationInfo.splitSourceDirs));
        }
        return sourcePaths;
    }
}
