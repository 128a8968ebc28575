/*
 * Defines the cross-process contract for controlling a VPN service: connecting and stopping it,
 * reading the local DNS and SOCKS5 endpoints, managing bypass and whitelist host lists, choosing
 * which apps are proxied, and registering callbacks. A caller turns an IBinder into this interface
 * through Stub.asInterface, which gives back the service object itself when it lives in the same
 * process and a RemoteProxy otherwise. RemoteProxy writes the interface token and arguments into a
 * Parcel and sends them under a numeric transaction code. On the service side, Stub.onTransact
 * reads them back in the same order, calls the matching abstract method and writes the reply. Both
 * sides must agree on every code, argument order and encoding. A single process-wide default
 * implementation serves calls that the remote binder reports as unhandled.
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miderex.core.model.Proxy;
import com.miderex.core.model.RealTimeTrafficLog;

import java.util.List;

/**
 * Every method declares RemoteException because calls made through RemoteProxy cross a process
 * boundary. They can fail in transport, or rethrow an exception that the service reported in its
 * reply. Callers in the same process get the service object directly from asInterface and call it
 * without any marshalling.
 */
public interface IVpnServiceInterface extends IInterface {
    /**
     * On the wire the host is one string and the addresses are a string list, written in that
     * order. A null list is carried as null by the string-list encoding rather than turned into an
     * empty list.
     */
    void addDnsForHost(String hostName, List<String> ips) throws RemoteException;

    void addHostToLocalResolve(String hostName) throws RemoteException;

    boolean addWhiteListHosts(List<String> list) throws RemoteException;

    /**
     * The single host and the list form below use separate transaction codes. The boolean answer
     * travels as an int, 1 or 0.
     */
    boolean bypassHost(String hostName) throws RemoteException;

    boolean bypassHosts(List<String> list) throws RemoteException;

    boolean canShowComingBackAds() throws RemoteException;

    /**
     * The two lists are written and read positionally, first proxyApps and then bypassApps. A null
     * list reaches the service as null, not as an empty list.
     */
    void changeProxyApps(List<String> proxyApps, List<String> bypassApps) throws RemoteException;

    void changeVpnNotification(boolean isConnected) throws RemoteException;

    /**
     * The traffic log travels behind a presence flag, so null is allowed. The proxy list is sent
     * as a typed list of parcelables, and the boolean as an int after both.
     */
    void connectVpn(RealTimeTrafficLog realTimeTrafficLog, List<Proxy> proxyList, boolean canShowComingBackAds) throws RemoteException;

    String getLocalDnsServerHost() throws RemoteException;

    int getLocalDnsServerPort() throws RemoteException;

    String getLocalSocks5ServerHost() throws RemoteException;

    int getLocalSocks5ServerPort() throws RemoteException;

    /**
     * The node is optional on the wire: a leading flag tells the service whether Proxy data
     * follows, so null can be passed. The int result is returned unchanged.
     */
    int getPing(Proxy node) throws RemoteException;

    /**
     * The reply for this call carries only the exception status, so nothing computed by the
     * service comes back to the caller from this method.
     */
    void getQos(String proxyId, List<Proxy> proxyList) throws RemoteException;

    int getRunningState() throws RemoteException;

    /**
     * This is the only method whose result is a 64-bit long. Both sides use writeLong and
     * readLong, so changing the type on one side only would misread the reply.
     */
    long getUseVpnTime() throws RemoteException;

    boolean isOneShot() throws RemoteException;

    /**
     * The callback crosses as its binder object, not as a copy of its state. The receiving side
     * rebuilds an interface from that binder through the callback type's own Stub.asInterface.
     */
    void register(IVpnServiceInterfaceCallback iVpnServiceInterfaceCallback) throws RemoteException;

    boolean removeAllBypassHosts() throws RemoteException;

    boolean removeBypassHost(String hostName) throws RemoteException;

    boolean removeBypassHosts(List<String> list) throws RemoteException;

    void replaceOtherVpn() throws RemoteException;

    boolean reset2PassAllHosts() throws RemoteException;

    void smoothCasting(boolean isConnected) throws RemoteException;

    /**
     * The reason is passed as a raw int. This layer does not check its range, and its meaning is
     * left to the implementation.
     */
    void stopVpn(int reason) throws RemoteException;

    void unregister(IVpnServiceInterfaceCallback iVpnServiceInterfaceCallback) throws RemoteException;

    abstract class Stub extends Binder implements IVpnServiceInterface {
        /**
         * This interface token is written at the start of every request and checked by
         * enforceInterface before any argument is read, so a request for a different interface is
         * rejected. asInterface also looks up an in-process implementation under the same string.
         */
        public static final String DESCRIPTOR = "com.miderex.core.IVpnServiceInterface";
        /**
         * These are the transaction codes that name each method on the wire. RemoteProxy and
         * onTransact both use these constants, and any peer process must use the same numbers. The
         * numbering does not follow declaration order, so a new method needs a code not already
         * taken.
         */
        public static final int TRANSACTION_addDnsForHost = 18;
        public static final int TRANSACTION_addHostToLocalResolve = 19;
        public static final int TRANSACTION_addWhiteListHosts = 16;
        public static final int TRANSACTION_bypassHost = 11;
        public static final int TRANSACTION_bypassHosts = 12;
        public static final int TRANSACTION_canShowComingBackAds = 3;
        public static final int TRANSACTION_changeProxyApps = 26;
        public static final int TRANSACTION_changeVpnNotification = 25;
        public static final int TRANSACTION_connectVpn = 23;
        public static final int TRANSACTION_getLocalDnsServerHost = 7;
        public static final int TRANSACTION_getLocalDnsServerPort = 6;
        public static final int TRANSACTION_getLocalSocks5ServerHost = 5;
        public static final int TRANSACTION_getLocalSocks5ServerPort = 4;
        public static final int TRANSACTION_getPing = 20;
        public static final int TRANSACTION_getQos = 10;
        public static final int TRANSACTION_getRunningState = 2;
        public static final int TRANSACTION_getUseVpnTime = 21;
        public static final int TRANSACTION_isOneShot = 1;
        public static final int TRANSACTION_register = 8;
        public static final int TRANSACTION_removeAllBypassHosts = 15;
        public static final int TRANSACTION_removeBypassHost = 13;
        public static final int TRANSACTION_removeBypassHosts = 14;
        public static final int TRANSACTION_replaceOtherVpn = 22;
        public static final int TRANSACTION_reset2PassAllHosts = 17;
        public static final int TRANSACTION_smoothCasting = 27;
        public static final int TRANSACTION_stopVpn = 24;
        public static final int TRANSACTION_unregister = 9;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on its binder returns
         * it. This lets asInterface hand same-process callers the object directly, without
         * parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder whose local interface is an IVpnServiceInterface
         * yields that object directly. Any other binder, such as one from another process, is
         * wrapped in a new RemoteProxy on each call.
         */
        public static IVpnServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns null for a binder that belongs to another process, so
            // those binders fall through to RemoteProxy. So does a local object registered under
            // this descriptor that does not implement this interface.
            if (iin == null || !(iin instanceof IVpnServiceInterface)) {
                return new RemoteProxy(obj);
            }
            return (IVpnServiceInterface) iin;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder. Passing this object to another process sends a binder
            // whose incoming calls arrive at onTransact.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This variable is shared by the boolean-returning cases, and each of them assigns it
            // before use.
            boolean _result;
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR. There is no
                // token check here, so any caller can learn which interface this binder
                // implements.
                case INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isOneShot /*1*/:
                    // enforceInterface throws if the token at the head of the request differs from
                    // DESCRIPTOR. Because that happens before any argument is read, a mismatched
                    // request never reaches isOneShot.
                    data.enforceInterface(DESCRIPTOR);
                    _result = isOneShot();
                    reply.writeNoException();
                    // Booleans are sent as ints, true as 1 and false as 0. RemoteProxy reads any
                    // non-zero value back as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_getRunningState /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The state is written as a plain int. Its meaning is left to the
                    // implementation, and no range check is applied here.
                    int _result2 = getRunningState();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case TRANSACTION_canShowComingBackAds /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = canShowComingBackAds();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_getLocalSocks5ServerPort /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The port goes back as an int with no range validation on this side.
                    int _result3 = getLocalSocks5ServerPort();
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_getLocalSocks5ServerHost /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    // A null host is written as a null string, and RemoteProxy reads it back as
                    // null.
                    String _socks5Host = getLocalSocks5ServerHost();
                    reply.writeNoException();
                    reply.writeString(_socks5Host);
                    return true;
                case TRANSACTION_getLocalDnsServerPort /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    int _result4 = getLocalDnsServerPort();
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                case TRANSACTION_getLocalDnsServerHost /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    String _dnsHost = getLocalDnsServerHost();
                    reply.writeNoException();
                    reply.writeString(_dnsHost);
                    return true;
                case TRANSACTION_register /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's binder is read here and converted by the callback type's own
                    // asInterface before register sees it.
                    register(IVpnServiceInterfaceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    // unregister uses the same conversion as register, so both receive the
                    // callback through the same path.
                    unregister(IVpnServiceInterfaceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getQos /*10*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the id string is read before the
                    // typed list. That matches the order in which RemoteProxy.getQos writes them.
                    getQos(data.readString(), data.createTypedArrayList(Proxy.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_bypassHost /*11*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = bypassHost(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_bypassHosts /*12*/:
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList returns null when the sender wrote a null list, so
                    // implementations can receive null here.
                    _result = bypassHosts(data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_removeBypassHost /*13*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = removeBypassHost(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_removeBypassHosts /*14*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = removeBypassHosts(data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_removeAllBypassHosts /*15*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = removeAllBypassHosts();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_addWhiteListHosts /*16*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The whitelist arrives in the same string-list encoding as the bypass lists,
                    // so a null list reaches addWhiteListHosts as null.
                    _result = addWhiteListHosts(data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_reset2PassAllHosts /*17*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = reset2PassAllHosts();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_addDnsForHost /*18*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The host string comes first and the address list second, matching
                    // RemoteProxy.addDnsForHost.
                    addDnsForHost(data.readString(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addHostToLocalResolve /*19*/:
                    data.enforceInterface(DESCRIPTOR);
                    addHostToLocalResolve(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPing /*20*/:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int tells whether a Proxy follows. For a non-null node the stream
                    // holds 1 and then the node's fields, which Proxy.CREATOR rebuilds. For null
                    // it holds just 0, and getPing receives null.
                    int _ping = getPing(data.readInt() != 0 ? Proxy.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(_ping);
                    return true;
                case TRANSACTION_getUseVpnTime /*21*/:
                    data.enforceInterface(DESCRIPTOR);
                    // This long result must be written with writeLong, because RemoteProxy reads
                    // it with readLong.
                    long _result5 = getUseVpnTime();
                    reply.writeNoException();
                    reply.writeLong(_result5);
                    return true;
                case TRANSACTION_replaceOtherVpn /*22*/:
                    data.enforceInterface(DESCRIPTOR);
                    replaceOtherVpn();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectVpn /*23*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Three values are read in order: a presence flag with an optional
                    // RealTimeTrafficLog, then the typed Proxy list, then the boolean as an int.
                    // Left-to-right evaluation keeps the reads in the order RemoteProxy wrote
                    // them. Reordering these expressions would misread the stream.
                    connectVpn(data.readInt() != 0 ? RealTimeTrafficLog.CREATOR.createFromParcel(data) : null, data.createTypedArrayList(Proxy.CREATOR), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopVpn /*24*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The reason int is passed through unchanged.
                    stopVpn(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_changeVpnNotification /*25*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int from the caller becomes true.
                    changeVpnNotification(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_changeProxyApps /*26*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The first list read becomes proxyApps and the second becomes bypassApps,
                    // following left-to-right evaluation.
                    changeProxyApps(data.createStringArrayList(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_smoothCasting /*27*/:
                    data.enforceInterface(DESCRIPTOR);
                    smoothCasting(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled above go to Binder.onTransact. It handles the framework's
                    // own transactions and returns false for unknown codes. RemoteProxy treats a
                    // false return as the cue to try its fallback.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs a fallback that every RemoteProxy in the process uses when transact returns
         * false. It can be set only once: a second call, or a call with null, leaves the stored
         * value as it is and returns false. The value lives in a static field, so all proxies
         * share it.
         */
        public static boolean setDefaultImpl(IVpnServiceInterface impl) {
            if (RemoteProxy.defaultImpl != null || impl == null) {
                return false;
            }
            RemoteProxy.defaultImpl = impl;
            return true;
        }

        /**
         * Returns null until setDefaultImpl succeeds. Each RemoteProxy method checks for null
         * before delegating.
         */
        public static IVpnServiceInterface getDefaultImpl() {
            return RemoteProxy.defaultImpl;
        }

        /**
         * These overrides are redeclared without throws RemoteException, so service
         * implementations cannot throw that checked exception from them. Callers using RemoteProxy
         * can still get it for transport failures.
         */
        @Override
        public abstract void addDnsForHost(String hostName, List<String> ips);

        @Override
        public abstract void addHostToLocalResolve(String hostName);

        @Override
        public abstract boolean addWhiteListHosts(List<String> list);

        @Override
        public abstract boolean bypassHost(String hostName);

        @Override
        public abstract boolean bypassHosts(List<String> list);

        @Override
        public abstract boolean canShowComingBackAds();

        @Override
        public abstract void changeProxyApps(List<String> proxyApps, List<String> bypassApps);

        @Override
        public abstract void changeVpnNotification(boolean isConnected);

        @Override
        public abstract void connectVpn(RealTimeTrafficLog realTimeTrafficLog, List<Proxy> proxyList, boolean canShowComingBackAds);

        @Override
        public abstract String getLocalDnsServerHost();

        @Override
        public abstract int getLocalDnsServerPort();

        @Override
        public abstract String getLocalSocks5ServerHost();

        @Override
        public abstract int getLocalSocks5ServerPort();

        @Override
        public abstract int getPing(Proxy node);

        @Override
        public abstract void getQos(String proxyId, List<Proxy> proxyList);

        @Override
        public abstract int getRunningState();

        @Override
        public abstract long getUseVpnTime();

        @Override
        public abstract boolean isOneShot();

        @Override
        public abstract void register(IVpnServiceInterfaceCallback iVpnServiceInterfaceCallback);

        @Override
        public abstract boolean removeAllBypassHosts();

        @Override
        public abstract boolean removeBypassHost(String hostName);

        @Override
        public abstract boolean removeBypassHosts(List<String> list);

        @Override
        public abstract void replaceOtherVpn();

        @Override
        public abstract boolean reset2PassAllHosts();

        @Override
        public abstract void smoothCasting(boolean isConnected);

        @Override
        public abstract void stopVpn(int reason);

        @Override
        public abstract void unregister(IVpnServiceInterfaceCallback iVpnServiceInterfaceCallback);

        public static class RemoteProxy implements IVpnServiceInterface {
            /**
             * This fallback is shared by every instance and written only through setDefaultImpl.
             * It is consulted only when transact returns false.
             */
            public static IVpnServiceInterface defaultImpl;
            /**
             * Binder for the service object, through which every call is sent.
             */
            public IBinder remote;

            public RemoteProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than this object. Passing the proxy on
                // to another process therefore hands over the service's binder.
                return this.remote;
            }

            @Override
            public boolean isOneShot() throws RemoteException {
                // Parcel.obtain takes Parcels from a shared pool. The finally block below gives
                // both back.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    // The token must be written first, because the service's enforceInterface
                    // reads it before any argument.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes the call synchronous: it blocks until the reply is filled. If
                    // transact returns true, or returns false with no fallback set, the reply is
                    // read. Only a false return with a fallback installed sends the call to
                    // defaultImpl instead.
                    if (this.remote.transact(Stub.TRANSACTION_isOneShot, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the service wrote in place of the
                        // no-exception marker. A result is therefore read only after a successful
                        // call.
                        _reply.readException();
                        // Any non-zero int counts as true, matching the 1 or 0 that onTransact
                        // writes.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    // Reached only when the remote binder did not handle the code and a fallback
                    // exists. The reply Parcel is left unread.
                    _result = Stub.getDefaultImpl().isOneShot();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRunningState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_getRunningState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The state int is returned exactly as the service wrote it.
                        _result = _reply.readInt();
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().getRunningState();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean canShowComingBackAds() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_canShowComingBackAds, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().canShowComingBackAds();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLocalSocks5ServerPort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_getLocalSocks5ServerPort, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The port is returned as a plain int, with no range check on either side.
                        _result = _reply.readInt();
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().getLocalSocks5ServerPort();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLocalSocks5ServerHost() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_getLocalSocks5ServerHost, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // readString yields null when the service wrote a null host.
                        String _result = _reply.readString();
                        return _result;
                    }
                    String str = Stub.getDefaultImpl().getLocalSocks5ServerHost();
                    return str;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLocalDnsServerPort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_getLocalDnsServerPort, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().getLocalDnsServerPort();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLocalDnsServerHost() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_getLocalDnsServerHost, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
                    String str = Stub.getDefaultImpl().getLocalDnsServerHost();
                    return str;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void register(IVpnServiceInterfaceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing, so
                    // register(null) still reaches the service.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (this.remote.transact(Stub.TRANSACTION_register, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        // The fallback receives the original callback object, not its binder.
                        Stub.getDefaultImpl().register(callback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister(IVpnServiceInterfaceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    // Mirrors register: the callback crosses as its binder, or as null when no
                    // callback is given.
                    _data.writeStrongBinder(iBinder);
                    if (this.remote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().unregister(callback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getQos(String connectionId, List<Proxy> proxyList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The id is written before the list because onTransact reads the string first.
                    _data.writeString(connectionId);
                    // writeTypedList writes a count and then each Proxy through its own
                    // writeToParcel. The service side rebuilds the list with Proxy.CREATOR, so
                    // both sides must use the same Proxy layout.
                    _data.writeTypedList(proxyList);
                    if (this.remote.transact(Stub.TRANSACTION_getQos, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().getQos(connectionId, proxyList);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean bypassHost(String hostName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The single host is written as one string, and a null host travels as null.
                    _data.writeString(hostName);
                    if (this.remote.transact(Stub.TRANSACTION_bypassHost, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().bypassHost(hostName);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean bypassHosts(List<String> hosts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeStringList writes the size followed by each string. A null list is
                    // written as a negative length, so the service receives null instead of an
                    // empty list.
                    _data.writeStringList(hosts);
                    if (this.remote.transact(Stub.TRANSACTION_bypassHosts, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().bypassHosts(hosts);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean removeBypassHost(String hostName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(hostName);
                    if (this.remote.transact(Stub.TRANSACTION_removeBypassHost, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().removeBypassHost(hostName);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean removeBypassHosts(List<String> hosts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The removal list uses the same encoding as bypassHosts, so null and empty
                    // lists stay distinct on the service side.
                    _data.writeStringList(hosts);
                    if (this.remote.transact(Stub.TRANSACTION_removeBypassHosts, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().removeBypassHosts(hosts);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean removeAllBypassHosts() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // No arguments follow the token. The request carries only the descriptor.
                    if (this.remote.transact(Stub.TRANSACTION_removeAllBypassHosts, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().removeAllBypassHosts();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean addWhiteListHosts(List<String> hosts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Whitelist hosts are sent in the same string-list form that the dispatcher
                    // reads with createStringArrayList.
                    _data.writeStringList(hosts);
                    if (this.remote.transact(Stub.TRANSACTION_addWhiteListHosts, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().addWhiteListHosts(hosts);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean reset2PassAllHosts() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Like removeAllBypassHosts, this request holds only the token, and the reply
                    // holds the exception status and a 1 or 0.
                    if (this.remote.transact(Stub.TRANSACTION_reset2PassAllHosts, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        } else {
                            _result = false;
                        }
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().reset2PassAllHosts();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addDnsForHost(String hostName, List<String> ips) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(hostName);
                    // The address list follows the host string. The order matters because the
                    // dispatcher reads the host first.
                    _data.writeStringList(ips);
                    if (this.remote.transact(Stub.TRANSACTION_addDnsForHost, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().addDnsForHost(hostName, ips);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addHostToLocalResolve(String hostName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(hostName);
                    // The host is the only argument. A null host is sent as a null string rather
                    // than rejected here.
                    if (this.remote.transact(Stub.TRANSACTION_addHostToLocalResolve, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().addHostToLocalResolve(hostName);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPing(Proxy node) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A presence flag is written ahead of the Proxy so the service can tell null
                    // from a value. onTransact checks the same flag before calling Proxy.CREATOR.
                    if (node != null) {
                        _data.writeInt(1);
                        // Flag 0 on writeToParcel requests no special write behavior.
                        node.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(Stub.TRANSACTION_getPing, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().getPing(node);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getUseVpnTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_getUseVpnTime, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // readLong matches the dispatcher's writeLong. Reading an int here would
                        // take only part of the value and misalign anything after it.
                        _result = _reply.readLong();
                        return _result;
                    }
                    _result = Stub.getDefaultImpl().getUseVpnTime();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void replaceOtherVpn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_replaceOtherVpn, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().replaceOtherVpn();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectVpn(RealTimeTrafficLog realTimeTrafficLog, List<Proxy> proxyList, boolean canShowComingBackAds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag scheme as getPing: 1 followed by the log's fields, or a
                    // single 0 for null.
                    if (realTimeTrafficLog != null) {
                        _data.writeInt(1);
                        realTimeTrafficLog.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeTypedList(proxyList);
                    // The boolean is written last, as 1 or 0, because the dispatcher reads it
                    // after the proxy list.
                    _data.writeInt(canShowComingBackAds ? 1 : 0);
                    if (this.remote.transact(Stub.TRANSACTION_connectVpn, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().connectVpn(realTimeTrafficLog, proxyList, canShowComingBackAds);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopVpn(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reason is written as-is, with no check on its value.
                    _data.writeInt(reason);
                    if (this.remote.transact(Stub.TRANSACTION_stopVpn, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().stopVpn(reason);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void changeVpnNotification(boolean isConnected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0. The dispatcher maps any non-zero value
                    // back to true.
                    _data.writeInt(isConnected ? 1 : 0);
                    if (this.remote.transact(Stub.TRANSACTION_changeVpnNotification, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().changeVpnNotification(isConnected);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void changeProxyApps(List<String> proxyApps, List<String> bypassApps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // proxyApps is written first and bypassApps second. Swapping these two writes
                    // would swap the lists on the service side.
                    _data.writeStringList(proxyApps);
                    _data.writeStringList(bypassApps);
                    if (this.remote.transact(Stub.TRANSACTION_changeProxyApps, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().changeProxyApps(proxyApps, bypassApps);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void smoothCasting(boolean isConnected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag uses the same 1 or 0 encoding as changeVpnNotification.
                    _data.writeInt(isConnected ? 1 : 0);
                    if (this.remote.transact(Stub.TRANSACTION_smoothCasting, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().smoothCasting(isConnected);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: void methods do nothing, boolean methods return false, numeric ones
     * return 0 and string ones return null. It can serve as a base for a fallback passed to
     * setDefaultImpl, where only some methods need real behavior.
     */
    class Default implements IVpnServiceInterface {
        @Override
        public void addDnsForHost(String hostName, List<String> ips) {}

        @Override
        public void addHostToLocalResolve(String hostName) {}

        @Override
        public boolean addWhiteListHosts(List<String> list) {
            return false;
        }

        @Override
        public IBinder asBinder() {
            // Returns null because this object has no binder behind it and so cannot be sent to
            // another process.
            return null;
        }

        @Override
        public boolean bypassHost(String hostName) {
            return false;
        }

        @Override
        public boolean bypassHosts(List<String> list) {
            return false;
        }

        @Override
        public boolean canShowComingBackAds() {
            // false is the same answer a caller would get from a service that replied 0.
            return false;
        }

        @Override
        public void changeProxyApps(List<String> proxyApps, List<String> bypassApps) {}

        @Override
        public void changeVpnNotification(boolean isConnected) {}

        @Override
        public void connectVpn(RealTimeTrafficLog realTimeTrafficLog, List<Proxy> proxyList, boolean canShowComingBackAds) {}

        @Override
        public String getLocalDnsServerHost() {
            // Returns null rather than an empty string, so callers must handle a missing host.
            return null;
        }

        @Override
        public int getLocalDnsServerPort() {
            // A port of 0 here means no value was supplied, not a real endpoint.
            return 0;
        }

        @Override
        public String getLocalSocks5ServerHost() {
            return null;
        }

        @Override
        public int getLocalSocks5ServerPort() {
            return 0;
        }

        @Override
        public int getPing(Proxy node) {
            // A ping of 0 is returned for any node, including null.
            return 0;
        }

        @Override
        public void getQos(String proxyId, List<Proxy> proxyList) {}

        @Override
        public int getRunningState() {
            // The state 0 is returned unconditionally, without consulting any service.
            return 0;
        }

        @Override
        public long getUseVpnTime() {
            // Zero as a long, matching the 64-bit return type.
            return 0L;
        }

        @Override
        public boolean isOneShot() {
            return false;
        }

        /**
         * Registering does nothing, so no callback supplied here is ever called.
         */
        @Override
        public void register(IVpnServiceInterfaceCallback iVpnServiceInterfaceCallback) {}

        @Override
        public boolean removeAllBypassHosts() {
            return false;
        }

        @Override
        public boolean removeBypassHost(String hostName) {
            return false;
        }

        @Override
        public boolean removeBypassHosts(List<String> list) {
            return false;
        }

        @Override
        public void replaceOtherVpn() {}

        @Override
        public boolean reset2PassAllHosts() {
            return false;
        }

        @Override
        public void smoothCasting(boolean isConnected) {}

        /**
         * The reason is ignored and no stop takes place.
         */
        @Override
        public void stopVpn(int reason) {}

        @Override
        public void unregister(IVpnServiceInterfaceCallback iVpnServiceInterfaceCallback) {}
    }
}
