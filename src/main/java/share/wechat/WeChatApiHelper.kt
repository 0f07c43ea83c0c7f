/*
 * Chooses WeChatHostWwApi when the app's package name equals "com.tencent.mm", otherwise
 * StandaloneWwApi, and initializes it once at construction.
 */
package share.wechat

import android.content.Context
import android.text.TextUtils
import wwapi.StandaloneWwApi
import wwapi.WeChatHostWwApi
import wwapi.WwApi

class WeChatApiHelper(
    val appContext: Context
) {

    var wwApi: WwApi

    init {
        wwApi = if (TextUtils.equals(appContext.packageName, "com.tencent.mm")) {
            WeChatHostWwApi(appContext)
        } else {
            StandaloneWwApi(appContext)
        }
        wwApi.initialize()
    }

}
