/*
 * Turns error codes, messages and throwables into text the user sees, mostly as toasts and, for
 * some codes, as blocking dialogs. An error code is used as the name of a string resource, so a
 * code with no matching resource falls back to the server's message. handleError sorts a throwable
 * by its type and hands it to showErrorCode, to showThrowable or to a direct resource lookup.
 * showErrorCode also runs follow-up work that depends on the code, such as beacon reports and
 * logout, whether or not a resource matched.
 */
package app.activity

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.deviceinfo.ActivityStack
import app.deviceinfo.NetworkStateTracker
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.env.AppEnv
import app.files2.showToastRes
import app.files2.showToastText
import app.lag.ServerConfig
import app.log.Logger2
import app.service.AsyncExecutors
import app.service.BeaconReporter
import app.service.findBlock
import app.sync.MessageException
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import kotlinx.coroutines.launch
import app.api.ApiException
import app.api.ApiException2
import app.exception.BusinessException

/**
 * Returns display text without showing it. A null code means a client-side failure: offline, or a
 * message containing one of the listed java.net exception names, gives the shared network-error
 * string. Otherwise the raw message is returned, and it may be null.
 */
fun Context.getErrorText(errorCode: String?, errorMessage: String?): String? {
    Logger2.warnTagged("ErrorMsg", "errorCode=$errorCode errorMessage=$errorMessage")
    if (errorCode == null) {
        val netStateInfo = NetworkStateTracker.getCurrentState()
        return when {
            !netStateInfo.isConnected() -> ResourcesUtils.getString(R.string.widget_net_error)
            errorMessage?.contains("java.net.UnknownHostException") == true -> ResourcesUtils.getString(R.string.widget_net_error)
            errorMessage?.contains("java.net.ConnectException") == true -> ResourcesUtils.getString(R.string.widget_net_error)
            errorMessage?.contains("java.net.SocketTimeout") == true -> ResourcesUtils.getString(R.string.widget_net_error)
            else -> errorMessage
        }
    }
    // getIdentifier returns 0 when no string resource has this name. A code of " SSOWayNotFound "
    // is trimmed first, so it still matches the resource SSOWayNotFound.
    val textId = resources.getIdentifier(errorCode.trim(), "string", packageName)
    if (textId != 0) {
        return getString(textId)
    } else {
        return errorMessage
    }
}

/**
 * A null throwable shows nothing. The order of the checks matters: ApiException2 is tested inside
 * the BusinessException branch, so any other BusinessException goes to showThrowable.
 */
fun Context.handleError(throwable: Throwable?) {
    throwable?.let {
        if (it is BusinessException) {
            if (it is ApiException2) {
                it.apply {
                    showErrorCode(
                        context = this@handleError,
                        errorCode = code,
                        errorMessage = errorMessage,
                        message = it.message
                    )
                }
            } else {
                showThrowable(it)
            }
        } else if (it is MessageException) {
            it.apply {
                // MessageException carries no code, so showErrorCode only toasts its message, if
                // there is one.
                showErrorCode(this@handleError, null, errorMessage = it.message)
            }
        } else if (it is ApiException) {
            it.apply {
                Logger2.warnTagged("ErrorMsg", "errorCode=${it.code} message=${it.message}")
                // Same resource-by-code lookup as getErrorText. When it matches, only the resource
                // text is shown and the exception message is skipped.
                val textId = resources.getIdentifier(code.trim(), "string", packageName)
                if (textId != 0) {
                    showToastRes(textId)
                    return@apply
                }
                it.message?.let { msg ->
                    showToastText(msg)
                }
            }
        } else {
            showThrowable(it)
        }
    }
}

fun Context.showThrowable(it: Throwable?) {
    // Coroutine cancellations are recognised by class simple name or by either spelling of the
    // cancel message and show no toast.
    if(it?.javaClass?.simpleName != "JobCancellationException" && it?.message != "Job was canceled" &&
        it?.message != "Job was cancelled") {
        // Messages that name an unknown host or a refused connection show the generic
        // network-error string instead of the raw text. A null message shows nothing.
        if(it?.message?.contains("java.net.UnknownHostException") == true)  {
            it.message?.apply {
                showToastRes(R.string.widget_net_error)
            }
        } else if(it?.message?.contains("java.net.ConnectException") == true) {
            it.message?.apply {
                showToastRes(R.string.widget_net_error)
            }
        } else {
            it?.message?.apply {
                showToastText(this)
            }
        }
    }
}

/**
 * The order of steps is fixed: first the allowlist special case, then the resource-based display,
 * then the code-specific side effects at the end, which run even when no resource matched.
 */
fun showErrorCode(
    context: Context,
    errorCode: String?,
    errorMessage: String? = null,
    message: String? = null
) {
    Logger2.warnTagged("ErrorMsg", "errorCode=$errorCode errorMessage=$errorMessage message=$message")
    // With no code, the second message is shown only when errorMessage is non-null, so message
    // alone is never shown here.
    if (errorCode == null) {
        errorMessage?.apply {
            context.showToastText(this)
            message?.apply {
                context.showToastText(this)
            }
        }
        return
    }
    if(errorCode == "PhoneNumberNotInAllowlist") {
        // Loads the server URL from the stored "server" preference when it has not been set yet,
        // with an empty default.
        if (ServerConfig.serverUrl == null) {
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
        }
        val server = ServerConfig.serverUrl
        val serverList = AppEnv.publicServerList
        // True only when a server is set and it is not one of the public servers. In that case the
        // fixed message replaces all later handling, including the resource lookup.
        val isInList = !server.isNullOrEmpty() && !serverList.contains(server)
        if (isInList) {
            val errorMsg = "当前号码未加入企业，请检查账号信息或联系企业管理员添加成员身份"
            context.showToastText(errorMsg)
            return
        }
    }
    val textId = context.resources.getIdentifier(errorCode.trim(), "string", context.packageName)
    if (textId != 0) {
        when(errorCode) {
            "IpIsNotAllowed" -> {
                // A dialog needs a top activity. If there is none, nothing is shown for this code.
                // The cast requires that activity to be a FragmentActivity.
                val activity = ActivityStack.getTopActivity()
                if (activity != null) {
                    val confirmDialog = ConfirmDialog()
                    confirmDialog.configure(
                        ResourcesUtils.getString(R.string.widget_ip_limit_tips),
                        context.getString(textId),
                        "",
                        ResourcesUtils.getString(R.string.confirm),
                        contentVisible = true,
                        cancelVisible = false
                    )
                    // Not cancelable and no cancel button, so the only way out is confirm, which
                    // logs the account out.
                    confirmDialog.isCancelable = false
                    confirmDialog.showWithListener(
                        (activity as FragmentActivity).supportFragmentManager,
                        "IpIsNotAllowed",
                        object : DialogCallback {
                            override fun onConfirm() {
                                AsyncExecutors.scope.launch {
                                    findBlock(IBAccount::class.java).logout()
                                }
                            }

                            override fun onResult(result: Boolean) {
                            }
                        }
                    )
                }
            }
            "SSOWayNotFound" -> {
                val activity = ActivityStack.getTopActivity()
                if (activity != null) {
                    val confirmDialog = ConfirmDialog()
                    confirmDialog.configure(
                        ResourcesUtils.getString(R.string.tip),
                        context.getString(textId),
                        "",
                        ResourcesUtils.getString(R.string.confirm),
                        contentVisible = true,
                        cancelVisible = false,
                        confirmColor = R.color.colorAccent
                    )
                    confirmDialog.isCancelable = false
                    // Plain show with no listener: confirming only dismisses the dialog.
                    confirmDialog.show(
                        (activity as FragmentActivity).supportFragmentManager,
                        "SSOWayNotFound"
                    )
                }
            }
            else -> {
                context.showToastRes(textId)
            }
        }
    } else if(errorMessage != null) {
        context.showToastText(errorMessage)
        if(message != null) {
            context.showToastText(message)
        }
    }
    // Runs for every non-null code apart from the allowlist early return. IpIsNotAllowed sends a
    // beacon event whose arguments depend on whether the top activity's class is named
    // LoginActivity.
    when(errorCode) {
        "IpIsNotAllowed" -> {
            val activity: Activity? = ActivityStack.getTopActivity()
            if (activity != null) {
                if (activity.javaClass.simpleName == "LoginActivity") {
                    BeaconReporter.report(
                        "type",
                        "main_page",
                        "login_limit",
                        0
                    )
                } else {
                    BeaconReporter.report(
                        "type",
                        "kick_out",
                        "login_limit",
                        3000
                    )
                }
            }
        }
        "UserNotAllowed", "OrganizationUserUnderDeregister" -> {
            // These codes force a logout in the background scope without waiting for the toast or
            // dialog.
            AsyncExecutors.scope.launch {
                findBlock(IBAccount::class.java).logout()
            }
        }
        else -> {

        }
    }
}
