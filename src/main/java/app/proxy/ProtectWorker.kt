/*
 * Runs a Unix-domain socket server at the protect path from LocalServerConfig. Each client sends a
 * file descriptor, which goes to VpnService.protect, and gets back a status byte plus optional IP
 * addresses taken from DomainRules. start launches looper and keeps its Job; release clears the
 * shared running flag, sends a 0 byte to unblock the pending accept, then cancels that job.
 * Connections are handled one at a time: read one byte, take the first ancillary descriptor,
 * protect and close it, report domain changes, then close the client socket. A failure in one
 * request is swallowed so the loop keeps serving.
 */
package app.proxy

import android.annotation.SuppressLint
import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import app.system.util.BinaryIpEncoder.closeQuietly
import com.miderex.core.BaseVpnService
import core.logging.library.android.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lib.vpn.engine.config.LocalServerConfig
import lib.vpn.engine.dns.DomainRules
import java.io.IOException
import java.io.FileDescriptor
import java.lang.reflect.Method
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

@SuppressLint("DiscouragedPrivateApi")
class ProtectWorker(
    private val context: Context,
    private val vpnService: VpnService
) : CoroutineScope {
    /**
     * Reflection on a hidden FileDescriptor method (Android's libcore has it), looked up on the
     * first request.
     */
    private val getIntMethod: Method by lazy { FileDescriptor::class.java.getDeclaredMethod("getInt\$") }

    /**
     * Invokes the reflected method on fd and casts the result to Int; a different result type
     * throws ClassCastException here.
     */
    private fun getFd(fd: FileDescriptor): Int {
        return getIntMethod(fd) as Int
    }

    /**
     * Shared by release and looper; the loop tests it with compareAndSet(true, true), which
     * returns true only while the flag is set and never changes it.
     */
    private val running = AtomicBoolean(true)

    /**
     * Stays null until start runs, so a release before start clears the flag and sends the wake
     * byte but has no job to cancel.
     */
    var job: Job? = null

    fun start() {
        job = launch { looper() }
    }

    /**
     * Clears the running flag and wakes the waiting accept with a 0 byte, so the loop ends and
     * closes its socket.
     */
    fun release() {
        running.set(false)
        try {
            // use closes the client socket after the byte is written; an IOException, such as when
            // nothing is listening, is ignored so the job is still cancelled.
            LocalSocket().use {
                it.connect(LocalSocketAddress(LocalServerConfig.getProtectFile(context).absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
                it.outputStream.write(0)
            }
        } catch (e: IOException) {
        }
        job?.cancel()
    }

    suspend fun looper() {
        val parentFile = LocalServerConfig.getProtectFile(context)
        // Removes any file left at the socket path so the bind below does not fail on an existing
        // name.
        parentFile.delete()
        val socket = LocalSocket()

        var localServerSocket = try {
            socket.bind(
                LocalSocketAddress(
                    parentFile.absolutePath,
                    LocalSocketAddress.Namespace.FILESYSTEM
                )
            )

            LocalServerSocket(socket.fileDescriptor)
        } catch (e: Exception) {
            // If the bind or the server wrapper fails, the worker returns at once without serving
            // or logging.
            return
        }

        var requestSocket: LocalSocket? = null

        try {
            while (true) {
                // The loop goes on only while both the running flag and this coroutine are active;
                // both are checked before each blocking accept.
                if (!(running.compareAndSet(true, true) && isActive)) {
                    break
                }
                try {
                    requestSocket = localServerSocket.accept()
                } catch (e: Exception) {
                    AppLogger.log("protect-worker", "server accept fail with e=${e.message}")

                    // An accept error whose message mentions EBADF, while still running, waits 400
                    // ms and re-wraps the bound socket's descriptor in a new server before
                    // retrying; any other error retries straight away.
                    if (e.message?.lowercase(Locale.ENGLISH)?.contains("ebadf") == true) {
                        if (running.compareAndSet(true, true)) {
                            delay(400)
                            localServerSocket = LocalServerSocket(socket.fileDescriptor)
                            continue
                        }
                    }
                    continue
                }

                // The first byte of the request, or -1 at end of stream.
                val ascii: Int? = requestSocket?.inputStream?.read()

                // A 0 byte is the wake signal from release; once the flag is cleared the loop
                // stops here, otherwise handling carries on below.
                if (ascii == 0) {
                    AppLogger.log("protect-worker", "start accept server=$localServerSocket thread=${Thread.currentThread().id} end")
                    requestSocket?.closeQuietly("invoke end")
                    val isActive = running.compareAndSet(true, true)
                    if (!isActive) {
                        break
                    }
                }

                // Descriptors passed with the message, available after the read above; only the
                // first is used.
                val fds = requestSocket?.ancillaryFileDescriptors
                val size = fds?.size
                val invokeFd = fds?.firstOrNull()?.let {
                    getFd(it)
                }
                // success is false when no descriptor arrived or protect returned false.
                val success = invokeFd?.let {
                    vpnService.protect(it)
                } ?: false

                if (!success) {
                    AppLogger.log("protect-worker", "got ascii char: ${ascii?.toChar()} size is $size invokeFd is $invokeFd success is $success")
                }

                // Closes the received descriptor after protect, but only when one was obtained and
                // only on API 21 or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        invokeFd?.let { fds?.firstOrNull()?.also { f -> Os.close(f) } }
                    } catch (e: ErrnoException) {
                        // ignore
                    }
                }

                try {
                    val pendingDomains = DomainRules.getPendingDomains()
                    val failedDomains = DomainRules.getFailedDomains()
                    // sendDone is read and then cleared, so a pending report is consumed by this
                    // request and forces a reply through the report branches.
                    val reportSent = DomainRules.sendDone.get()
                    DomainRules.sendDone.compareAndSet(true, false)
                    // With local DNS, pending entries decide whether there is anything to report;
                    // otherwise failed entries do.
                    val checkedDomains = if (DomainRules.hasLocalDns()) pendingDomains else failedDomains
                    if (checkedDomains.isEmpty() && !reportSent) {
                        // Plain reply of one byte: 0 on success, -1 on failure, sent as 0xFF
                        // because OutputStream.write keeps only the low 8 bits.
                        requestSocket?.outputStream?.write(if (success) 0 else -1)
                    } else {
                        if (pendingDomains.isNotEmpty()) {
                            val top = pendingDomains.take(10)

                            // Tens digit counts the addresses and units digit gives the mode, e.g.
                            // 3 entries with useBypassHost give 31, with usePassHost 34, and with
                            // neither 30.
                            val type = top.size * 10 + if (BaseVpnService.useBypassHost) 1 else if (BaseVpnService.usePassHost) {
                                4
                            } else {
                                0
                            }
                            requestSocket?.outputStream?.write(
                                if (success) type.toInt() else -1
                            )

                            // After the type byte, each address follows as raw bytes, 4 for IPv4
                            // or 16 for IPv6, and each sent entry is set to status 2.
                            top.forEach {
                                val address = InetAddress.getByName(it.ip).address
                                requestSocket?.outputStream?.write(address, 0, address.size)
                                DomainRules.setStatus(it, 2)
                            }
                            AppLogger.log("protect-worker",
                                "add ${if (BaseVpnService.useBypassHost) "bypass" else "pass"} ip ${top.joinToString(" ") { "${it.host}_${it.ip}" }}  to acl"
                            )

                        } else if (failedDomains.isNotEmpty() || reportSent) {
                            // With removeMode 0, failed entries go out in batches of up to 10,
                            // each with its address bytes, and each one is set to status 0.
                            if (DomainRules.removeMode == 0) {
                                val top = failedDomains.take(10)

                                requestSocket?.outputStream?.write(
                                    if (success) {
                                        // For example, 5 failed entries give 5 * 10 + 2 = 52.
                                        val type = top.size * 10 + 2

                                        type.toInt()
                                    } else {
                                        -1
                                    }
                                )

                                top.forEach {
                                    val address = InetAddress.getByName(it.ip).address
                                    requestSocket?.outputStream?.write(address, 0, address.size)
                                    DomainRules.setStatus(it, 0)
                                }
                                AppLogger.log("protect-worker",
                                    "remove bypass sent ${top.joinToString(" ") { "${it.host}_${it.ip}" }}  to acl"
                                )

                                // Logged when this batch held every remaining failed entry.
                                if (failedDomains.size - top.size <= 0) {
                                    AppLogger.log("protect-worker", "remove all bypassed ips")
                                }
                            } else {
                                // Any other removeMode sends only the byte 3, with no addresses,
                                // and resets every failed entry to status 0.
                                requestSocket?.outputStream?.write(
                                    if (success) 3 else -1
                                )
                                failedDomains.forEach {
                                    DomainRules.setStatus(it, 0)
                                }
                                AppLogger.log("protect-worker", "remove all bypassed host")
                            }
                        }
                    }
                } catch (e: Exception) {
                    // a failed request does not stop the worker
                } finally {
                    // Runs after every request, so the client socket is closed whether the reply
                    // succeeded or threw.
                    requestSocket?.closeQuietly("protect worker end!")
                }
            } // end while
            // Reached only when the loop breaks; closes the server and the last client socket.
            localServerSocket.close()
            requestSocket?.close()
        } catch (e: Exception) {
            // any other failure ends the worker
        }
    } // end fun

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()
}
