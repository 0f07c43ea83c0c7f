/*
 * Builds one SLA event from a code and its parameters and logs its code. It then hands the event
 * to the shared sender as a one-item list with the flag set to true.
 */
package sla.report

import com.tencent.rmonitor.common.logger.Logger
import sla.SlaEvent
import sla.SlaEventSender

/**
 * SLA事件上报器
 * */
object SlaEventReporter {

    /**
     * 事件使用同步上报
     */
    fun reportSync(eventCode: String, args: Array<String>) {
        val eventRquest = SlaEvent(eventCode)
        eventRquest.setParams(args)
        val eventSender = SlaEventSender.getInstance()
        Logger.f.d("RMonitor_sla_AttaEventReporter", "reportSync , eventCode:"
                + eventRquest.eventCode)
        eventSender.report(arrayListOf(eventRquest), true)
    }

}
