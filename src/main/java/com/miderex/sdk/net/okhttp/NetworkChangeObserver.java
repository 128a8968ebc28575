/*
 * LiveData observer that copies each Network it receives into the owner's holder through
 * NetworkHolder.setNetwork. A null network is passed on unchanged.
 */
package com.miderex.sdk.net.okhttp;

import android.net.Network;

import androidx.lifecycle.Observer;

import app.sdk.net.protect.socket.NetworkHolder;
import app.sdk.net.protect.socket.NetworkWatcher;

/**
 * 网络设备监听
 *
 */
public final class NetworkChangeObserver<T> implements Observer<Network> {

    public final NetworkWatcher owner;

    public NetworkChangeObserver(NetworkWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Network network) {
        NetworkHolder.setNetwork(owner.holder, network);
    }
}
