// Stand-in for OkGo 3.x (com.lzy.okgo.https.HttpsUtils): TLS that trusts the certificates read from a stream.
package com.lzy.okgo.https

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpsUtils {
    class SSLParams(val sSLSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    /**
     * This takes one stream, where the library's method accepts any number of certificate streams.
     */
    fun getSslSocketFactory(certificates: InputStream): SSLParams {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null, null)
        certificates.use {
            CertificateFactory.getInstance("X.509").generateCertificates(it)
                .forEachIndexed { i, cert -> keyStore.setCertificateEntry("cert$i", cert) }
        }
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        val trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustManager), null)
        return SSLParams(context.socketFactory, trustManager)
    }
}
