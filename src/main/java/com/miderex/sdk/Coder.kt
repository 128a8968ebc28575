/*
 * Fetches the app's package info with signatures once, caches it, and hands it to Er calls that
 * either check a result code or encode and decode strings. All encode and decode work shares one
 * single-thread dispatcher, so those bodies run on that one thread, and NonCancellable keeps a
 * started call going even if the caller is cancelled. The async variants return a Deferred from
 * GlobalScope, while encodeSync suspends the caller until the result is ready.
 */
package com.miderex.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.miderex.ss.Er
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

@Keep
internal object Coder {
    /**
     * Stays null until a call passes a non-null context.
     */
    private var myPackageInfo: PackageInfo? = null
    private val single = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    @SuppressLint("PackageManagerGetSignatures")
    fun getPackageInfo(context: Context?): PackageInfo? {
        // Only the first successful lookup is kept, so contexts passed in later calls are ignored.
        if (myPackageInfo == null) {
            myPackageInfo = context?.packageManager?.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
        }
        return myPackageInfo
    }

    fun checkSignatureOrThrow(
        context: Context,
        assetManager: Any,
        expectSignatureMD5: String?,
        signatures: List<Int>
    ) {
        logd { "context=${context}, asset=$assetManager packageInfo=${getPackageInfo(context)}" }
        val valid = Er.repp(context, getPackageInfo(context), assetManager)
        // The check passes only when Er.repp returns exactly 1, and any other value throws.
        val passed = 1 == valid

        if (!passed) {
            // The expected MD5 and the signature list appear only in this message and take no part
            // in the check.
            throw IllegalStateException("$expectSignatureMD5-$signatures check signature failed!")
        }
    }

    fun encodeAsync(context: Context?, src: String?) = GlobalScope.async(single + NonCancellable) {
        // This variant always passes the key "hello" and sets withHead to true.
        Er.encode(context, getPackageInfo(context), src, "hello", true)
    }

    fun decodeAsync(context: Context?, fName: String?, key: String?) =
        GlobalScope.async(single + NonCancellable) {
            Er.decode(context, getPackageInfo(context), fName, key)
        }

    suspend fun encodeSync(
        context: Context?,
        str: String?,
        aesKey: String?,
        withHead: Boolean
    ): String = withContext(single + NonCancellable) {
        Er.encode(context, getPackageInfo(context), str, aesKey, withHead)
    }
}
