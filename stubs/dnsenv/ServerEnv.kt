// Stand-in for the HTTP DNS SDK's server environment (dnsenv, an SDK-internal package as the code
// names it): the host that AppUtils fills into the HTTP DNS request URL; it points at this machine.
package dnsenv

class ServerEnv(val host: String) {
    companion object {
        var current = ServerEnv("localhost")
    }
}
