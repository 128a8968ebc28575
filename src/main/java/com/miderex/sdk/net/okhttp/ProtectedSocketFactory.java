/*
 * Process-wide SocketFactory that builds every socket as a ProtectedSocket and logs the target of
 * each addressed request. Companion.getInstance creates the single instance lazily under a class
 * lock. The constructor launches a main-thread coroutine that subscribes to NetworkRepository's
 * network LiveData and copies each delivered Network into the network field. The createSocket
 * overloads log, then pass their arguments unchanged to the matching ProtectedSocket constructor,
 * while createProtectedSocket passes a single flag.
 */
package com.miderex.sdk.net.okhttp;

import android.net.Network;

import androidx.lifecycle.Observer;

import app.sdk.common.log.LogUtils;
import app.sdk.net.protect.socket.ProtectedSocket;

import com.miderex.sdk.net.NetworkRepository;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import support.logging.text.net.protect.NetworkLog;

public final class ProtectedSocketFactory extends SocketFactory {
    /**
     * Static setter so the observer created in the constructor's coroutine can write the field.
     */
    public static final void setNetwork(ProtectedSocketFactory factory, Network network) {
        factory.network = network;
    }

    /**
     * Stays null until the main-thread coroutine has registered its observer and LiveData has
     * delivered a value.
     */
    public Network network;

    public static final ProtectedSocketFactory.Companion Companion = new ProtectedSocketFactory.Companion((DefaultConstructorMarker) null);
    /**
     * Written only through setInstance; Companion.getInstance fills it on first use.
     */
    public static ProtectedSocketFactory instance;

    public static final ProtectedSocketFactory getInstance() {
        return ProtectedSocketFactory.instance;
    }

    public static final void setInstance(ProtectedSocketFactory instance) {
        ProtectedSocketFactory.instance = instance;
    }

    public static final class Companion {

        public final ProtectedSocketFactory getInstance() {
            // Double-checked creation: the unlocked check skips the lock once an instance exists,
            // and the locked re-check stops two racing threads from both constructing one.
            if (ProtectedSocketFactory.getInstance() == null) {
                synchronized (ProtectedSocketFactory.class) {
                    if (ProtectedSocketFactory.getInstance() == null) {
                        // Construction launches the observer coroutine, so the first getInstance
                        // call also starts network tracking.
                        ProtectedSocketFactory.setInstance(new ProtectedSocketFactory((DefaultConstructorMarker) null));
                    }
                }
            }
            ProtectedSocketFactory factory = ProtectedSocketFactory.getInstance();
            // Null here would need setInstance(null) to run concurrently; the method then throws
            // instead of returning null.
            if (factory == null) {
                throw new NullPointerException();
            }
            return factory;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Socket createSocket() {
        // Returns an unconnected socket for the caller to connect, and writes no log line.
        return new ProtectedSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The message is a lambda object, so the string is built only when it is invoked.
        LogUtils.d("protected", new HostPortLog(host, port));
        return new ProtectedSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        LogUtils.d("protected", new AddressPortLog(address, port));
        return new ProtectedSocket(address, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        LogUtils.d("protected", new ClientHostPortLog(host, port));
        // The log carries only the remote host and port; the local address and port go only to the
        // socket.
        return new ProtectedSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort) throws IOException {
        LogUtils.d("protected", new ClientAddressPortLog(address, port));
        return new ProtectedSocket(address, port, clientAddress, clientPort);
    }

    public final Socket createProtectedSocket(boolean disableProtected) {
        // Passes the flag straight to ProtectedSocket and, unlike the addressed overloads, logs
        // nothing.
        return new ProtectedSocket(disableProtected);
    }

    public ProtectedSocketFactory() {
        // Keeps the repository's current network on this factory as it changes
        final class ObserveNetworkTask extends SuspendLambda implements Function2 {
            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine was resumed with a failure result, before any
                // registration happens.
                ResultKt.throwOnFailure(result);
                // observeForever is not tied to any lifecycle, and LiveData hands the latest
                // value, if one is set, to the new observer right away.
                NetworkRepository.Companion.getInstance().getNetworkLiveData().observeForever(new Observer<Network>() {
                    @Override
                    public void onChanged(Network network) {
                        ProtectedSocketFactory.setNetwork(ProtectedSocketFactory.this, network);
                        LogUtils.d("protected", new NetworkLog(network));
                    }
                });
                return Unit.INSTANCE;
            }

            public ObserveNetworkTask(Continuation completion) {
                // Arity 2 matches Function2, which takes a scope and a continuation.
                super(2, completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                ObserveNetworkTask task = new ObserveNetworkTask(completion);
                return (Continuation<Unit>) (Continuation) task;
            }

            @Override
            public final Object invoke(Object scope, Object completion) {
                // Each invocation builds a fresh task and runs its body once with Unit as the
                // result.
                return ((ObserveNetworkTask) create(scope, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        // LiveData.observeForever must be called on the main thread
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ObserveNetworkTask(null));
    }

    public ProtectedSocketFactory(DefaultConstructorMarker marker) {
        // Used by Companion.getInstance and delegates to the no-argument constructor, so it also
        // starts network observation.
        this();
    }
}
