/*
 * Adds a shared set of device and client parameters to OkHttp requests sent to the configured base
 * host. A network-type observer updates the parameter map and marks it dirty. On each matching
 * request, the interceptor blocks until a coroutine re-encodes the map if needed, then appends the
 * result as the pub query parameter. Requests to other hosts pass through unchanged.
 */
package com.miderex.sdk.net.okhttp

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64

import androidx.lifecycle.Observer

import core.common.data.MemoryDataProvider
import core.common.data.remote.config.BaseUrl
import core.common.data.remote.device.DeviceInfo
import core.common.util.log.Logger

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.net.NetworkRepository

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean

class ParamsInterceptor : Interceptor {

    /**
     * Copied into the map once when commonParams is built, so later changes here do not alter the
     * sent value.
     */
    private var apiVersion: Int = 909

    /**
     * The shown code writes to the n entry alone after construction; it holds 100 until the
     * observer delivers a network type.
     */
    private val commonParams: HashMap<String, Any> = hashMapOf(
        "u" to DeviceInfo.userId,
        "v" to apiVersion,
        "p" to DeviceInfo.packageName,
        "s" to DeviceInfo.source,
        "c" to DeviceInfo.channel,
        "l" to DeviceInfo.locale,
        "o" to Build.VERSION.SDK_INT,
        "d" to DeviceInfo.deviceId,
        "b" to Build.BRAND,
        "m" to Build.MODEL,
        "n" to 100
    )

    private var encodedParams: String = ""

    /**
     * Starts true so the first request encodes; compareAndSet clears it, so only one caller
     * re-encodes per change.
     */
    private val paramsDirty: AtomicBoolean = AtomicBoolean(true)

    init {
        // observeForever has to be called on the main thread, and this observer is never removed.
        GlobalScope.launch(Dispatchers.Main) {
            NetworkRepository.instance.networkType.observeForever(Observer<Int> {
                // Only a real change sets the flag, so repeated emissions of the same type reuse
                // the cached string.
                if (commonParams["n"] != it) {
                    commonParams["n"] = it
                    paramsDirty.set(true)

                    Logger.d("interceptor") { "network type=$it" }
                }
            })
        }
    }

    // Re-encodes the common parameters only when they changed since the last encoding
    private fun encodeParametersAsync(): Deferred<String> {
        return GlobalScope.async(MemoryDataProvider.dispatcher) {
            if (paramsDirty.compareAndSet(true, false)) {
                Logger.d("retrofit") { commonParams.toString() }
                val type = object : TypeToken<HashMap<String, Any>>() {}.type
                val str = MemoryDataProvider.gson.toJson(commonParams, type)

                val byteArray = str.toByteArray(Charsets.UTF_8)
                val xStr = ArrayList<Byte>(byteArray.size)
                // Each UTF-8 byte is XORed with 0x4c, so the byte 0x7b becomes 0x37.
                byteArray.forEach { element ->
                    xStr.add((element.toInt().xor(0x4c).toByte()))
                }

                val bytes = Base64.encode(xStr.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
                // Dropping padding makes a 5-byte input encode to 7 characters instead of 8.
                val encoded = String(bytes, Charset.forName("utf-8")).replace(
                    "=",
                    ""
                )

                Logger.d("retrofit") { encoded }
                encodedParams = encoded
            } else {
                Logger.d("interceptor") { "using old common parameters" }
            }

            // Returned on both branches, so a call made while the flag is clear yields the last
            // stored string, which is empty until an encoding finishes.
            encodedParams
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (commonParams.isNotEmpty()) {
            // 拼接参数并生成新的链接地址
            val host = Uri.parse(BaseUrl.get()).host
            // The common parameters are added only when the request goes to the BaseUrl host.
            if (host == request.url().host()) {
                // 创建一个新的request
                val builder = request.url().newBuilder()
                builder.scheme(request.url().scheme())
                    .host(request.url().host())
                // Blocks the calling OkHttp thread until the encoding coroutine returns.
                val commonParametersStr: String = runBlocking {
                    encodeParametersAsync().await()
                }

                // If the string is empty, the request goes out without pub.
                if (!TextUtils.isEmpty(commonParametersStr)) {
                    builder.addQueryParameter("pub", commonParametersStr) // 所有接口都有的参数
                }

                // Method and body are carried over, so only the URL differs from the original.
                val newRequest = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(builder.build())
                    .build()

                return chain.proceed(newRequest)
            }
        }

        // Requests to other hosts are sent unchanged.
        return chain.proceed(request).apply {
            // cacheResponse is null for network-only responses, so null is logged.
            val code = cacheResponse()?.code()
            Logger.d("retrofit") { "cache response code is=$code" }
        }
    }
}
