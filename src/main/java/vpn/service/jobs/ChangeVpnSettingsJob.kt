/*
 * Runs the same steps as the alt job, more compactly. It closes and nulls the old TUN descriptor
 * on the IO dispatcher and relaunches the sender and the pool. It then stores the awaited new
 * descriptor in the shared reference.
 */
package vpn.service.jobs

import android.os.ParcelFileDescriptor
import com.miderex.core.BaseVpnService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeVpnSettingsJob(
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
        service.processPool?.start("libbcde.so")
        // The reference is written only after the await returns, so if establishVpn fails it keeps
        // its old value.
        tunFdWrapper.element = service.establishVpn().await()
    }

}
