package app.dns

import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import org.xbill.DNS.Message

/** One query being resolved: its [host], the [client] resolving it, the parsed [request] and its packet [buffer]. */
class ResolveScope(
    val host: Ref.ObjectRef<String>,
    val client: Dns2Socks5Client,
    val request: Message,
    val buffer: ByteBuffer
)
