/*
 * Keeps one process-wide view of connectivity and transport type as LiveData. Construction
 * launches a main-thread coroutine that wires three mediators to two raw sources, seeds those
 * sources with the current state, and registers a platform monitor chosen by SDK level that keeps
 * feeding them. The observer classes react to the raw sources, store the last values and
 * update-job handles back into this object through static accessors, and launch update coroutines.
 * resolveTransport and the Companion helpers query ConnectivityManager directly, and
 * resolveTransport also depends on connectivityLive holding true.
 */
package com.miderex.sdk.net;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import core.sdk.system.context.AppEnvironment;
import core.sdk.system.network.monitor.LollipopNetworkMonitor;
import core.sdk.system.network.monitor.NougatNetworkMonitor;
import core.sdk.util.log.Logger;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import com.miderex.sdk.net.receiver.NetworkStateReceiver;

public final class NetworkRepository {

    /**
     * The three mediators get their values only through sources added by ObserveSourcesJob, and a
     * MediatorLiveData observes its sources only while it has an active observer itself.
     */
    public final MediatorLiveData<Boolean> hasNetworkLive = new MediatorLiveData<>();
    public final MediatorLiveData<Integer> transportTypeLive = new MediatorLiveData<>();
    public final MediatorLiveData<Network> activeNetworkLive = new MediatorLiveData<>();
    /**
     * Raw connected flag, written by the initial-state job and by the registered platform monitor;
     * isConnectedNow reads it.
     */
    public final MutableLiveData<Boolean> connectivityLive = new MutableLiveData<>();

    /**
     * Raw network stream, seeded with null at start so transport resolution first falls back to
     * the active network.
     */
    public final MutableLiveData<Network> networkLive = new MutableLiveData<>();
    /**
     * Handles of the latest update coroutines launched by the two observers, kept so that a later
     * change can cancel the earlier job.
     */
    public Job connectionJob;
    public Job transportJob;
    /**
     * Last values recorded by the observers; null means no emission has been recorded yet.
     */
    public Boolean hasNetwork;
    public Integer transportType;
    /**
     * Filled lazily by Companion.getInstance.
     */
    public static NetworkRepository instance;
    public static String tag;
    public static final Companion Companion = new Companion(null);

    static {
        String simpleName = NetworkRepository.class.getSimpleName();
        tag = simpleName;
    }

    /**
     * Both launches go to Dispatchers.Main, which dispatches instead of running inline, so the
     * monitor registered below exists before either coroutine body runs.
     */
    public NetworkRepository() {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ObserveSourcesJob(this, null));
        observeConnectivity();
        // With SDK 24 or higher the Nougat monitor feeds both sources, with 21 to 23 the Lollipop
        // monitor does, and below 21 the receiver feeds only connectivityLive, leaving networkLive
        // at its seeded null.
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 24 ? new NougatNetworkMonitor(connectivityLive, networkLive)
                : sdk >= 21 ? new LollipopNetworkMonitor(connectivityLive, networkLive) : new NetworkStateReceiver(connectivityLive))
                .register(AppEnvironment.Companion.getInstance().getContext());
    }

    public NetworkRepository(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Static accessors and setters used by the observer and job classes; they read and write the
     * fields directly with no locking.
     */
    public static final MutableLiveData getConnectivityLive(NetworkRepository repository) {
        return repository.connectivityLive;
    }

    public static final MutableLiveData getNetworkLive(NetworkRepository repository) {
        return repository.networkLive;
    }

    public static final Job getConnectionJob(NetworkRepository repository) {
        return repository.connectionJob;
    }

    public static final Integer getTransportType(NetworkRepository repository) {
        return repository.transportType;
    }

    public static final Job getTransportJob(NetworkRepository repository) {
        return repository.transportJob;
    }

    public static final Boolean getHasNetwork(NetworkRepository repository) {
        return repository.hasNetwork;
    }

    public static final NetworkRepository getInstance() {
        return instance;
    }

    public static final String getTag() {
        return tag;
    }

    public static final void setConnectionJob(NetworkRepository repository, Job connectionJob) {
        repository.connectionJob = connectionJob;
    }

    public static final void setTransportJob(NetworkRepository repository, Job transportJob) {
        repository.transportJob = transportJob;
    }

    /**
     * Queries ConnectivityManager on each call rather than returning the cached hasNetwork.
     */
    public static final boolean isConnected(NetworkRepository repository) {
        return repository.hasActiveNetwork();
    }

    public static final void setInstance(NetworkRepository repository) {
        NetworkRepository.instance = repository;
    }

    public static final void setTransportType(NetworkRepository repository, Integer transportType) {
        repository.transportType = transportType;
    }

    public static final void setHasNetwork(NetworkRepository repository, Boolean hasNetwork) {
        repository.hasNetwork = hasNetwork;
    }

    /**
     * Seeds both raw sources once from a live query so the mediators have a first value before any
     * monitor callback arrives.
     */
    public final void observeConnectivity() {
        @DebugMetadata(c = "com.miderex.sdk.net.NetworkRepository$initial$1", f = "NetworkRepository.kt", l = {}, m = "invokeSuspend")
        final class InitialStateJob extends SuspendLambda implements Function2 {

            @Override
            public final Object invokeSuspend(Object result) {
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                boolean connected = NetworkRepository.isConnected(NetworkRepository.this);
                Logger.log(NetworkRepository.Companion.getTag(), new NetworkStateLogger(connected));
                // setValue must run on the main thread, which the Main dispatcher used for the
                // launch below provides.
                connectivityLive.setValue(Boxing.boxBoolean(connected));
                // A null network makes ActiveNetworkObserver resolve the transport of the active
                // network.
                networkLive.setValue(null);
                return Unit.INSTANCE;
            }

            public InitialStateJob(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
                InitialStateJob job = new InitialStateJob(continuation);
                return (Continuation<Unit>) (Continuation) job;
            }

            @Override
            public final Object invoke(Object p1, Object p2) {
                // Builds a fresh instance through create and runs its body at once; the body has
                // no suspension points, so it completes in one call.
                return ((InitialStateJob) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
        }
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new InitialStateJob(null));
    }

    /**
     * A missing ConnectivityManager or active network gives false; a network that is still
     * connecting counts as true.
     */
    public final boolean hasActiveNetwork() {
        ConnectivityManager connectivityManager = AppEnvironment.Companion.getInstance().getConnectivityManager();
        NetworkInfo activeNetworkInfo;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final boolean isConnectedNow() {
        // A null value, as before any source has written, gives false, not an exception.
        return Intrinsics.areEqual(connectivityLive.getValue(), Boolean.valueOf(true));
    }

    public final MediatorLiveData<Integer> getTransportTypeLive() {
        return this.transportTypeLive;
    }

    public final MediatorLiveData<Boolean> getHasNetworkLive() {
        return this.hasNetworkLive;
    }

    public final MediatorLiveData<Network> getActiveNetworkLive() {
        return this.activeNetworkLive;
    }

    // Falls back to the active network when none is given. Returns 0 when offline, 1 for Wi-Fi,
    // 2 to 5 for 2G to 5G cellular, 6 for other cellular, 10 for Ethernet and 100 otherwise.
    public final int resolveTransport(Network network) {
        ConnectivityManager connectivityManager = AppEnvironment.Companion.getInstance().getConnectivityManager();
        Integer subtype = null;
        // Only SDK 23 and higher can look up the active Network; below that, or when no active
        // network exists, the legacy NetworkInfo path below is taken.
        if (network == null && Build.VERSION.SDK_INT >= 23) {
            if (connectivityManager != null) {
                network = connectivityManager.getActiveNetwork();
            } else {
                network = null;
            }
        }
        boolean isCellular;
        boolean isWifi;
        boolean isEthernet;
        if (network != null) {
            ConnectivityManager connectivityManager1 = AppEnvironment.Companion.getInstance().getConnectivityManager();
            NetworkCapabilities capabilities;
            if (connectivityManager1 != null) {
                capabilities = connectivityManager1.getNetworkCapabilities(network);
            } else {
                capabilities = null;
            }
            // Flags come from the capabilities of the chosen network; missing capabilities leave
            // all three false, which ends in 100 if connected.
            isCellular = capabilities != null ? capabilities.hasTransport(0) : false;
            isWifi = capabilities != null ? capabilities.hasTransport(1) : false;
            isEthernet = capabilities != null ? capabilities.hasTransport(3) : false;
        } else {
            NetworkInfo activeNetwork;
            Integer netType;
            if (connectivityManager != null && (activeNetwork = connectivityManager.getActiveNetworkInfo()) != null) {
                netType = activeNetwork.getType();
            } else {
                netType = null;
            }
            // Legacy path: the active NetworkInfo type sets at most one flag, and an unknown or
            // missing type sets none.
            if (netType == null || netType.intValue() != 1) {
                if (netType == null || netType.intValue() != 0) {
                    isEthernet = netType != null && netType.intValue() == 9;
                    isCellular = false;
                } else {
                    isEthernet = false;
                    isCellular = true;
                }
                isWifi = false;
            } else {
                isEthernet = false;
                isCellular = false;
                isWifi = true;
            }
        }
        // The offline check comes after the flags are computed, so even a Wi-Fi network gives 0
        // until connectivityLive holds true.
        if (!isConnectedNow()) {
            return 0;
        }
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular flags yields 1.
        if (isWifi) {
            return 1;
        }
        if (isCellular) {
            if (connectivityManager != null) {
                // The subtype comes from the active NetworkInfo even when a specific network was
                // passed in.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    subtype = activeNetworkInfo.getSubtype();
                }
            }
            // Subtypes are grouped by exact value: 1, 2, 4, 7, 11 or 16 return 2; 3, 5, 6, 8, 9,
            // 10, 12, 14, 15 or 17 return 3; 13, 18 or 19 return 4; 20 returns 5.
            if ((subtype == null || subtype.intValue() != 1) && (subtype == null || subtype.intValue() != 2)
                    && (subtype == null || subtype.intValue() != 4) && (subtype == null || subtype.intValue() != 7)
                    && (subtype == null || subtype.intValue() != 11) && (subtype == null || subtype.intValue() != 16)) {
                if ((subtype == null || subtype.intValue() != 3) && (subtype == null || subtype.intValue() != 5)
                        && (subtype == null || subtype.intValue() != 6) && (subtype == null || subtype.intValue() != 8)
                        && (subtype == null || subtype.intValue() != 9) && (subtype == null || subtype.intValue() != 10)
                        && (subtype == null || subtype.intValue() != 12)
                        && (subtype == null || subtype.intValue() != 14)
                        && (subtype == null || subtype.intValue() != 15)
                        && (subtype == null || subtype.intValue() != 17)) {
                    if ((subtype == null || subtype.intValue() != 13) && (subtype == null || subtype.intValue() != 18)
                            && (subtype == null || subtype.intValue() != 19)) {
                        // A null subtype, or any value not listed above such as 0, falls through
                        // to 6.
                        if (subtype == null || subtype.intValue() != 20) {
                            return 6;
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        if (isEthernet) {
            return 10;
        }
        return 100;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getTag() {
            return NetworkRepository.getTag();
        }

        public final NetworkRepository getInstance() {
            // Double-checked creation: the unlocked check skips the lock once the instance exists,
            // and the check inside the lock stops two threads that both saw null from each
            // constructing a repository.
            if (NetworkRepository.getInstance() == null) {
                synchronized (NetworkRepository.class) {
                    if (NetworkRepository.getInstance() == null) {
                        NetworkRepository.setInstance(new NetworkRepository(null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            NetworkRepository repository = NetworkRepository.getInstance();
            return repository;
        }

        /**
         * True when the network's capabilities report any of six transports; missing capabilities
         * give false.
         */
        public final boolean isNetworkConnected(Network network) {
            ConnectivityManager connectivityManager = AppEnvironment.Companion.getInstance().getConnectivityManager();
            NetworkCapabilities capabilities;
            if (connectivityManager != null) {
                capabilities = connectivityManager.getNetworkCapabilities(network);
            } else {
                capabilities = null;
            }
            boolean isCellular = capabilities != null ? capabilities.hasTransport(0) : false;
            boolean isWifi = capabilities != null ? capabilities.hasTransport(1) : false;
            boolean isEthernet = capabilities != null ? capabilities.hasTransport(3) : false;
            // Wi-Fi Aware is checked only from SDK 26 and low-power wireless only from SDK 27, so
            // on older devices those flags stay false.
            boolean isWifiAware = Build.VERSION.SDK_INT >= 26 && capabilities != null
                    ? capabilities.hasTransport(5) : false;
            boolean isBluetooth = capabilities != null ? capabilities.hasTransport(2) : false;
            boolean islowpan = Build.VERSION.SDK_INT >= 27 && capabilities != null
                    ? capabilities.hasTransport(6) : false;
            return isCellular || isWifi || isEthernet || isWifiAware || isBluetooth || islowpan;
        }

        public final boolean isAnyNetworkConnected() {
            ConnectivityManager connectivityManager = AppEnvironment.Companion.getInstance().getConnectivityManager();
            if (connectivityManager != null) {
                // Stops at the first network that passes isNetworkConnected; a missing manager or
                // an empty array gives false.
                Network[] allNetworks = connectivityManager.getAllNetworks();
                for (Network network : allNetworks) {
                    Companion companion = NetworkRepository.Companion;
                    if (companion.isNetworkConnected(network)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
