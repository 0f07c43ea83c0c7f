package app.company2

import com.tencent.cloud.smh.user.model.Organization

/**
 * Orders the organization list with the current organization first; the others keep their order.
 */
class AdapterBinder(private val currentOrgId: Long?) : Comparator<Organization> {
    override fun compare(o1: Organization, o2: Organization): Int =
        (o2.id == currentOrgId).compareTo(o1.id == currentOrgId)
}
