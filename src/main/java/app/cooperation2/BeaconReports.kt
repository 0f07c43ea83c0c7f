package app.cooperation2

import app.service.BeaconReporter

/**
 * Builds a Beacon report with the parameters that [block] puts.
 */
fun reporter(block: BeaconReporter.() -> Unit): BeaconReporter = BeaconReporter().apply(block)

/**
 * Sends the report as event [code].
 */
infix fun BeaconReporter.reportEvent(code: String) = sendEvent(code)
