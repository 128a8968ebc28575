/*
 * Watches the repository's raw connected flag and launches a connectivity update coroutine on
 * every emission. The stored hasNetwork value and the cancellation of the previous job change only
 * when the flag differs from the last value seen. ObserveSourcesJob registers it as the source
 * observer of hasNetworkLive.
 */
package com.miderex.sdk.net;

import androidx.lifecycle.Observer;

import internal.net.state.jobs.ConnectivityUpdateJob;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class ConnectivityObserver implements Observer {
    public final ObserveSourcesJob owner;

    @Override
    public void onChanged(Object value) {
        Boolean connected = (Boolean) value;
        // A null hasNetwork means nothing has been seen yet, so the first emission always counts
        // as a change; for example true after true skips this block.
        if (NetworkRepository.getHasNetwork(owner.repository) == null || !Intrinsics.areEqual(NetworkRepository.getHasNetwork(owner.repository), connected)) {
            Job connectionJob = NetworkRepository.getConnectionJob(owner.repository);
            if (connectionJob != null) {
                connectionJob.cancel((CancellationException) null);
            }
            NetworkRepository.setHasNetwork(owner.repository, connected);
        }
        // This launch runs on every emission, even an unchanged one, and its handle replaces
        // connectionJob either way.
        NetworkRepository.setConnectionJob(owner.repository, BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ConnectivityUpdateJob(this, null)));
    }

    public ConnectivityObserver(ObserveSourcesJob owner) {
        this.owner = owner;
    }
}
