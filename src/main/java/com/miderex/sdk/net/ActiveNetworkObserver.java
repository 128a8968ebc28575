/*
 * Turns each network from the repository's raw network stream into a transport code and, unless
 * that code is offline, stores it and restarts the transport update coroutine. ObserveSourcesJob
 * registers it as the source observer of transportTypeLive, and it reaches the repository's state
 * through NetworkRepository's static accessors.
 */
package com.miderex.sdk.net;

import android.net.Network;

import androidx.lifecycle.Observer;

import internal.net.state.jobs.TransportUpdateJob;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class ActiveNetworkObserver implements Observer {
    public final ObserveSourcesJob owner;

    @Override
    public void onChanged(Object value) {
        Network network = (Network) value;
        // A null network is allowed here: resolveTransport then falls back to the active network,
        // which is how the initial null seeded by the repository is handled.
        int transport = owner.repository.resolveTransport(network);
        // Code 0 means isConnectedNow was false, so an offline emission keeps the previous
        // transportType and job.
        if (transport != 0) {
            Job transportJob = NetworkRepository.getTransportJob(owner.repository);
            if (transportJob != null) {
                // The older job is cancelled before its reference is overwritten, so only the
                // newest transport update keeps running.
                transportJob.cancel((CancellationException) null);
            }
            NetworkRepository.setTransportType(owner.repository, Integer.valueOf(transport));
            NetworkRepository.setTransportJob(owner.repository,
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new TransportUpdateJob(this, null)));
        }
    }

    public ActiveNetworkObserver(ObserveSourcesJob owner) {
        this.owner = owner;
    }
}
