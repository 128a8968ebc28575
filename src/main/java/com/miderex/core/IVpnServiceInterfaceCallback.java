/*
 * Carries the VPN service's events to a client over Binder. The service passes the client's binder
 * to asInterface and gets either the client object itself, when both share a process, or a
 * RemoteProxy that writes each call into a Parcel and sends it one-way. The client's Stub subclass
 * receives that Parcel in onTransact, reads the arguments back in the order they were written and
 * calls its own method. Both sides must agree on the interface token, the transaction codes and
 * the field order of every call, and nullable Parcelable arguments travel behind a 1 or 0 marker
 * int.
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.miderex.core.analyse.Traffic;
import com.miderex.core.model.Proxy;
import com.miderex.core.model.ProxyQos;
import com.miderex.core.model.RealTimeTrafficLog;

import java.util.List;

/**
 * Binder contract from the VPN service back to a registered client: running state, traffic,
 * the closed-session summary, resolved hosts and QoS results. Calls are one-way, so a slow
 * client never holds up the service.
 */
public interface IVpnServiceInterfaceCallback extends IInterface {
    void onTrafficUpdate(Traffic traffic, Proxy proxy, long time) throws RemoteException;

    void onRealtimeTrafficUpdate(Traffic traffic, RealTimeTrafficLog log, long time, int canShow) throws RemoteException;

    void onConnectionClosed(Traffic traffic, Proxy proxy, int reason, long time) throws RemoteException;

    void host(String host) throws RemoteException;

    void logCount(String source) throws RemoteException;

    void onQosResult(String key, List<ProxyQos> result) throws RemoteException;

    void onRunningStateChange(int state) throws RemoteException;

    abstract class Stub extends Binder implements IVpnServiceInterfaceCallback {
        /**
         * Interface token written at the head of every call and checked before any argument is
         * read; attachInterface also registers the local object under it, so both sides must use
         * the same string.
         */
        public static final String DESCRIPTOR = "com.miderex.core.IVpnServiceInterfaceCallback";
        /**
         * One code per method, 1 to 7. onTransact treats exactly this range as its own and hands
         * every other code to Binder, so a new method needs the next code and a wider range check.
         */
        static final int TRANSACTION_onTrafficUpdate = 1;
        static final int TRANSACTION_onRealtimeTrafficUpdate = 2;
        static final int TRANSACTION_onConnectionClosed = 3;
        static final int TRANSACTION_host = 4;
        static final int TRANSACTION_logCount = 5;
        static final int TRANSACTION_onQosResult = 6;
        static final int TRANSACTION_onRunningStateChange = 7;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller shares its process, so calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields the callback itself, whose
         * methods then run directly on the caller's thread. Any other binder is wrapped in a
         * RemoteProxy.
         */
        public static IVpnServiceInterfaceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVpnServiceInterfaceCallback) {
                return (IVpnServiceInterfaceCallback) iin;
            }
            return new RemoteProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the marker written by RemoteProxy.write: 0 gives null and reads nothing more, any
         * other value builds the object from the fields that follow.
         */
        private static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Binder's query for the interface name; answering with DESCRIPTOR tells the caller
            // what this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onTrafficUpdate || code > TRANSACTION_onRunningStateChange) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller wrote a different token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onTrafficUpdate:
                    // Java evaluates arguments left to right, so the reads follow the write order:
                    // Traffic, Proxy, then the long time.
                    onTrafficUpdate(read(data, Traffic.CREATOR), read(data, Proxy.CREATOR), data.readLong());
                    break;
                case TRANSACTION_onRealtimeTrafficUpdate:
                    onRealtimeTrafficUpdate(read(data, Traffic.CREATOR), read(data, RealTimeTrafficLog.CREATOR), data.readLong(), data.readInt());
                    break;
                case TRANSACTION_onConnectionClosed:
                    // Here the int reason precedes the long time, as RemoteProxy writes them;
                    // swapping the reads would garble both values.
                    onConnectionClosed(read(data, Traffic.CREATOR), read(data, Proxy.CREATOR), data.readInt(), data.readLong());
                    break;
                case TRANSACTION_host:
                    host(data.readString());
                    break;
                case TRANSACTION_logCount:
                    logCount(data.readString());
                    break;
                case TRANSACTION_onQosResult:
                    // createTypedArrayList first reads the count that writeTypedList put down; a
                    // list sent as null, count -1, arrives as null.
                    onQosResult(data.readString(), data.createTypedArrayList(ProxyQos.CREATOR));
                    break;
                // Only code 7 can reach this branch, since the range check let through 1 to 7
                // alone.
                default:
                    onRunningStateChange(data.readInt());
            }
            return true;
        }

        /**
         * Client-side wrapper used by the service when the client lives in another process.
         */
        static class RemoteProxy implements IVpnServiceInterfaceCallback {
            /**
             * The client's binder; every call goes through it, and asBinder returns it rather than
             * this wrapper.
             */
            private final IBinder remote;

            RemoteProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static void write(Parcel data, Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * FLAG_ONEWAY makes transact return without waiting for the client, so there is no
             * reply parcel. The finally returns the Parcel to the pool even when transact throws,
             * so no caller may touch data afterwards.
             */
            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every outgoing call starts with the token the receiving onTransact checks.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onTrafficUpdate(Traffic traffic, Proxy proxy, long time) throws RemoteException {
                Parcel data = obtain();
                write(data, traffic);
                write(data, proxy);
                data.writeLong(time);
                send(TRANSACTION_onTrafficUpdate, data);
            }

            @Override
            public void onRealtimeTrafficUpdate(Traffic traffic, RealTimeTrafficLog log, long time, int canShow) throws RemoteException {
                Parcel data = obtain();
                write(data, traffic);
                write(data, log);
                data.writeLong(time);
                data.writeInt(canShow);
                send(TRANSACTION_onRealtimeTrafficUpdate, data);
            }

            @Override
            public void onConnectionClosed(Traffic traffic, Proxy proxy, int reason, long time) throws RemoteException {
                Parcel data = obtain();
                write(data, traffic);
                write(data, proxy);
                data.writeInt(reason);
                data.writeLong(time);
                send(TRANSACTION_onConnectionClosed, data);
            }

            @Override
            public void host(String host) throws RemoteException {
                Parcel data = obtain();
                data.writeString(host);
                send(TRANSACTION_host, data);
            }

            @Override
            public void logCount(String source) throws RemoteException {
                Parcel data = obtain();
                data.writeString(source);
                send(TRANSACTION_logCount, data);
            }

            @Override
            public void onQosResult(String key, List<ProxyQos> result) throws RemoteException {
                Parcel data = obtain();
                data.writeString(key);
                // writeTypedList writes the size first, or -1 for a null list, then each ProxyQos.
                data.writeTypedList(result);
                send(TRANSACTION_onQosResult, data);
            }

            @Override
            public void onRunningStateChange(int state) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(state);
                send(TRANSACTION_onRunningStateChange, data);
            }
        }
    }
}
