/*
 * Relays each network from the repository's raw network stream into activeNetworkLive; postValue
 * may be called from any thread and delivers on the main thread.
 */
package com.miderex.sdk.net;

import android.net.Network;

import androidx.lifecycle.Observer;

public final class NetworkForwarder implements Observer {
    public final ObserveSourcesJob owner;

    @Override
    public void onChanged(Object value) {
        Network network = (Network) value;
        owner.repository.getActiveNetworkLive().postValue(network);
    }

    public NetworkForwarder(ObserveSourcesJob owner) {
        this.owner = owner;
    }
}
