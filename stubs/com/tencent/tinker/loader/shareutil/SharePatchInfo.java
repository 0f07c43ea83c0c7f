// Stand-in for Tinker's patch info record (com.tencent.tinker).
package com.tencent.tinker.loader.shareutil;

public class SharePatchInfo {
    public String oldVersion;
    public String newVersion;
    public boolean isProtectedApp;
    public boolean useCustomPatch;
    public String versionToRemove;
    public String fingerPrint;
    public String oatDir;
    public boolean isRemoveNewVersion;

    public SharePatchInfo(String oldVersion, String newVersion, boolean isProtectedApp, boolean useCustomPatch,
                          String versionToRemove, String fingerPrint, String oatDir, boolean isRemoveNewVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.isProtectedApp = isProtectedApp;
        this.useCustomPatch = useCustomPatch;
        this.versionToRemove = versionToRemove;
        this.fingerPrint = fingerPrint;
        this.oatDir = oatDir;
        this.isRemoveNewVersion = isRemoveNewVersion;
    }
}
