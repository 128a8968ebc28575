// Stand-in for the device's Unix-domain sockets (android.net.LocalSocket / LocalServerSocket) under
// Robolectric, which has none: filesystem-namespace sockets on this machine.
package com.miderex.testing

import android.net.LocalSocketAddress
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.util.Collections
import java.util.WeakHashMap
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * Unix-domain sockets (android.net.LocalSocket / LocalServerSocket, filesystem namespace) on the
 * JVM's own Unix-domain channels, as the device gives them to the VPN service and its helper
 * programs. Descriptors cannot be passed along (they are dropped on send, none are received).
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
class ShadowLocalSocketImpl {
    private var fd: FileDescriptor? = null
    private var channel: SocketChannel? = null
    private var server: ServerSocketChannel? = null
    private var address: LocalSocketAddress? = null

    @Implementation
    fun __constructor__() {
    }

    @Implementation
    fun __constructor__(fd: FileDescriptor) {
        val owner = owners[fd] ?: throw IOException("unknown descriptor")
        this.fd = fd
        server = owner.server
        channel = owner.channel
        address = owner.address
    }

    /**
     * sockType is ignored, so the channel is always a stream; the device also makes datagram and
     * seqpacket sockets.
     */
    @Implementation
    fun create(sockType: Int) {
        if (fd == null) {
            fd = FileDescriptor().also { owners[it] = this }
        }
    }

    @Implementation
    fun connect(address: LocalSocketAddress, timeout: Int) {
        channel = SocketChannel.open(socketAddress(address))
        this.address = address
    }

    @Implementation
    fun bind(address: LocalSocketAddress) {
        // The backlog is fixed at 50 here and listen ignores its argument, where the device
        // listens with the backlog given to listen.
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(socketAddress(address), 50)
        this.address = address
    }

    @Implementation
    fun listen(backlog: Int) {
        if (server == null) throw IOException("socket not bound")
    }

    @Implementation
    fun accept(@ClassName("android.net.LocalSocketImpl") accepted: Any) {
        val client = (server ?: throw IOException("socket not bound")).accept()
        Shadow.extract<ShadowLocalSocketImpl>(accepted).apply {
            channel = client
            fd = FileDescriptor().also { owners[it] = this }
        }
    }

    @Implementation
    fun getInputStream(): InputStream = Channels.newInputStream(channel ?: throw IOException("not connected"))

    @Implementation
    fun getOutputStream(): OutputStream = Channels.newOutputStream(channel ?: throw IOException("not connected"))

    /**
     * Always 0 here; the device reports the bytes waiting to be read.
     */
    @Implementation
    fun available(): Int = 0

    @Implementation
    fun shutdownInput() {
        channel?.shutdownInput()
    }

    @Implementation
    fun shutdownOutput() {
        channel?.shutdownOutput()
    }

    @Implementation
    fun close() {
        channel?.close()
        server?.close()
    }

    @Implementation
    fun getFileDescriptor(): FileDescriptor? = fd

    @Implementation
    fun getSockAddress(): LocalSocketAddress? = address

    /**
     * Options are dropped here and getOption always answers 0, where the device sets and reports
     * them.
     */
    @Implementation
    fun setOption(optID: Int, value: Any?) {
    }

    @Implementation
    fun getOption(optID: Int): Any = 0

    @Implementation
    fun setFileDescriptorsForSend(fds: Array<FileDescriptor>?) {
    }

    @Implementation
    fun getAncillaryFileDescriptors(): Array<FileDescriptor>? = null

    /**
     * Unix socket paths are limited to about 100 bytes; a longer one (such as a Robolectric data
     * dir) is reached through a short link to its directory.
     */
    private fun socketAddress(address: LocalSocketAddress): UnixDomainSocketAddress {
        // The device also takes abstract and reserved names; here they throw.
        if (address.namespace != LocalSocketAddress.Namespace.FILESYSTEM) throw IOException("only filesystem sockets")
        val file = File(address.name).absoluteFile
        if (file.path.length < 100) {
            return UnixDomainSocketAddress.of(file.path)
        }
        val link = File(System.getProperty("java.io.tmpdir"), "ls" + Integer.toHexString(file.parent.hashCode()))
        try {
            Files.createSymbolicLink(link.toPath(), file.parentFile.toPath())
            link.deleteOnExit()
        } catch (e: FileAlreadyExistsException) {
        }
        return UnixDomainSocketAddress.of(File(link, file.name).path)
    }

    private companion object {
        val owners: MutableMap<FileDescriptor, ShadowLocalSocketImpl> = Collections.synchronizedMap(WeakHashMap())
    }
}
