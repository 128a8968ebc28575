/*
 * Binds the VPN service for the app context and reports whether binding succeeded. A null check on
 * the repository's client entry is repeated under a lock on the VpnRepository class, so only one
 * caller starts bindVpnService, with ready set true. Callers that find a client already present
 * poll ready every 200 ms until that bind finishes. The three bind callbacks report through a
 * one-slot channel. The locked caller reads that channel, then maps the repository's running state
 * onto its flags and an action.
 */
package vpn.coroutines

import com.miderex.sdk.VpnRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import vpnkit.core.data.util.AppEnvironment

class BindVpnServiceCoroutine(private val harbourVpnRepository: VpnRepository) {
    /**
     * Returns true when a client already exists; otherwise returns the first value a bind callback
     * sends.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        var result = false
        val context = AppEnvironment.instance!!.context

        if (harbourVpnRepository.clients[context]?.first == null) {
            synchronized(VpnRepository::class.java) {
                // Rechecked under the lock, so a caller that waited while another thread bound
                // does not bind again; it takes the else branch and returns true.
                if (harbourVpnRepository.clients[context]?.first == null) {
                    harbourVpnRepository.ready.set(true)
                    // offer never suspends, so callbacks can report from any thread, and an offer
                    // made while the slot is full is dropped.
                    val channel = Channel<Boolean>(capacity = 1)
                    harbourVpnRepository.bindVpnService(context, { iVpnService ->
                        // Registration is attempted twice before reporting failure
                        try {
                            iVpnService.register(harbourVpnRepository.atLeastOneRunningStateListener)
                            channel.offer(true)
                        } catch (e: Exception) {
                            try {
                                iVpnService.register(harbourVpnRepository.atLeastOneRunningStateListener)
                                channel.offer(true)
                            } catch (e: Exception) {
                                channel.offer(false)
                            }
                        }
                    }, {
                        channel.offer(false)
                        // Besides reporting failure, this callback clears the four progress flags
                        // and emits the stop action.
                        harbourVpnRepository.stopping.getAndSet(false)
                        harbourVpnRepository.connecting.getAndSet(false)
                        harbourVpnRepository.replacing.getAndSet(false)
                        harbourVpnRepository.startFailed.getAndSet(false)
                        AppEnvironment.instance!!.context
                        harbourVpnRepository.onVpnAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                    }, {
                        channel.offer(false)
                    })
                    // Block until the bind result arrives, then sync the current running state
                    runBlocking {
                        // Blocks the calling thread, still holding the class lock, until some
                        // callback offers a value.
                        result = channel.receive()
                        AppEnvironment.instance!!.context
                        val runningState = harbourVpnRepository.runningStateNoSend
                        runningState?.let { state ->
                            VpnRunningState(state)
                            // For example, state 2 sets replacing true, clears connecting and
                            // emits the success action. A null state, or any value other than 0,
                            // 1, 2 or 4, changes nothing.
                            when {
                                state == 0 || state == 4 -> {
                                    harbourVpnRepository.apply {
                                        replacing.set(false)
                                        connecting.set(false)
                                        onVpnAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                                    }
                                }

                                state == 2 -> {
                                    harbourVpnRepository.apply {
                                        replacing.set(true)
                                        connecting.set(false)
                                        onVpnAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                                    }
                                }

                                state == 1 -> {
                                    harbourVpnRepository.apply {
                                        connecting.set(true)
                                        onVpnAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
                                    }
                                }
                            }
                        }
                    }
                    // Cleared whatever the result, which releases callers polling ready.
                    harbourVpnRepository.ready.set(false)
                } else {
                    result = true
                }
            }
        } else {
            // Wait until a bind started elsewhere has finished
            while (harbourVpnRepository.ready.get()) delay(200)
            // Success is assumed here without reading the other bind's result.
            result = true
        }
        return result
    }
}
