/*
 * Creates a company through the account block and uses the tvCreate label to show progress. On
 * success it adds a 16dp success icon and message, waits 1.5 seconds, then forwards the returned
 * organizations to selectOrganization with the intent's login type. On failure it restores the
 * label text and passes the error to handleError.
 */
package app.company

import androidx.core.content.ContextCompat
import app.activity.handleError
import app.api.ApiException2
import app.files2.dpToPxInt
import app.service.findBlock
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.view.CenterTextView
import kotlinx.coroutines.delay

suspend fun CreateCompanyActivity.createCompanyCoroutine(
    name: String,
    creditCode: String,
    contactName: String,
    contactPhone: String
) {
    findViewById<CenterTextView>(R.id.tvCreate).text =
        ResourcesUtils.getString(R.string.app_createing)
    val blockAccount = findBlock(IBAccount::class.java)
    val result = blockAccount.createCompany(name, creditCode, contactName, contactPhone)

    if (result.isSuccess) {
        val drawable = ContextCompat.getDrawable(
            this@createCompanyCoroutine,
            R.drawable.ic_svg_tips_success
        )?.apply {
            // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds
            // variant, draws nothing for a drawable without bounds.
            setBounds(0, 0, 16.dpToPxInt, 16.dpToPxInt)
        }
        findViewById<CenterTextView>(R.id.tvCreate).setCompoundDrawables(drawable, null, null, null)
        findViewById<CenterTextView>(R.id.tvCreate).text =
            ResourcesUtils.getString(R.string.app_create_success_and_dump)
        // Keeps the success message visible for 1.5 seconds before moving on.
        delay(1500)
        selectOrganization(
            result.getData().organizations,
            intent.getStringExtra("login_type") ?: "phone"
        )
    } else {
        findViewById<CenterTextView>(R.id.tvCreate).text =
            ResourcesUtils.getString(R.string.created)
        val exception = result.error()
        handleError(exception)
        // Only this API error code also finishes the activity; any other error leaves it open.
        if (exception is ApiException2 && exception.code == "DuplicateFreeOfficialAccount") {
            finish()
        }
    }
}
