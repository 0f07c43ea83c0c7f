/*
 * Fills the video fragment's watermark fields from the organization and the user profile.
 * Organization settings are fetched once. The profile flow is then collected, and each emission
 * updates the nickname and phone suffix and redraws the watermark, so loadInfo suspends for as
 * long as that flow emits.
 */
package app.preview2

import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.OrganizationInfo
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment
import app.service.findBlock
import kotlinx.coroutines.flow.FlowCollector

class TPVideoInfoLoader(
    private val fragment: TPVideoFragment
) {

    suspend fun loadInfo() {
        val organizationResult = findBlock(IBOrganization::class.java).getOrganizationInfo()
        if (organizationResult.isSuccess()) {
            val orgInfo = organizationResult.getData<OrganizationInfo>()
            val watermarkOptions = orgInfo.extensionData.watermarkOptions
            // When the request fails or has no watermark options, the fragment keeps its existing
            // enabled flag and type.
            if (watermarkOptions != null) {
                fragment.watermarkEnabled = watermarkOptions.enablePreviewWatermark
            }
            if (watermarkOptions != null) {
                fragment.watermarkType = watermarkOptions.previewWatermarkType
            }
        }
        // Calling toString on a null name yields the text "null".
        fragment.watermarkOrgName = findBlock(IBOrganization::class.java).currentOrganization?.name.toString()
        findBlock(IBProfile::class.java).userProfileFlow.collect(ProfileCollector(fragment))
    }

    private class ProfileCollector(private val fragment: TPVideoFragment) : FlowCollector<UserProfile?> {
        override suspend fun emit(value: UserProfile?) {
            fragment.watermarkNickname = value?.nickname.toString()
            val length = value?.phoneNumber?.length
            // Keeps only the last four characters. For example, length 11 gives substring(7, 11).
            // Numbers of four characters or fewer leave the previous value in place.
            if (length != null && length > 4) {
                val phone = value!!.phoneNumber!!
                fragment.watermarkPhone = phone.substring(length - 4, length)
            }
            fragment.updateWatermark()
        }
    }
}
