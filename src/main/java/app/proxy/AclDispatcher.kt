/*
 * Each start overwrites the dispatch file with the service's preload ads domains joined by
 * newlines, with no trailing newline; a null list writes an empty file.
 */
package app.proxy

import android.content.Context
import com.miderex.core.BaseVpnService
import lib.vpn.engine.config.LocalServerConfig
import lib.vpn.engine.process.ProcessPool

/**
 * With ACL dispatch, writes the hosts tun2socks sends through the second ("US") SOCKS client, one
 * a line, to the dispatch file: the service's preload ads domains. [release] removes the file.
 */
class AclDispatcher(private val context: Context, private val vpnService: BaseVpnService, private val processPool: ProcessPool?) {
    fun start() {
        LocalServerConfig.getGoogleAdsFile(context).writeText(
            vpnService.getPreloadAdsDomain().orEmpty().joinToString("\n")
        )
    }

    /**
     * Deleting a file that is not there does no harm; delete just returns false.
     */
    fun release() {
        LocalServerConfig.getGoogleAdsFile(context).delete()
    }
}
