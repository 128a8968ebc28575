/*
 * Receives connection state changes for MainActivity and decides how they reach the screen. A
 * change to connected, arriving while the activity still shows connecting, may first show an ad.
 * While isNeedToShowConnectedAnim is set, every incoming state is dropped. That flag is set before
 * an 800 ms delay and cleared when the delay applies the state.
 */
package com.free.vpn.shoora.main

import androidx.lifecycle.Observer
import com.free.vpn.shoora.main.model.ConnectModel

/**
 * 连接状态观察者
 */
class ConnectStateObserver<T> (
    private val activity: MainActivity
) : Observer<ConnectModel.ConnectState> {
    override fun onChanged(state: ConnectModel.ConnectState?) {
        state ?: return

        // 1. 正在等待连接成功动画时忽略
        if (activity.isNeedToShowConnectedAnim) return

        // 2. 连接成功状态处理
        if (state.isConnected() && activity.connectState.isConnecting()) {
            handleConnectedState(state)
        } else {
            activity.setConnectState(state)
        }
    }

    /**
     * 处理连接成功状态
     */
    private fun handleConnectedState(state: ConnectModel.ConnectState) {
        if (activity.showConnectedAd()) {
            // 已显示广告，延迟更新状态
            activity.isNeedToShowConnectedAnim = true

            // If the activity is paused when the 800 ms delay ends, the flag stays set and this
            // state is not applied.
            activity.postDelayed(800) {
                if (!activity.isInPause) {
                    activity.isNeedToShowConnectedAnim = false
                    activity.setConnectState(state)
                }
            }
        } else {
            // 未显示广告，直接更新状态
            activity.connectAnimHelper.onConnected()
            activity.setConnectState(state)
        }
    }
}
