package app.bootstrap

import app.account.BeaconMonitor

/**
 * Builds a new BeaconMonitor per call, always passing ItemAdapter.instance.
 */
class ClientFactory: () -> Any {
    override fun invoke(): Any = BeaconMonitor(ItemAdapter.instance)

    companion object{
        val instance = ClientFactory()
    }
}
