/*
 * Wraps an SSLSocketFactory from a "TLS" SSLContext that checks server certificates through
 * SystemTrustManager. After each socket is created, it sets the socket's enabled protocols to a
 * list chosen once from the Android SDK level. The constructor builds the context, and every
 * createSocket overload forwards to the delegate, then passes the result through
 * enableTLSOnSocket. Cipher suite queries go to the delegate unchanged, and the protocol list is
 * static, so all instances share it.
 */
package com.pelvobex.download.stream;

import android.os.Build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * @Desc : 开启TLS 版本支持
 */
public final class TLSSocketFactory
        extends SSLSocketFactory {
    /**
     * Exists only to build the trust-manager array that the constructor passes to SSLContext.init.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Filled by the static block at the end of the class and applied to every SSL socket this
     * factory returns.
     */
    private static final String[] PROTOCOL_ARRAY;
    /**
     * Does the real socket creation; this class only changes protocols afterwards.
     */
    private final SSLSocketFactory delegate;

    public TLSSocketFactory()
            throws KeyManagementException, NoSuchAlgorithmException {
        // Each instance gets its own context, with no key managers passed, SystemTrustManager for
        // server checks, and a new SecureRandom.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, Companion.getTrustManagers(Companion), new SecureRandom());
        Intrinsics.checkNotNullExpressionValue(sslContext, "context");
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        Intrinsics.checkNotNullExpressionValue(socketFactory, "context.socketFactory");
        this.delegate = socketFactory;
    }

    /**
     * Only SSLSocket instances are changed; null or plain sockets are returned as they are. If
     * setEnabledProtocols rejects a protocol the platform lacks, the error is swallowed and the
     * socket keeps its default protocols.
     */
    private final Socket enableTLSOnSocket(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            try {
                ((SSLSocket) socket).setEnabledProtocols(PROTOCOL_ARRAY);
            } catch (Exception e) {
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        Intrinsics.checkNotNullParameter(socket, "s");
        Intrinsics.checkNotNullParameter(host, "host");
        // The layered form wraps a socket that is already connected; autoClose decides whether
        // closing the returned socket also closes the underlying one.
        Socket createSocket = this.delegate.createSocket(socket, host, port, autoClose);
        Intrinsics.checkNotNullExpressionValue(createSocket, "delegate.createSocket(s, host, port, autoClose)");
        return enableTLSOnSocket(createSocket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are never changed; only the enabled protocols differ from the delegate.
        String[] defaultCipherSuites = this.delegate.getDefaultCipherSuites();
        Intrinsics.checkNotNullExpressionValue(defaultCipherSuites, "delegate.defaultCipherSuites");
        return defaultCipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        String[] supportedCipherSuites = this.delegate.getSupportedCipherSuites();
        Intrinsics.checkNotNullExpressionValue(supportedCipherSuites, "delegate.supportedCipherSuites");
        return supportedCipherSuites;
    }

    /**
     * Same forward-then-patch pattern as every other overload, so a socket from any entry point
     * gets the protocol list.
     */
    @Override
    public Socket createSocket(String host, int port)
            throws IOException {
        Intrinsics.checkNotNullParameter(host, "host");
        Socket createSocket = this.delegate.createSocket(host, port);
        Intrinsics.checkNotNullExpressionValue(createSocket, "delegate.createSocket(host, port)");
        return enableTLSOnSocket(createSocket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(localHost, "localHost");
        Socket createSocket = this.delegate.createSocket(host, port, localHost, localPort);
        Intrinsics.checkNotNullExpressionValue(createSocket, "delegate.createSocket(ho\u2026               localPort)");
        return enableTLSOnSocket(createSocket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port)
            throws IOException {
        Intrinsics.checkNotNullParameter(host, "host");
        Socket createSocket = this.delegate.createSocket(host, port);
        Intrinsics.checkNotNullExpressionValue(createSocket, "delegate.createSocket(host, port)");
        return enableTLSOnSocket(createSocket);
    }

    @Override
    public Socket createSocket(InetAddress address,
                               int port,
                               InetAddress localAddress,
                               int localPort)
            throws IOException {
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(localAddress, "localAddress");
        Socket createSocket = this.delegate.createSocket(address, port, localAddress, localPort);
        Intrinsics.checkNotNullExpressionValue(createSocket, "delegate.createSocket(ad\u2026 localAddress, localPort)");
        return enableTLSOnSocket(createSocket);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridge the constructor uses to reach the instance method on the shared Companion.
         */
        public static final  TrustManager[] getTrustManagers(Companion companion) {
            return companion.createTrustManagers();
        }

        public final TrustManager[] createTrustManagers() {
            // Returns a new one-element array on each call, so each factory instance gets its own
            // SystemTrustManager.
            return new TrustManager[]{new SystemTrustManager()};
        }
    }

    static {
        String[] protocols;
        // For example, SDK_INT 26 or 21 both end with TLSv1, TLSv1.1 and TLSv1.2, while anything
        // below JELLY_BEAN (16) gets only TLSv1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            protocols = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            protocols = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};
        } else {
            protocols = new String[]{"TLSv1"};
        }
        PROTOCOL_ARRAY = protocols;
    }
}
