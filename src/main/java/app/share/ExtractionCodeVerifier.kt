/*
 * Checks an extraction code for a share by passing the share id, as a number, and the code to the
 * SMH user collection, returning its verdict.
 */
package app.share

import android.content.Context
import app.remote.events.UserLoader
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.VerifyShareExtractionCodeResult

class ExtractionCodeVerifier(
    private val sharedId: String,
    private val extractionCode: String
) : UserLoader<VerifyShareExtractionCodeResult> {

    override suspend fun load(context: Context, collection: SMHUserCollection): VerifyShareExtractionCodeResult {
        // toLong throws NumberFormatException for a non-numeric sharedId, before any remote call.
        return collection.verifyShareExtractionCode(sharedId.toLong(), extractionCode)
    }
}
