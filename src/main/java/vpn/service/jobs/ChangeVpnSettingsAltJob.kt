/*
 * Replaces the VPN tunnel with a new one. run closes and clears the service's TUN descriptor on
 * the IO dispatcher and relaunches the tun2socks sender and process pool. It then awaits
 * establishVpn and puts the new descriptor in the shared reference for the caller.
 */
package vpn.service.jobs

import android.os.ParcelFileDescriptor
import com.miderex.core.BaseVpnService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeVpnSettingsAltJob(
    private val serviceScope: CoroutineScope,
    private val service: BaseVpnService,
    private val tunFdWrapper: Ref.ObjectRef<ParcelFileDescriptor?>
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            service.tunfd?.close()
            service.tunfd = null
        }
        service.tun2socksServer?.launchSender(serviceScope)

        val pool = service.processPool
        // Without a pool the start step is skipped, but the tunnel is still rebuilt.
        if (pool != null) {
            pool.start("libbcde.so")
        }

        // 建立新 TUN
        tunFdWrapper.element = service.establishVpn().await()
    }
}
