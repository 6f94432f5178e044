package com.velrivik.tsmart.utils

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Builds the TLS context of the cloud requests.
 */
object SSLContextGenerator {

    /**
     * A TLS context that trusts the servers whose certificate chains to a CA of the platform
     * trust store.
     */
    fun trustServer(): SSLContext {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        val context = SSLContext.getInstance("TLS")
        context.init(null, factory.trustManagers, SecureRandom())
        return context
    }
}
