// Server stand-in (stubs/server): stands in for the app's server. It listens on the loopback
// only: plain HTTP for the API host, TLS (with a certificate made at start, which the JVM is made
// to trust as a device trusts its server's) for the storage host. Routes: CoreRoutes, FileRoutes,
// AuthorityRoutes, ShareRoutes, in that order.
package server

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object StandInServer {
    lateinit var state: ServerState
        private set

    private var http: MockWebServer? = null
    private var tls: MockWebServer? = null

    /** The API base address, e.g. "http://127.0.0.1:PORT". */
    var baseUrl: String = ""
        private set

    /** The storage host's base address, "https://127.0.0.1:PORT". */
    var storageUrl: String = ""
        private set

    private val dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = try {
            synchronized(state) {
                CoreRoutes.handle(state, request)
                    ?: FileRoutes.handle(state, request)
                    ?: AuthorityRoutes.handle(state, request)
                    ?: ShareRoutes.handle(state, request)
                    ?: error(404, "NoSuchRoute", "No route for ${request.method} ${request.path}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            error(500, "InternalError", e.toString())
        }
    }

    /** Starts the stand-in (once) and returns the API base address. */
    @Synchronized
    fun start(): String {
        if (http != null) return baseUrl
        state = ServerState.load()
        val loopback = InetAddress.getByName("127.0.0.1")
        val certificate = HeldCertificate.Builder()
            .commonName("127.0.0.1")
            .addSubjectAlternativeName("127.0.0.1")
            .addSubjectAlternativeName("localhost")
            .build()
        trust(certificate.certificate)
        val serverCertificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        tls = MockWebServer().apply {
            useHttps(serverCertificates.sslSocketFactory(), false)
            dispatcher = this@StandInServer.dispatcher
            start(loopback, 0)
        }
        http = MockWebServer().apply {
            dispatcher = this@StandInServer.dispatcher
            start(loopback, 0)
        }
        baseUrl = "http://127.0.0.1:${http!!.port}"
        storageUrl = "https://127.0.0.1:${tls!!.port}"
        println("Stand-in server: API $baseUrl, storage $storageUrl")
        state.issueQrCode()
        return baseUrl
    }

    @Synchronized
    fun stop() {
        http?.shutdown()
        tls?.shutdown()
        http = null
        tls = null
    }

    /**
     * Makes the JVM trust the stand-in's certificate beside the usual ones: a trust store file
     * that the default TrustManagerFactory reads, and the default SSLContext.
     */
    private fun trust(certificate: X509Certificate) {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        val defaults = factory.trustManagers.filterIsInstance<X509TrustManager>().flatMap { it.acceptedIssuers.toList() }
        val store = KeyStore.getInstance("PKCS12")
        store.load(null, null)
        defaults.forEachIndexed { i, cert -> store.setCertificateEntry("ca$i", cert) }
        store.setCertificateEntry("standin", certificate)
        val password = "standin"
        val file = File.createTempFile("standin-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, password.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val trusting = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trusting.init(store)
        val context = SSLContext.getInstance("TLS")
        context.init(null, trusting.trustManagers, null)
        SSLContext.setDefault(context)
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
    }
}
