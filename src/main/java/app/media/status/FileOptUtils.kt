/*
 * Gates file operations on the server's audit results, and adds small preference and navigation
 * helpers. fetchDirectoryAuditStatus turns a server lookup into an AuditStatus, falling back to
 * (0, 0) whenever it cannot or should not ask. checkOperationAllowed then takes that status and
 * either runs the caller's callback or shows a toast. The virus code is checked first, and only
 * when it lets the operation through is the sensitive code checked. FileOptUtils exposes the same
 * helpers to callers that hold a possibly null Context.
 */
package app.media.status

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.env.AppEnv
import app.files2.showToastText
import app.lag.ServerConfig
import app.service.findBlock
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.widget.CommonFragmentActivity

suspend fun fetchDirectoryAuditStatus(
    ownerId: String,
    directoryPath: String,
    type: MediaType?,
    extra: Long?
): AuditStatus {
    // Directories return at once without a network call, and (0, 0) is the value every fallback in
    // this function uses.
    if (type == MediaType.dir) return AuditStatus(0, 0)
    // Load the configured server address on first use
    if (ServerConfig.serverUrl == null) {
        // The preference is read only while the cached value is null; once it is set, later calls
        // reuse it.
        ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
    }
    val server = ServerConfig.serverUrl
    // A configured server outside the public list is a private deployment
    val isPrivateServer = if (!server.isNullOrEmpty()) !AppEnv.publicServerList.contains(server) else false
    // A missing or empty server counts as public, so the audit lookup still runs.
    if (isPrivateServer) return AuditStatus(0, 0)
    return try {
        val fileOpt = findBlock(IBFileOpt::class.java)
        // Sends a one-item request and uses only the first entry of the reply; a failed or empty
        // reply gives (0, 0).
        val res = fileOpt.getDirectoryExtra(
            arrayListOf(
                DirectoryExtraInfoRequestItem(ownerId, directoryPath, extra)
            )
        )
        if (res.isSuccess && res.data.isNotEmpty()) {
            val info = res.data[0]
            AuditStatus(info.virusAuditStatus, info.sensitiveWordAuditStatus)
        } else {
            AuditStatus(0, 0)
        }
    } catch (e: Exception) {
        // Any exception, including one from findBlock, becomes (0, 0), the same value an unaudited
        // file gets.
        AuditStatus(0, 0)
    }
}

/**
 * callBack is crossinline because it is called inside the action lambda rather than directly in
 * this body.
 */
inline fun Context.checkOperationAllowed(
    state: AuditStatus,
    optType: FileAction,
    userId: String?,
    crossinline callBack: () -> Unit
) {
    // Second stage. Sensitive code 2 blocks download, share and authorized operations. It allows
    // preview only when the signed-in user id equals userId. Every other code runs callBack.
    val action = {
        when (state.sensitiveStatus) {
            0, 1 -> {
                callBack()
            }
            2 -> {
                if (optType == FileAction.DOWNLOAD || optType == FileAction.SHARE || optType == FileAction.AUTHORIZED) {
                    showToastText(this, "该文件存在风险，不支持${optType.type}")
                } else if (optType == FileAction.PREVIEW) {
                    val user = findBlock(IBAccount::class.java).ensureUserId()
                    if (user == userId) {
                        callBack()
                    } else {
                        showToastText(this, "文件正在加载，请稍后重试")
                    }
                } else {
                    callBack()
                }
            }
            3, 4 -> {
                callBack()
            }
            else -> {
                callBack()
            }
        }
    }
    // Example: virus code 3 with DOWNLOAD shows a toast and never reaches the sensitive check.
    // Virus code 1 with DOWNLOAD reaches it only for the owning user.
    when (state.virusStatus) {
        1 -> {
            if (optType == FileAction.DOWNLOAD) {
                val user = findBlock(IBAccount::class.java).ensureUserId()
                if (user == userId) {
                    action()
                } else {
                    showToastText(this, "文件正在加载，请稍后重试")
                }
            } else {
                action()
            }
        }
        0 -> {
            action()
        }
        3 -> {
            if (optType == FileAction.DOWNLOAD || optType == FileAction.SHARE || optType == FileAction.AUTHORIZED) {
                showToastText(this, "该文件存在风险，不支持${optType.type}")
            } else {
                action()
            }
        }
        4, 6 -> {
            // The warning does not block anything: the operation still goes on to the sensitive
            // check.
            showToastText(this, "文件未进行安全扫描，请谨慎操作")
            action()
        }
        2, 5 -> {
            action()
        }
        else -> {
            // Codes 2 and 5, and any unlisted code, pass straight to the sensitive check.
            action()
        }
    }
}

/**
 * Stores the value in the private "COSTransaction" preferences, where a null value removes the
 * key. commit writes synchronously before returning.
 */
fun Context.putTransactionValue(key: String, value: String?) {
    val sp = getSharedPreferences("COSTransaction", Context.MODE_PRIVATE)
    // Only one of these two run blocks executes, depending on whether value is null.
    value?.run { sp.edit().putString(key, value).commit() }
    value ?: run { sp.edit().remove(key).commit() }
}

fun Context.getTransactionValue(key: String): String? {
    val sp = getSharedPreferences("COSTransaction", Context.MODE_PRIVATE)
    // Returns null for a key that was never stored or was removed by a null put.
    return sp.getString(key, null)
}

fun Context.startFragmentActivity(fragmentName: String, bundle: Bundle?) {
    val intent = Intent(this, CommonFragmentActivity::class.java)
    bundle?.let { intent.putExtras(it) }
    // Passes the Class object itself, not the name; Class.forName throws ClassNotFoundException
    // for an unknown name before startActivity is reached.
    intent.putExtra("className", Class.forName(fragmentName))
    startActivity(intent)
}

/**
 * The helpers above in the static form that their callers use; a null context checks nothing.
 */
object FileOptUtils {
    suspend fun fetchDirectoryAuditStatus(ownerId: String, directoryPath: String, type: MediaType?, extra: Long?) =
        app.media.status.fetchDirectoryAuditStatus(ownerId, directoryPath, type, extra)

    inline fun checkOperationAllowed(ctx: Context?, result: AuditStatus, action: FileAction, owner: String?, crossinline callBack: () -> Unit) {
        ctx?.checkOperationAllowed(result, action, owner) { callBack() }
    }

    /**
     * These forward unchanged to the extension functions of the same name.
     */
    fun putTransactionValue(context: Context, key: String, value: String?) = context.putTransactionValue(key, value)
    fun getTransactionValue(context: Context, key: String) = context.getTransactionValue(key)
    fun startFragmentActivity(context: Context, fragmentName: String, bundle: Bundle?) = context.startFragmentActivity(fragmentName, bundle)
}
