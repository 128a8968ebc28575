/*
 * A stateless-looking singleton of Android helpers. It converts 8-bit binary text to decimal and
 * builds a deduplicated list of candidate app storage directories. It caches a ConnectivityManager
 * and parses numeric IPv4/IPv6 text, using reflection below API 29. It also closes channels and
 * sockets quietly, gives API-level-dependent map and directory fallbacks, and produces MD5 hex
 * digests. The storage list and the connectivity manager are filled on first use and then reused
 * for every later context.
 */
package app.system.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalSocket
import android.os.Build
import android.os.Process
import android.os.UserManager
import android.system.Os
import android.system.OsConstants
import core.logging.library.android.util.AppLogger
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.math.BigInteger
import java.net.InetAddress
import java.nio.channels.SelectableChannel
import java.security.MessageDigest
import kotlin.math.pow

object BinaryIpEncoder {

    /**
     * Set by the first successful getConnectivityManager call; every later call returns it
     * whatever context is passed.
     */
    private var connectivityManager: ConnectivityManager? = null

    private val binaryRegex = Regex("[0-1]{8}")

    /**
     * Resolved only on first use and only below API 29; on newer systems it stays null.
     */
    private val inetPtonMethod: Method? by lazy {
        if (Build.VERSION.SDK_INT < 29) {
            InetAddress::class.java.getDeclaredMethod(
                "parseNumericAddress", String::class.java
            ).also {
                it.isAccessible = true
            }
        } else null
    }

    // Filled once by getStorageDirs and reused afterwards
    private val storageDirs = ArrayList<File>()

    /**
     * Accepts exactly eight 0/1 characters, most significant first, so results range 0..255;
     * "00000101" gives "5".
     */
    fun binaryToDecimal(binaryString: String): String {
        if (!binaryRegex.matches(binaryString)) {
            throw IllegalArgumentException("not a 8-bit binary integer string")
        }

        var result = 0
        binaryString.forEachIndexed { index, item ->
            if (item != '0') {
                // Each non-'0' digit adds 2^(7-index); for "10000001", index 0 adds 128 and index
                // 7 adds 1, giving 129.
                result += (2.0.pow(7 - index).toFloat()).toInt()
            }
        }

        return result.toString()
    }

    fun getStorageDirs(context: Context): List<File> {
        // Once filled, the list is returned as is, so package name and user serial come from the
        // first caller's context.
        if (storageDirs.isNotEmpty()) {
            return storageDirs
        }
        val serial = getUserSerial(context)
        // distinctBy keeps the first occurrence, so for serial 0 the two /data/user/0 entries
        // collapse into the first two.
        val dirs = listOf(
            File("/data/user/$serial/${context.packageName}/no_backup"),
            File("/data/user/$serial/${context.packageName}"),
            context.noBackupFilesDir,
            File("/data/user/0/${context.packageName}/no_backup"),
            File("/data/user/0/${context.packageName}"),
            File("/data/data/${context.packageName}/no_backup"),
            context.filesDir,
        )
        AppLogger.log("storage", "context.filesDir=${context.filesDir}")
        storageDirs.addAll(dirs.distinctBy { it.absolutePath })
        return storageDirs
    }

    fun getConnectivityManager(context: Context): ConnectivityManager? {
        if (connectivityManager == null) {
            // Double-checked on the class object so concurrent first callers perform the
            // system-service lookup once.
            synchronized(BinaryIpEncoder::class.java) {
                if (connectivityManager == null) {
                    connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                }
            }
        }
        return connectivityManager
    }

    fun getUserSerial(context: Context): Long {
        val user = Process.myUserHandle()
        // The non-null cast throws if the user service is unavailable.
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        return userManager.getSerialNumberForUser(user)
    }

    fun SelectableChannel.closeQuietly(source: String) {
        try {
            close()
        } catch (_: IOException) {
            AppLogger.log("storage", "close ${javaClass.simpleName} channel from=$source")
        }
    }

    fun parseInetAddress(address: String): InetAddress? {
        // Relies on inet_pton yielding null for text outside the family, so IPv4 is tried first
        // and IPv6 only on failure.
        return Os.inet_pton(OsConstants.AF_INET, address)
            ?: Os.inet_pton(OsConstants.AF_INET6, address)?.let { ipv6 ->
                // Below API 29 an IPv6 literal is parsed again through InetAddress.parseNumericAddress
                if (Build.VERSION.SDK_INT < 29) {
                    // `as?` turns any non-InetAddress result into null.
                    inetPtonMethod?.invoke(null, address) as? InetAddress
                } else {
                    ipv6
                }
            }
    }

    /**
     * 低于 24 版本时 [MutableMap.computeIfAbsent] 的替代品。
     */
    fun <K, V> MutableMap<K, V>.computeIfAbsentCompat(key: K, value: () -> V): V {
        return if (Build.VERSION.SDK_INT >= 24) {
            // Below API 24 the get-then-put path treats a stored null value as absent and
            // recomputes it.
            computeIfAbsent(key) { value() }
        } else {
            get(key) ?: value().also { put(key, it) }
        }
    }

    /**
     * noBackupFilesDir is only available from API 21, so older systems fall back to filesDir.
     */
    fun getSafeDir(context: Context): File = if (Build.VERSION.SDK_INT < 21) {
        context.filesDir
    } else {
        context.noBackupFilesDir
    }

    fun LocalSocket.closeQuietly(source: String) {
        try {
            close()
        } catch (_: IOException) {
            AppLogger.log("storage", "close ${javaClass.simpleName} channel from=$source")
        }
    }

    fun hash(text: String): String {
        // BigInteger(1, …) keeps the digest non-negative. padStart restores leading zeros that
        // toString drops, so a digest starting with byte 0x0a yields 31 hex chars, padded to 32.
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .run { BigInteger(1, this) }
            .toString(16).padStart(32, '0')
    }
}
