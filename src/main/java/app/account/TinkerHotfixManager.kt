/*
 * Installs the Tinker hot-patch runtime when the app starts, and later fetches, checks and applies
 * patches from a remote service. onCreate builds a single Tinker object, stores it in
 * Tinker.instance and turns the loader's result intent into a PatchLoadResult. Every result that
 * does not throw goes to the result reporter. checkHotfixPatch asks PatchService for patch info on
 * a background coroutine and filters it through shouldInstallPatch. installPatch then downloads
 * the file, checks its MD5 and hands it to PatchInstaller. The needRestart flag links installPatch
 * to checkHotfixPatch and onAppClosed, and cachedBaseBuildNo stores the build number parsed from
 * the loaded patch.
 */
package app.account

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.api.retrofit.isSuccess
import com.tencent.dcloud.block.PatchInfo
import com.tencent.dcloud.block.tinker.SampleResultService
import com.tencent.dcloud.common.protocol.iblock.IBTinker
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.service.TinkerPatchService
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.loader.shareutil.ShareIntentUtil
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import com.tencent.tinker.loader.shareutil.SharePatchInfo
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import app.config2.AppVersion
import app.env.AppEnv
import app.service.AsyncExecutors
import android.util.Log
import dns.ExceptionIgnorer
import dns.DnsSdk
import dns.downloadFile
import patchprocess.PatchRunner
import tinkerlib.PatchInstaller
import tinkerlib.PatchLoadResult
import tinkerlib.Tinker
import tinkersetup.CrashHandler
import tinkersetup.DefaultTinkerListener
import tinkersetup.LoadReporter
import tinkersetup.PatchListenerHolder
import tinkersetup.PatchReporter
import tinkersetup.TinkerListener
import tinkersetup.TinkerManager
import tinkerutil.ProcessConfig
import java.io.File
import kotlinx.coroutines.launch

/**
 * Tinker热更新实现
 * @property applicationLike 应用程序上下文
 */
class TinkerHotfixManager(private val applicationLike: ApplicationLike) : IBTinker {

    /**
     * Holds -1 until baseApkBuildNo parses a build number from TINKER_ID. The fallback value
     * 100000 is never stored here, so an unparsed id is parsed again on every read.
     */
    private var cachedBaseBuildNo = -1
    private val tag = "PATCH"
    /**
     * installPatch sets this after handing a patch to PatchInstaller. While it is true,
     * checkHotfixPatch stops fetching. onAppClosed clears it and ends the processes so the patch
     * loads at the next start.
     */
    private var needRestart: Boolean = false

    /**
     * Does nothing unless a patch was installed during this run. Other processes of the app are
     * killed first, and this process last, because nothing runs after killing itself.
     */
    override fun onAppClosed() {
        if (needRestart) {
            needRestart = false
            ShareTinkerInternals.killAllOtherProcess(context)
            Log.d(tag, "exit app ok!")
            try {
                // The flag is cleared before this call, so if killProcess throws, the app keeps
                // running and a later close will not try again.
                Process.killProcess(Process.myPid())
            } catch (e: RuntimeException) {
                e.printStackTrace()
                Log.w(tag, "exit app exception")
            }
        }
    }

    /**
     * The installation block runs only once per process, guarded by TinkerManager.installed. Every
     * precondition failure inside it throws TinkerRuntimeException out of onCreate.
     */
    override fun onCreate(context: Context) {
        super.onCreate(context)
        TinkerManager.applicationLike = applicationLike

        // Only the first call creates a CrashHandler and makes it the default uncaught-exception
        // handler. Later calls keep the one already stored in TinkerManager.
        if (TinkerManager.crashHandler == null) {
            val h = CrashHandler()
            TinkerManager.crashHandler = h
            Thread.setDefaultUncaughtExceptionHandler(h)
        }

        val ctx = applicationLike.application
        ProcessConfig.get(ctx).enabled = true

        // A second onCreate in the same process only logs here, so the builder, the listeners and
        // Tinker.instance are never created twice.
        if (TinkerManager.installed) {
            ShareTinkerLog.v("Tinker.TinkerManager", "install tinker, but has installed, ignore");
        } else {
            PatchListenerHolder.tinkerListener = DefaultTinkerListener()
            val loadReporter = LoadReporter(ctx)
            val patchReporter = PatchReporter(ctx)
            val listener = TinkerListener(ctx)
            val patchProcessor = PatchRunner()

            val builder = Tinker.TinkerBuilder(ctx)
            val tinkerFlags = applicationLike.getTinkerFlags()
            // The builder is new, so -1 and null mean the field was never set. Each check below
            // throws instead of overwriting a value the builder already holds.
            if (builder.tinkerFlags != -1) {
                throw TinkerRuntimeException("tinkerFlag is already set.")
            }
            builder.tinkerFlags = tinkerFlags
            if (builder.loadReporter != null) {
                throw TinkerRuntimeException("loadReporter is already set.")
            }
            builder.loadReporter = loadReporter
            if (builder.listener != null) {
                throw TinkerRuntimeException("listener is already set.")
            }
            builder.listener = listener
            if (builder.patchReporter != null) {
                throw TinkerRuntimeException("patchReporter is already set.")
            }
            builder.patchReporter = patchReporter
            // A null verify flag from applicationLike stops installation before the builder is
            // touched further.
            val verifyFlag = applicationLike.getTinkerLoadVerifyFlag()
            if (verifyFlag == null) {
                throw TinkerRuntimeException("tinkerLoadVerifyFlag must not be null.")
            }
            if (builder.tinkerLoadVerifyFlag != null) {
                throw TinkerRuntimeException("tinkerLoadVerifyFlag is already set.")
            }
            builder.tinkerLoadVerifyFlag = verifyFlag
            val tinker = builder.build()
            // Tinker.instance must still be empty. A second install in the same process throws
            // here instead of replacing the object that the later Tinker.with calls use.
            if (Tinker.instance == null) {
                Tinker.instance = tinker
            } else {
                throw TinkerRuntimeException("Tinker instance is already set.")
            }
            // The result intent is read before the installed flags are set. It is only required to
            // be non-null if Tinker turns out to be enabled.
            val intentResult = applicationLike.tinkerResultIntent
            // Tinker.installed becomes true before the enabled check, so it stays true even when
            // Tinker is disabled and no result is parsed.
            Tinker.installed = true
            // Stores the PatchRunner created above, and on the next line the SampleResultService
            // class, in two static fields of TinkerPatchService.
            TinkerPatchService.b = patchProcessor
            TinkerPatchService.c = SampleResultService::class.java
            try {
                // Class.forName makes sure the SampleResultService class can be found. If it
                // cannot, the error is only logged and installation goes on.
                Class.forName(SampleResultService::class.java.name)

            } catch (e: ClassNotFoundException) {
                ShareTinkerLog.printErrStackTrace(
                        "Tinker.TinkerPatchService", e, "patch processor class not found.")
            }
            ShareTinkerLog.i("Tinker.Tinker", "try to install tinker, isEnable: %b, version: %s",
                    tinker.isEnabled, "1.9.14.26.3-fix1")
            // When Tinker is disabled, result parsing and reporting are skipped entirely.
            // TinkerManager.installed is still set at the end.
            if (!tinker.isEnabled) {
                ShareTinkerLog.e("Tinker.Tinker", "tinker is disabled")
            } else {
                // With Tinker enabled, a missing result intent is fatal, because every field of
                // the load result comes from its extras.
                if (intentResult == null) {
                    throw TinkerRuntimeException("intentResult must not be null.")
                }

                // Each install starts from a fresh PatchLoadResult. Fields are only filled when
                // the matching extra or version data exists; the rest keep their defaults.
                tinker.loadResult = PatchLoadResult()
                val manager = Tinker.with(tinker.context)
                val result = tinker.loadResult
                result.loadCode = ShareIntentUtil.getIntentReturnCode(intentResult)
                result.costTime = ShareIntentUtil.getIntentPatchCostTime(intentResult)
                result.isSystemOTA = ShareIntentUtil.getBooleanExtra(intentResult, "intent_patch_system_ota", false)
                result.oatDir = ShareIntentUtil.getStringExtra(intentResult, "intent_patch_oat_dir")
                // Interpret mode is on only when oatDir is exactly the literal "interpet", spelled
                // as written. In the success case this also triggers onInterpretError(0, null).
                result.useInterpretMode = "interpet" == result.oatDir

                val isMainProcess = manager.isMainProcess
                ShareTinkerLog.i("Tinker.TinkerLoadResult", "parseTinkerResult loadCode:%d, process name:%s, main process:%b, systemOTA:%b, fingerPrint:%s, oatDir:%s, useInterpretMode:%b",
                        result.loadCode, ShareTinkerInternals.getProcessName(tinker.context), isMainProcess, result.isSystemOTA, Build.FINGERPRINT, result.oatDir, result.useInterpretMode)
                val oldVersion = ShareIntentUtil.getStringExtra(intentResult, "intent_patch_old_version")
                val newVersion = ShareIntentUtil.getStringExtra(intentResult, "intent_patch_new_version")
                val patchDirFile = manager.patchDirectory
                val patchInfoFile = manager.patchInfoFile
                // If either version extra is missing, currentVersion and every patch path stay
                // unset. The cases below that check those paths then take their throwing branch.
                if (oldVersion != null && newVersion != null) {

                    // The main process works with the new version and other processes with the old
                    // one. For example, with old "a" and new "b", only the main process builds
                    // paths from "b".
                    result.currentVersion = if (isMainProcess) newVersion else oldVersion
                    ShareTinkerLog.i("Tinker.TinkerLoadResult", "parseTinkerResult oldVersion:%s, newVersion:%s, current:%s",
                            oldVersion, newVersion, result.currentVersion)
                    val currentInfo = SharePatchFileUtil.getPatchVersionDirectory(result.currentVersion!!)
                    // Paths are built only for a non-blank version directory name. The layout is
                    // patchDir/<dir> containing the version file, dex, lib and res, and
                    // res/resources.apk.
                    if (!ShareTinkerInternals.isNullOrNil(currentInfo)) {
                        result.patchVersionDirectory = File(patchDirFile.absolutePath + "/" + currentInfo!!)
                        result.patchVersionFile = File(result.patchVersionDirectory!!.absolutePath, SharePatchFileUtil.getPatchVersionFile(result.currentVersion!!))
                        result.dexDirectory = File(result.patchVersionDirectory, "dex")
                        result.libDirectory = File(result.patchVersionDirectory, "lib")
                        result.resDirectory = File(result.patchVersionDirectory, "res")
                        result.resourcesApk = File(result.resDirectory, "resources.apk")
                    }
                    val isProtectedApp = ShareIntentUtil.getBooleanExtra(intentResult, "intent_is_protected_app", false)
                    val usingCustomLoader = ShareIntentUtil.getBooleanExtra(intentResult, "intent_use_custom_patch", false)
                    SharePatchInfo(oldVersion, newVersion, isProtectedApp, usingCustomLoader, "", Build.FINGERPRINT, result.oatDir, false)

                    // Marks a version change. In case 0 this makes the main process report
                    // onVersionChanged.
                    result.isChanged = oldVersion != newVersion
                }

                // If the intent carries an exception, it takes priority: the loadCode switch below
                // is skipped and only onLoadException is reported.
                val exception = ShareIntentUtil.getIntentPatchException(intentResult)
                if (exception != null) {
                    ShareTinkerLog.i("Tinker.TinkerLoadResult", "Tinker load have exception loadCode:%d", result.loadCode)

                    // translates the load code into the error code reported with the exception
                    val errorCode: Int = when (result.loadCode) {
                        -25 -> -4
                        -23 -> -3
                        -14 -> -2
                        else -> -1
                    }
                    // Uses the translated code. For example, loadCode -23 is reported as -3, and
                    // any code not listed, such as -10, becomes -1.
                    manager.resultReporter.onLoadException(exception, errorCode)
                } else {
                    // Each known failure code goes to one resultReporter callback. Where the file
                    // or path that callback needs is missing, a TinkerRuntimeException is thrown
                    // instead, and it escapes onCreate. Codes that are not listed do nothing here.
                    when (result.loadCode) {
                        -10000 -> {
                            ShareTinkerLog.e("Tinker.TinkerLoadResult", "can't get the right intent return code")
                            throw TinkerRuntimeException("can't get the right intent return code")
                        }
                        -24 -> {
                            if (result.resourcesApk != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch resource file md5 is mismatch: %s", result.resourcesApk!!.absolutePath)
                                // The second argument 6 is the same value passed by every
                                // resource-related case below; lib cases pass 5 and dex cases pass
                                // 3.
                                manager.resultReporter.onFileMd5Mismatch(result.resourcesApk, 6)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "resource file md5 mismatch, but patch resource file not found!")
                                val e = TinkerRuntimeException("resource file md5 mismatch, but patch resource file not found!")
                                throw e
                            }
                        }
                        -22 -> {
                            if (result.patchVersionDirectory != null) {
                                // This branch depends on the paths built from the version
                                // directory, so it is only reached when those paths exist.
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch resource file not found:%s", result.resourcesApk!!.absolutePath)

                                manager.resultReporter.onFileMissing(result.resourcesApk, 6, false)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch resource file not found, warning why the path is null!!!!")
                                val e = TinkerRuntimeException("patch resource file not found, warning why the path is null!!!!")
                                throw e
                            }
                        }
                        -21 -> {
                            if (result.patchVersionDirectory != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch resource file directory not found:%s", result.resDirectory!!.absolutePath)
                                manager.resultReporter.onFileMissing(result.resDirectory, 6, true)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch resource file directory not found, warning why the path is null!!!!")
                                val e = TinkerRuntimeException("patch resource file directory not found, warning why the path is null!!!!")
                                throw e
                            }
                        }
                        -19 -> {
                            ShareTinkerLog.i("Tinker.TinkerLoadResult", "rewrite patch info file corrupted")
                            // Codes -19 and -4 both ask the reporter to rewrite the patch info
                            // file, using the version strings from the intent. Those strings may
                            // be null.
                            manager.resultReporter.onRewritePatchInfo(oldVersion, newVersion, patchInfoFile)
                        }
                        -18 -> {
                            // The lib, dex and dex-opt cases take the offending path from an
                            // intent extra instead of from the load result. They throw when that
                            // extra is absent.
                            val missingLibPath = ShareIntentUtil.getStringExtra(intentResult, "intent_patch_missing_lib_path")
                            if (missingLibPath != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch lib file not found:%s", missingLibPath)
                                manager.resultReporter.onFileMissing(File(missingLibPath), 5, false)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch lib file not found, but path is null!!!!")
                                val e = TinkerRuntimeException("patch lib file not found, but path is null!!!!")
                                throw e
                            }
                        }
                        -17 -> {
                            if (result.patchVersionDirectory != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch lib file directory not found:%s", result.libDirectory!!.absolutePath)
                                manager.resultReporter.onFileMissing(result.libDirectory, 5, true)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch lib file directory not found, warning why the path is null!!!!")
                                val e = TinkerRuntimeException("patch lib file directory not found, warning why the path is null!!!!")
                                throw e
                            }
                        }
                        -16 -> manager.resultReporter.onInterpretError(2, ShareIntentUtil.getIntentInterpretException(intentResult))
                        -15 -> manager.resultReporter.onInterpretError(1, ShareIntentUtil.getIntentInterpretException(intentResult))
                        -13 -> {
                            val mismatchDexPath = ShareIntentUtil.getStringExtra(intentResult, "intent_patch_mismatch_dex_path")
                            if (mismatchDexPath != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex file md5 is mismatch: %s", mismatchDexPath)
                                manager.resultReporter.onFileMd5Mismatch(File(mismatchDexPath), 3)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex file md5 is mismatch, but path is null!!!!")
                                val e = TinkerRuntimeException("patch dex file md5 is mismatch, but path is null!!!!")
                                throw e
                            }
                        }
                        -12 -> ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex load fail, classloader is null")
                        -11 -> {
                            val missingDexOptPath = ShareIntentUtil.getStringExtra(intentResult, "intent_patch_missing_dex_path")
                            if (missingDexOptPath != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex opt file not found:%s", missingDexOptPath)
                                manager.resultReporter.onFileMissing(File(missingDexOptPath), 4, false)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex opt file not found, but path is null!!!!")
                                val e = TinkerRuntimeException("patch dex opt file not found, but path is null!!!!")
                                throw e
                            }
                        }
                        -10 -> {
                            val missingDexPath = ShareIntentUtil.getStringExtra(intentResult, "intent_patch_missing_dex_path")
                            if (missingDexPath != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex file not found:%s", missingDexPath)

                                manager.resultReporter.onFileMissing(File(missingDexPath), 3, false)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex file not found, but path is null!!!!")
                                val e = TinkerRuntimeException("patch dex file not found, but path is null!!!!")
                                throw e
                            }
                        }
                        -9 -> {
                            if (result.dexDirectory != null) {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex file directory not found:%s", result.dexDirectory!!.absolutePath)
                                manager.resultReporter.onFileMissing(result.dexDirectory, 3, true)
                            } else {
                                ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch dex file directory not found, warning why the path is null!!!!")
                                val e = TinkerRuntimeException("patch dex file directory not found, warning why the path is null!!!!")
                                throw e
                            }
                        }
                        -8 -> {
                            ShareTinkerLog.i("Tinker.TinkerLoadResult", "patch package check fail")
                            if (result.patchVersionFile != null) {
                                // The check result comes from its own extra and is -10000 when
                                // absent. It is forwarded together with the patch version file.
                                val errorCode = intentResult.getIntExtra("intent_patch_package_patch_check", -10000)
                                manager.resultReporter.onPackageCheckFailed(result.patchVersionFile!!, errorCode)
                            } else {
                                val e = TinkerRuntimeException("error patch package check fail , but file is null")
                                throw e
                            }
                        }
                        -7 -> {
                            ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch version file not found, current version:%s", result.currentVersion)
                            if (result.patchVersionFile != null) {
                                manager.resultReporter.onFileMissing(result.patchVersionFile, 1, false)
                            } else {
                                val e = TinkerRuntimeException("error load patch version file not exist, but file is null")
                                throw e
                            }
                        }
                        -6 -> {
                            ShareTinkerLog.e("Tinker.TinkerLoadResult", "patch version directory not found, current version:%s", result.currentVersion)
                            // Unlike the other file cases, this one does not check for null, so a
                            // missing version directory is passed on as null.
                            manager.resultReporter.onFileMissing(result.patchVersionDirectory, 1, true)
                        }
                        -5 -> ShareTinkerLog.e("Tinker.TinkerLoadResult", "path info blank, wait main process to restart")
                        -4 -> {
                            ShareTinkerLog.e("Tinker.TinkerLoadResult", "path info corrupted")
                            manager.resultReporter.onRewritePatchInfo(oldVersion, newVersion, patchInfoFile)
                        }
                        -3, -2 -> ShareTinkerLog.w("Tinker.TinkerLoadResult", "can't find patch file, is ok, just return")
                        -1 -> ShareTinkerLog.w("Tinker.TinkerLoadResult", "tinker is disable, just return")
                        // Full success. The loaded flag set here is what isTinkerLoaded reads
                        // later, and it is what shouldInstallPatch and installPatch depend on.
                        0 -> {
                            ShareTinkerLog.i("Tinker.TinkerLoadResult", "oh yeah, tinker load all success")
                            manager.loaded = true
                            ShareIntentUtil.getIntentPatchDexPaths(intentResult);
                            ShareIntentUtil.getIntentPatchLibsPaths(intentResult);
                            // This package config supplies the TINKER_ID entry that baseApkBuildNo
                            // parses later.
                            result.packageConfig = ShareIntentUtil.getIntentPackageConfig(intentResult);
                            if (result.useInterpretMode) {
                                manager.resultReporter.onInterpretError(0, null);
                            }

                            // Reported only once per change, from the main process. It needs the
                            // version directory built earlier, because its name is passed to the
                            // reporter.
                            if (isMainProcess && result.isChanged) {
                                manager.resultReporter.onVersionChanged(oldVersion, newVersion, patchDirFile, result.patchVersionDirectory!!.name)
                            }

                        }
                    }
                }
                val resultReporter = tinker.resultReporter

                // Runs for every load code that did not throw, failures included, with the patch
                // directory, the code and the load time.
                resultReporter.onResult(tinker.patchDirectory, tinker.loadResult.loadCode, tinker.loadResult.costTime)

                if (!tinker.loaded) {
                    ShareTinkerLog.w("Tinker.Tinker", "tinker load fail!")
                }
            }
            // Set after the enabled and disabled paths alike, so later onCreate calls skip
            // installation.
            TinkerManager.installed = true
        }

        Tinker.with(applicationLike.application)
    }

    /**
     * Returns at once if a patch is already waiting for a restart. Otherwise it builds the
     * PatchService for the resolved API host and does the network work in a coroutine, so the
     * caller is not blocked.
     */
    override fun checkHotfixPatch() {
        if (this.needRestart) {
            Log.d(tag, "need kill app and restart install patch!")
            return
        }
        val env = AppEnv.resolveHost()
        val host = env.apiHost
        val retrofit = DnsSdk.getRetrofit(host)
        val tkServices = retrofit.create(PatchService::class.java)
        // Holder.shared is replaced on every call. The coroutine reads it back, so it uses
        // whichever service was stored last.
        PatchService.Holder.shared = tkServices
        AsyncExecutors.scope.launch {
            try {
                Log.d(tag, "start check hotfix!!")
                val service = PatchService.Holder.shared
                // the package info is looked up once and cached
                try {
                    // The package info is loaded once into AppVersion. If the package is not
                    // found, versionName falls back to an empty string and the fetch is still
                    // sent.
                    if (AppVersion.packageInfo == null) {
                        AppVersion.packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                val versionName = AppVersion.packageInfo?.versionName ?: ""
                // Sends the installed version name together with the current time in milliseconds.
                val response = service.fetchPatch(versionName, System.currentTimeMillis())
                Log.d(tag, "check hotfix info:" + response)
                // The non-null assertion is safe here, because shouldInstallPatch returns false
                // for null data. Any exception in the coroutine is only printed.
                if (response.isSuccess && shouldInstallPatch(response.data)) {
                    installPatch(response.data!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     *  判断是否需要安装补丁
     * @param info PatchInfo?
     * @return Boolean
     */
    private fun shouldInstallPatch(info: PatchInfo?): Boolean {
        // Decides from the versions and isTinkerLoaded. It returns true in two cases: the patch's
        // source version is "2.6.7" with buildNo 100000 and no patch is loaded yet, or the source
        // is "2.6.7" with another buildNo and a patch is loaded. A target matching "2.6.7"/100000
        // while loaded gives false.
        if (info == null) {
            Log.i(tag, "------------not should patch 2.6.7 100000----------")
            return false
        }

        //待安装补丁就是当前的apk包版本，则不需要安装
        if (this.isTinkerLoaded &&
                info.targetVersion == "2.6.7" &&
                info.targetBuildNo == 100000) {
            Log.i(tag, "------------patch is latest----------")
            return false
        }

        // Example: version "2.6.7", buildNo 100000, nothing loaded gives true. The same info with
        // a patch already loaded gives false.
        if (info.version == "2.6.7" &&
                info.buildNo == 100000) {
            //当前的apk版本是待安装的补丁版，并且已经安装过了，则不需要安装
            if (this.isTinkerLoaded) {
                Log.i(tag, "------------not need patch 2.6.7 100000----------")
                return false
            }
            Log.i(tag, "------------need install patch 2.6.7 100000----------")
            return true
        }

        // Example: version "2.6.7", buildNo 99999, patch loaded gives true. installPatch then
        // cleans the existing patch before installing. The same info with nothing loaded falls
        // through and returns false.
        if (info.version == "2.6.7" &&
                info.buildNo != 100000 &&
                this.isTinkerLoaded) {
            Log.i(tag, "------------need uninstall patch 2.6.7 100000----------")
            //当前的apk版本是待安装的补丁版但不是该版本发布的最新版，并且已经安装过了，则需要卸载旧的补丁
            return true
        }
        Log.i(tag, "------------not should patch 2.6.7 100000----------")
        return false
    }

    /**
     * Reads the loaded flag from Tinker every time and logs each read, so the result always
     * follows what onCreate recorded.
     */
    override val isTinkerLoaded: Boolean
        get() {
            val isLoaded = Tinker.with(context).loaded
            Log.d(tag, "TinkerLoaded=$isLoaded")
            return isLoaded
        }

    override val baseApkBuildNo: Int
        get() {
            // Once a value has been parsed, later reads skip the Tinker lookups and string
            // splitting.
            if (cachedBaseBuildNo != -1) {
                return cachedBaseBuildNo
            }
            if (isTinkerLoaded) {
                val loadResult = Tinker.with(context).loadResult
                if (loadResult != null) {
                    // the base build number is the fourth dotted part of the third "_" part of TINKER_ID
                    val tinkerId = loadResult.packageConfig["TINKER_ID"]
                    if (tinkerId != null) {
                        val parts = tinkerId.split("_")
                        if (parts.size == 3) {
                            val parts2 = parts[2].split(".")
                            if (parts2.size == 4) {
                                val buildNo = parts2[3]
                                Log.d(tag, "BaseBuildNo=$buildNo")
                                cachedBaseBuildNo = buildNo.toInt()
                                return cachedBaseBuildNo
                            }
                        }
                    }
                }
            }
            // Used when no patch is loaded, there is no load result, TINKER_ID is missing, or the
            // split counts differ from 3 and 4.
            return 100000
        }


    /**
     * Reuses or downloads the patch file and checks its MD5. It removes an outdated loaded patch
     * when needed, hands the file to PatchInstaller and marks a restart as pending. An MD5
     * mismatch after download stops it before anything is installed.
     */
    private suspend fun installPatch(patchInfo: PatchInfo) {
        val downloadUrl = patchInfo.url
        Log.i(tag, "start hot fix, download url is $downloadUrl")

        val patchFileName = "${patchInfo.version}.${patchInfo.buildNo}_${patchInfo.targetVersion}.${patchInfo.targetBuildNo}.patch.apk"
        val patchFile = File(context.filesDir, patchFileName)
        var needDownloadFile = true
        if (patchFile.exists()) {
            // The strings must be exactly equal. A file whose MD5 differs is deleted and
            // downloaded again.
            if (SharePatchFileUtil.getMD5(patchFile) == patchInfo.md5) {
                needDownloadFile = false
                Log.d(tag, "file has exist not need to download")
            } else {
                patchFile.delete()
                Log.d(tag, "file has exist but md5 is not the same ${patchInfo.md5}")
            }
        }
        if (needDownloadFile) {
            Log.d(tag, "start to download patch file")
            // The MD5 comparison that follows is the only check on what was written to patchFile.
            downloadFile(downloadUrl, patchFile.absolutePath, ExceptionIgnorer)
            val md5 = SharePatchFileUtil.getMD5(patchFile)
            Log.i(tag, "file download_md5=$md5  md5=${patchInfo.md5}")
            if (md5 != patchInfo.md5) {
                Log.w(tag, "md5 check not pass")
                // Returns without installing. The bad file stays on disk, and the next call
                // deletes it because its MD5 does not match.
                return
            } else {
                Log.i(tag, "md5 check pass")
            }
        }
        // The same condition as the uninstall branch of shouldInstallPatch. In that case the
        // currently loaded patch is cleaned before the new file is installed.
        if (isTinkerLoaded && patchInfo.version == "2.6.7" && patchInfo.buildNo != 100000) {
            Log.i(tag, "-------------cleanPatch----------------")
            Tinker.with(context).cleanPatch()
        }
        Log.i(tag, "download upgrade patch ${patchFile.absolutePath} success, tinker start load patch.")

        val path = patchFile.absolutePath
        PatchInstaller.install(context.applicationContext, path)
        // Set once the install call returns. From then on checkHotfixPatch stops fetching, and the
        // next onAppClosed ends the processes.
        needRestart = true
        Log.e(tag, "patch install ok!!!")
    }
}
