/*
 * Extension helpers on Context for launching other apps' activities, showing short centered
 * toasts, converting dp to pixels and restarting the app. openFileWithChooser builds one
 * ACTION_VIEW intent for each matching activity outside this package. It hands them to a system
 * chooser and launches that through startActivitySafely, which turns launch failures into toasts.
 * Every toast path funnels through showToast or showWarning, which show directly on the main
 * thread and otherwise post the work to a Handler on the main looper. restartApp relaunches the
 * launcher intent in a cleared task and then ends the current process.
 */
package app.files2

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Parcelable
import android.os.Process
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import app.dispatch.DispatchRunnable
import com.tencent.cloud.smh.drive.ReplaceConfig
import com.tencent.cofile.R
import java.util.Locale
import kotlin.system.exitProcess

public fun Context.openFileWithChooser(uri: Uri): Unit {
    val intent: Intent = Intent()
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // 授予URI临时访问权限
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.setAction(Intent.ACTION_VIEW)
    val type: String = contentResolver.getType(uri) ?: "*/*"
    intent.setDataAndType(uri, type)
    val apps: MutableList<Intent> = ArrayList<Intent>()
    val list: List<ResolveInfo> = ReplaceConfig.queryIntentActivities(packageManager, intent, 0)
    if (list.isNotEmpty()) {
        for (resInfo in list) {
            val packageName: String = resInfo.activityInfo.packageName
            // 过滤当前应用程序的包名
            if (packageName.lowercase(Locale.getDefault()).contains(this.packageName)) {
                continue
            }

            val targeted = Intent()
            targeted.setComponent(ComponentName(packageName, resInfo.activityInfo.name))
            targeted.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // 授予URI临时访问权限
            targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            targeted.setAction(Intent.ACTION_VIEW)
            targeted.setDataAndType(uri, type)
            targeted.setPackage(packageName)
            apps.add(targeted)
        }
        if (apps.isEmpty()) {
            showToastRes(R.string.no_corresponding_program_found)
        } else {
            // The first candidate becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS. For example, three matching apps give one target plus two
            // extra intents.
            val target: Intent = apps.removeAt(0)
            val chooserIntent: Intent = Intent.createChooser(target, getString(R.string.open_mode))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, apps.toTypedArray<Parcelable>())
            // A null fallback text means a failure shows either the default "not found" string or
            // the exception's message.
            startActivitySafely(chooserIntent, null)
        }
    } else {
        showToastRes(R.string.no_corresponding_program_found)
    }
}

/**
 * ActivityNotFoundException is caught before the general Exception so that it gets the default
 * resource message. For other failures with no fallback, nothing is shown if the exception's
 * message is null, but the stack trace is still printed.
 */
public fun Context.startActivitySafely(intent: Intent, fallbackText: String?): Unit {
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        if (fallbackText != null) {
            showToastText(fallbackText)
        } else {
            showToastRes(R.string.no_corresponding_program_found)
        }
    } catch (e: Exception) {
        if (fallbackText != null) {
            showToastText(fallbackText)
        } else {
            e.message?.let { showToastText(it) }
        }
        e.printStackTrace()
    }
}

public fun Context.restartApp(): Unit {
    val packageManager: PackageManager = getPackageManager()
    // getLaunchIntentForPackage returns null when the package has no launcher activity, and then
    // the method does nothing and the process keeps running.
    val intent: Intent? = packageManager.getLaunchIntentForPackage(getPackageName())
    if (intent != null) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // The relaunch is requested before the process is killed; exitProcess(0) is reached only
        // if killProcess has not already ended the process.
        Process.killProcess(Process.myPid()) // kill当前进程
        exitProcess(0)
    }
}

public fun Context.showToast(text: CharSequence): Unit {
    // Toasts need a Looper thread, so calls from other threads are posted to the main looper, with
    // a new Handler created on each call.
    if (Thread.currentThread() == getMainLooper().getThread()) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    } else {
        Handler(getMainLooper()).post(DispatchRunnable(this, text, 9))
    }
}

public fun Context.showWarning(text: String): Unit {
    if (Thread.currentThread() == getMainLooper().getThread()) {
        showWarningToastView(text)
    } else {
        Handler(getMainLooper()).post { showWarningToastView(text) }
    }
}

public fun Context.showWarningToastView(text: String): Unit {
    val inflater: LayoutInflater = LayoutInflater.from(this)
    // The view is inflated with no parent, so the toast supplies its own window.
    val view: View = inflater.inflate(R.layout.utils_warning_toast_layout, null)
    val tx: TextView = view.findViewById(R.id.tx_warning)
    tx.setText(text)
    val toast: Toast = Toast(this)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.setDuration(Toast.LENGTH_SHORT)
    toast.setView(view)
    toast.show()
}

/**
 * The density comes from system resources, so no Context is needed. For example, 8f dp at density
 * 2.75 gives 22f px.
 */
public val Float.dpToPx: Float get() = this * Resources.getSystem().displayMetrics.density

/**
 * toInt truncates the result: 3 dp at density 2.75 is 8.25, which becomes 8 px.
 */
public val Int.dpToPxInt: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

public fun Int.dpToPxInt(): Int = this.dpToPxInt

/**
 * getText keeps any styled spans in the resource, whereas getString would drop them.
 */
public fun Context.showToastRes(@StringRes stringRes: Int): Unit {
    showToast(getText(stringRes))
}

public fun Context.showToastText(text: String): Unit {
    showToast(text)
}
