/*
 * Tears down a running VPN session. run switches off each component the service holds and skips
 * any that are null. Most are stopped by clearing a running or closed flag and launching a close
 * job in a coroutine, so the heavy teardown can continue after run returns. It then closes the TUN
 * descriptor, releases the service's resources, and removes or reposts the notification.
 */
package vpn.service.jobs

import android.app.NotificationManager
import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.vpn.net.proxy.*
import app.vpn.net.dns.*
import app.vpn.net.process.*
import app.vpn.net.config.LocalServerConfig

class StopVpnJob(
    private val serviceScope: CoroutineScope,
    private val vpnService: BaseVpnService
) {
    suspend fun run() {

        // withContext waits for the child launched inside it, so run does not go on until
        // QosGuardCloseJob has finished.
        withContext(Dispatchers.IO) {
            vpnService.dnsGuard?.let {
                DnsGuardStartMessage
                it.enabled.getAndSet(false)
                launch {
                    QosGuardCloseJob(it)()
                }
                Unit
            }
        }

        vpnService.tun2socksServer?.launchSender(serviceScope)

        vpnService.dnsServer?.let {
            // oldSize is read before removal, so ClearDnsServerJob gets the earlier count: with 3
            // clients it receives 3 even though only 2 remain.
            val handler = DnsProxyServer.clients
            val oldSize = handler.size
            handler.remove(it)?.let { c ->
                c.active = false
                serviceScope.launch {
                    ShutdownCoroutine(c)()
                }
            }

            // ClearDnsServerJob is launched whether or not the server was found in the clients
            // map.
            serviceScope.launch {
                ClearDnsServerJob(it, oldSize)()
            }
        }

        vpnService.processPool?.let { pool ->
            val closeScope = CoroutineScope(vpnService.bgDispatchers)
            // NonCancellable keeps the stop job from being cancelled with its surrounding scope;
            // ProcessPoolReleaseHandle runs at once without waiting for it.
            closeScope.launch(pool.scope + NonCancellable) {
                ProcessPoolStopJob(pool, closeScope)()
            }
            ProcessPoolReleaseHandle(pool)
        }

        vpnService.protectWorker?.let {
            // Clears the running flag, then connects to the protect socket file and writes one
            // zero byte; any connect or write error is ignored so teardown continues.
            it.running.getAndSet(false)
            try {
                val ls = LocalSocket(LocalSocket.SOCKET_STREAM)
                val socketFile = LocalServerConfig.Companion.protectSocketFile(it.context)
                val address = LocalSocketAddress(socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM)
                ls.connect(address)
                val os = ls.outputStream
                os.write(0)
                ls.close()
            } catch (ignore: Exception) {
            }

            DomainManager.running.getAndSet(false)
            // Any pending bypass job is cancelled and replaced by one that clears the domains;
            // launched in GlobalScope, it is not tied to serviceScope.
            DomainManager.bypassJob?.cancel()
            DomainManager.bypassJob = GlobalScope.launch(DomainManager.scope) { ClearDomainsCoroutine()() }
            serviceScope.launch {
                ProtectWorkerCloseJob(it)()
            }
        }

        vpnService.trafficMonitor?.let {
            // Same wake-up pattern as the protect worker, but using the traffic socket file.
            it.running.set(false)
            try {
                val ls = LocalSocket(LocalSocket.SOCKET_STREAM)
                val socketFile = LocalServerConfig.Companion.trafficSocketFile(it.context)
                val address = LocalSocketAddress(socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM)
                ls.connect(address)
                val os = ls.outputStream
                os.write(0)
                ls.close()
            } catch (ignore: Exception) {
            }
            serviceScope.launch {
                TrafficMonitorCloseJob(it)()
            }
        }

        vpnService.aclDispatcher?.let {
            // Marks the dispatcher closed and releases it, then empties all four shared static
            // caches before its stop job starts.
            it.closed.set(true)
            it.release()
            AclDispatcher.firstCache.clear()
            AclDispatcher.secondCache.clear()
            AclDispatcher.thirdCache.clear()
            AclDispatcher.fourthCache.clear()
            serviceScope.launch {
                AclDispatcherStopJob(it)()
            }
        }

        val tcpServer = vpnService.tcpServer
        val tcpServer2 = vpnService.tcpServer2

        // The descriptor is closed only after every component's shutdown has been started.
        withContext(Dispatchers.IO) {
            vpnService.tunfd?.close()
            vpnService.tunfd = null
        }

        vpnService.closeResource()

        // Without the persistent notification, the service leaves the foreground and its
        // notification is cancelled; otherwise, the persistent one is reposted on the main thread.
        if (!vpnService.hasShownAllTimeNotification) {
            vpnService.stopForeground(true)
            val notificationManager = vpnService
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(BaseVpnService.ONGOING_NOTIFICATION_ID)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                BaseVpnService.TAG
                NotificationRestartMessage
                // Both flags are read again when the coroutine runs, so a change made after run
                // returns is respected.
                if (vpnService.enableNotification && vpnService.hasShownAllTimeNotification) {
                    vpnService.showAllTimeNotification(vpnService.mConfigureIntent)
                }
            }
        }
        // onShot is reset last, once all teardown steps have been started.
        vpnService.onShot = false
    }

    /**
     * Supplies the fixed restart message as a function returning a string.
     */
    private  object NotificationRestartMessage : () -> String {
        override fun invoke(): String {
            return "notification start again"
        }
    }

}
