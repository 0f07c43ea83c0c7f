/*
 * Builds a fixed set of three share targets and sends content to one of them through an
 * ACTION_SEND intent. loadShareTargets fills targetCache and returns display items under the same
 * key, which is the package name followed by the label. shareTo looks a target up by that key, so
 * it only works after loadShareTargets has run and only when given the same label that the item
 * carries. typeSys decides whether content is treated as an image file path or as plain text.
 */
package app.share4

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.appcompat.content.res.AppCompatResources
import com.tencent.cofile.R
import com.tencent.dcloud.base.DeviceUtils
import com.tencent.dcloud.base.ResourcesUtils
import java.io.File
import app.files2.showToastText
import app.bootstrap.getUriForFile

class SystemShareHelper(
    private val mContext: Context,
    var typeSys: ContentType
) {
    /**
     * Keyed by package name plus label. It is cleared and refilled on each loadShareTargets call.
     */
    private val targetCache = HashMap<String, ResolveInfo>()

    fun loadShareTargets(): HashMap<String, SysShareItem> {
        val result = HashMap<String, SysShareItem>()
        targetCache.clear()
        val wechatInfo =  ResolveInfo()
        wechatInfo.activityInfo = ActivityInfo().apply {
            packageName = "com.tencent.mm"
        }
        val appLabel = ResourcesUtils.getString(R.string.wechat_share)
        val appIcon = AppCompatResources.getDrawable(mContext, R.drawable.ic_svg_wechat_share)

        targetCache[wechatInfo.activityInfo.packageName + appLabel] = wechatInfo
        // A target whose icon fails to load is still cached, but it is left out of the returned
        // items, so it cannot be picked from the list.
        appIcon?.let {
            result[wechatInfo.activityInfo.packageName + appLabel] = SysShareItem(
                packageName = wechatInfo.activityInfo.packageName,
                appName = appLabel,
                appIcon = it
            )
        }

        val qqInfo =  ResolveInfo()
        qqInfo.activityInfo = ActivityInfo().apply {
            packageName = "com.tencent.mobileqq"
        }
        val qqLabel = ResourcesUtils.getString(R.string.qq_share)
        val qqIcon = AppCompatResources.getDrawable(mContext, R.drawable.ic_svg_qq_share)

        targetCache[qqInfo.activityInfo.packageName + qqLabel] = qqInfo
        qqIcon?.let {
            result[qqInfo.activityInfo.packageName + qqLabel] = SysShareItem(
                packageName = qqInfo.activityInfo.packageName,
                appName = qqLabel,
                appIcon = it
            )
        }

        val wechatWorkInfo =  ResolveInfo()
        wechatWorkInfo.activityInfo = ActivityInfo().apply {
            packageName = "com.tencent.wework"
        }
        val wxWorkLabel = ResourcesUtils.getString(R.string.wechat_work_share)
        val wxWorkIcon = AppCompatResources.getDrawable(mContext, R.drawable.ic_wechat_work_share)

        targetCache[wechatWorkInfo.activityInfo.packageName + wxWorkLabel] = wechatWorkInfo
        wxWorkIcon?.let {
            result[wechatWorkInfo.activityInfo.packageName + wxWorkLabel] = SysShareItem(
                packageName = wechatWorkInfo.activityInfo.packageName,
                appName = wxWorkLabel,
                appIcon = it
            )
        }

        return result
    }

    fun shareTo(packageName:String, name: String, content: String) {

        // copy_pkg skips the install check. Any other package that is not installed gets a toast
        // naming the app, and nothing is sent.
        if (packageName != "copy_pkg" && !DeviceUtils.isPkgInstall(mContext, packageName)) {
            showToastText(mContext, "${name}未安装,请安装后使用")
            return
        }

        // A key that loadShareTargets did not add makes this return without any message.
        val targetInfo = targetCache[packageName+name] ?: return
        val intent = Intent(Intent.ACTION_SEND)

        // An image is sent as the app's FileProvider Uri for the content path, readable by the
        // target. Any other content type sends an intent with neither a type nor extras.
        when (typeSys) {
            ContentType.Image -> {
                intent.type = "image/*"
                val imageUri = File(content).getUriForFile(mContext)
                intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            ContentType.Text -> {
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, content)
            }
            else -> {}
        }
        // NEW_TASK allows the start to work from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Setting the package sends the intent straight to that app instead of showing a chooser.
        intent.setPackage(targetInfo.activityInfo.packageName)

        try {
            mContext.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
