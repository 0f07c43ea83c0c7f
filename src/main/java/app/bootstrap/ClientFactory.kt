package app.bootstrap

import app.account.BeaconMonitor

/**
 * Builds a new BeaconMonitor per call, always passing ItemAdapter.
 */
class ClientFactory: () -> Any {
    override fun invoke(): Any = BeaconMonitor(ItemAdapter)

    companion object{
        val instance = ClientFactory()
    }
}
