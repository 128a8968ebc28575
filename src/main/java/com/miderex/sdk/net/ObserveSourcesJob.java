/*
 * Coroutine body that, run once on the main thread from the NetworkRepository constructor,
 * connects the repository's mediators to its raw sources. The connected flag feeds hasNetworkLive
 * through ConnectivityObserver, and the raw network stream feeds both transportTypeLive, through
 * ActiveNetworkObserver, and activeNetworkLive, through NetworkForwarder. Each observer keeps this
 * job as owner to reach the repository.
 */
package com.miderex.sdk.net;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.net.NetworkRepository$1", f = "NetworkRepository.kt", l = {}, m = "invokeSuspend")
public final class ObserveSourcesJob extends SuspendLambda implements Function2 {
    public final NetworkRepository repository;

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> continuation) {
        ObserveSourcesJob job = new ObserveSourcesJob(repository, continuation);
        return (Continuation<Unit>) (Continuation) job;
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // Creates a fresh instance bound to the same repository and runs its body; with no
        // suspension points the body finishes in that call.
        return ((ObserveSourcesJob) (Object) create(receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // addSource must be called on the main thread, which the Main dispatcher used by the
        // repository's launch provides; adding the same source twice with a different observer
        // throws, so this body must run only once per repository.
        repository.getHasNetworkLive().addSource(NetworkRepository.getConnectivityLive(repository), new ConnectivityObserver(this));
        repository.getTransportTypeLive().addSource(NetworkRepository.getNetworkLive(repository), new ActiveNetworkObserver(this));
        repository.getActiveNetworkLive().addSource(NetworkRepository.getNetworkLive(repository), new NetworkForwarder(this));
        return Unit.INSTANCE;
    }

    public ObserveSourcesJob(NetworkRepository repository, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
    }
}
