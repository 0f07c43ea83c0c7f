/*
 * A list callback that ignores its argument and does nothing.
 */
package com.tencent.dcloud.block.organization.orgstructure

object EmptyListCallback : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {}
}
