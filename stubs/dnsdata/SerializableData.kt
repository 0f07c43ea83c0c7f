// Stand-in for the HTTP DNS SDK's cached-record type (dnsdata, an SDK-internal package as the code
// names it): what AppUtils.serialize/deserialize write and read with Java serialization.
package dnsdata

import java.io.Serializable

interface SerializableData : Serializable
