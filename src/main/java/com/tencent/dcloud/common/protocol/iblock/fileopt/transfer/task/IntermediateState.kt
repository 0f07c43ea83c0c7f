/*
 * Counts progress through a fixed number of steps: currentState starts at initState, and each
 * stepIn call adds one, with endState marking the final step.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

class IntermediateState(
    initState: Int,
    val endState: Int,
) {
    var currentState: Int = initState
        private set

    override fun toString()="$currentState$endState"

    fun stepIn(){
        currentState+=1
    }

    companion object {
        private val Invalid  = IntermediateState(0, 0)
        private val OneStep  = IntermediateState(1, 1)

        val invalid: IntermediateState
            get() = Invalid

        val oneStep: IntermediateState
            get() = OneStep
    }
}
