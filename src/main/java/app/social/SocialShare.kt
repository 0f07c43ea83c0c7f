package app.social

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.files2.showToastText

/**
 * Shares a link page to the chat apps by a plain text share intent to each app's package; the
 * apps' own share SDKs are not in the build, so the title, description and link go as text and
 * the image and WeChat scene are not passed on.
 */
object SocialShare {
    private const val WECHAT = "com.tencent.mm"
    private const val WEWORK = "com.tencent.wework"
    private const val QQ = "com.tencent.mobileqq"

    fun shareToWechat(context: Context, url: String, title: String, desc: String, imgUrl: String, scene: Int) =
        share(context, WECHAT, url, title, desc)

    fun shareToWework(context: Context, url: String, title: String, desc: String, thumbUrl: String) =
        share(context, WEWORK, url, title, desc)

    fun shareToQQ(context: Context, url: String, title: String, desc: String, imgUrl: String) =
        share(context, QQ, url, title, desc)

    private fun share(context: Context, pkg: String, url: String, title: String, desc: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .setPackage(pkg)
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, "$title\n$desc\n$url")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToastText(context, "未安装该应用")
        }
    }
}
