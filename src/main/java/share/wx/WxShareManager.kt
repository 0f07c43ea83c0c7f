/*
 * Fetches the IWXAPI instance from the IBAccount block once, during construction, and keeps it in
 * a private field.
 */
package share.wx

import android.content.Context
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.mm.opensdk.openapi.IWXAPI

class WxShareManager(val context: Context) {
    private val tag = "WxShare"
    private val wxApi: IWXAPI

    init {
        wxApi = findBlock(IBAccount::class.java).wxApi
    }
}
