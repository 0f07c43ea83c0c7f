/*
 * Predicate matching members whose id equals the target member's id.
 */
package app.item.merge

import app.member.MemberViewData

class SameIdFilter(private val target: MemberViewData) : (MemberViewData) -> Boolean {
    override fun invoke(f: MemberViewData): Boolean {
        return f.id == target.id
    }
}
