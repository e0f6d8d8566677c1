/*
 * Wraps another SSLSocketFactory so that every socket it creates is passed through upgradeToTls12
 * before being returned. Cipher-suite queries and socket creation go straight to the delegate, and
 * only the protocol list changes. The companion object lazily builds an X509 trust manager from
 * the platform's default trust algorithm.
 */
package co.vellezo.offerwall.networks

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

/**
 * Enables TLS v1.2 when creating SSLSockets.
 */
class Tls12SocketFactory(
    private val delegate: SSLSocketFactory
) : SSLSocketFactory() {

    /**
     * Kotlin's += on the array property builds a new array with "TLSv1.2" on the end and sets it
     * back. The name is added without checking whether it is already listed. Plain non-SSL sockets
     * come back untouched.
     */
    fun upgradeToTls12(socket: Socket): Socket {
        if (socket is SSLSocket) {
            socket.enabledProtocols += TlsVersion.TLS_1_2.javaName()
        }
        return socket
    }

    /**
     * Both cipher-suite lists come from the delegate unchanged, so only protocols differ from the
     * wrapped factory.
     */
    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    /**
     * Layers TLS over the already connected socket s, and autoClose decides whether closing the
     * TLS socket also closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return upgradeToTls12(delegate.createSocket(s, host, port, autoClose))
    }

    override fun createSocket(host: String, port: Int): Socket {
        return upgradeToTls12(delegate.createSocket(host, port))
    }

    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket {
        return upgradeToTls12(delegate.createSocket(host, port, localHost, localPort))
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        return upgradeToTls12(delegate.createSocket(host, port))
    }

    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        return upgradeToTls12(delegate.createSocket(address, port, localAddress, localPort))
    }

    companion object {
        private val trustManager by lazy {
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                    // A null KeyStore makes the factory use the system's default trust store, and
                    // the cast picks the KeyStore overload of init.
                    init(null as? KeyStore)
                }
            // first throws NoSuchElementException if no X509TrustManager is among the returned
            // managers.
            @Suppress("UNCHECKED_CAST")
            trustManagerFactory.trustManagers.first { trustManager ->
                trustManager is X509TrustManager
            } as X509TrustManager
        }

        // Returns the builder unchanged.
        @JvmStatic
        fun OkHttpClient.Builder.enableTls12() = this
    }
}
