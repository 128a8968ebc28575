/*
 * Starts the libbcde.so native process and hands it the VPN tun file descriptor over a Unix-domain
 * socket. start() builds the command line from the LocalServerConfig endpoints, adding the US
 * SOCKS dispatch options when BaseVpnService.useAclDispatch is set. It launches a coroutine that
 * sends the descriptor, then starts the process through ProcessPool with a callback that sends it
 * again. launchSender cancels that coroutine and the Job read from coroutineContext, from within
 * the scope it is given.
 */
package app.proxy

import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import com.miderex.core.BaseVpnService
import core.logging.library.android.util.AppLogger
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.vpn.engine.config.LocalServerConfig
import lib.vpn.engine.process.ProcessPool
import vpn.service.jobs.status.ServiceJobDone

class Tun2SocksServer(private val context: Context,
                      private val processPool: ProcessPool,
                      private val fileDescriptor: ParcelFileDescriptor,
                      private val onErrorAction: () -> Unit
                      ): CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()


    /**
     * Set by start() and cancelled by launchSender; null before start() runs, in which case only
     * the other Job is cancelled.
     */
    private var job: Job? = null

    fun start() {
        val cmds = mutableListOf(
            File(context.applicationInfo.nativeLibraryDir, "libbcde.so").absolutePath,
            "--netif-ipaddr", LocalServerConfig.endpoints.netifAddress,
            "--socks-server-addr", "${LocalServerConfig.endpoints.socksHost}:${LocalServerConfig.endpoints.socksPort}",
            "--tunmtu",  "1500" ,
            "--sock-path", LocalServerConfig.socketPath(context),
            "--dnsgw", "${LocalServerConfig.endpoints.dnsHost}:${LocalServerConfig.endpoints.dnsPort}",
            "--loglevel","none"
        )
        cmds += "--enable-udprelay"

        // The dispatch options send the process to the second SOCKS endpoint and a rules file;
        // without the flag it only uses the main SOCKS server.
        if (BaseVpnService.useAclDispatch) {
            cmds += mutableListOf(
                "--enable-us-socks-dispatch",
                "--us-socks-server-addr", "${LocalServerConfig.endpoints.usSocksHost}:${LocalServerConfig.endpoints.usSocksPort}",
                "--us-dispatch-path", LocalServerConfig.getGoogleAdsFile(context).absolutePath
            )
        }

        cmds += mutableListOf(
            "--netif-netmask", "255.255.255.255"
        )

        job = launch {
            AppLogger.log("tun2socks", "start sending fd")
            sendFd(fileDescriptor.fileDescriptor)

        }
        // The callback sends the descriptor through the same sendFd path; ProcessPool decides when
        // it runs.
        processPool.start("libbcde.so", cmds, context) {
            sendFd(fileDescriptor.fileDescriptor)
        }
    }

    private suspend fun sendFd(fd: FileDescriptor): Unit {

        try {
            val path = LocalServerConfig.socketPath(context)
            var tries = 0
            while (true) try {
                // Back off 50 ms, doubling after every failed attempt
                delay(50L shl tries)
                // use closes the socket after each attempt, whether it succeeds or fails.
                LocalSocket().use { localSocket ->
                    localSocket.connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
                    // The descriptor goes out with the next write, so the single byte written
                    // below is what carries it; without a write, nothing is passed.
                    localSocket.setFileDescriptorsForSend(arrayOf(fd))
                    localSocket.outputStream?.write(42)
                }
                return
            } catch (e: IOException) {
                // Attempts run with tries 0 to 6, waiting 50, 100, 200, 400, 800, 1600 and 3200
                // ms. The seventh failure rethrows after about 6.35 s of delay in total.
                if (tries > 5) throw e
                tries += 1
            }

        } catch (e:Exception) {
            // Cancellation is rethrown so that cancelAndJoin in launchSender ends the retry loop,
            // rather than having it reported as an error.
            if (e is CancellationException) throw e
            AppLogger.log("tun2socks", "sending fd fail")
            // Any failure, including running out of retries, ends here and is reported only
            // through onErrorAction. Nothing but cancellation is thrown to the caller.
            onErrorAction.invoke()
        }
    }

    fun launchSender(scope: CoroutineScope) {
        // The getter always includes a Job, so the !! does not fail here.
        val adminJob = coroutineContext[Job] !!
        scope.launch {
            job?.cancelAndJoin()
            adminJob.cancelAndJoin()
            ServiceJobDone
        }
    }

}
