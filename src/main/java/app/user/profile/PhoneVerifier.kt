/*
 * Submits a phone number and its verification code to the server. Only after that call returns
 * does it save the country code and number to the local ProfileDao, so a throw leaves the stored
 * phone unchanged.
 */
package app.user.profile

import android.content.Context
import com.tencent.cloud.smh.user.SMHUserCollection
import app.remote.events.UserLoader
import user.profile.db.ProfileDao

class PhoneVerifier(
    private val userId: String,
    private val uid: Long,
    private val countryCode: String,
    private val phoneNumber: String,
    private val code: String,
    private val dao: ProfileDao,
) : UserLoader<Unit> {
    override suspend fun load(
        context: Context,
        collection: SMHUserCollection,
    ) {
        collection.updatePhoneVerifyCode(countryCode, phoneNumber, code)
        dao.updatePhone(userId, uid, countryCode, phoneNumber)
    }
}
