/*
 * Looks up the IBOrganization block through findBlock and calls its getOrganizationInfo, while
 * load itself returns nothing.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

internal class OrganizationInfoLoader {

    suspend fun load() {
        val organization = findBlock(IBOrganization::class.java)
        organization.getOrganizationInfo()
    }
}
