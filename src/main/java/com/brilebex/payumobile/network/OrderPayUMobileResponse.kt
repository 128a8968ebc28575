/*
 * Models an order reply that Gson builds from JSON. Each property is bound to its JSON key by
 * @SerializedName. The class extends OrderResponse, so code written against that base type can
 * carry it.
 */
package com.brilebex.payumobile.network

import com.google.gson.annotations.SerializedName
import com.brilebex.paysdk.pay.network.response.OrderResponse

/**
 * Every property is nullable, because Gson leaves a property null when its key is absent from the
 * JSON. The JSON key signature fills the property named hash, not one named signature.
 */
data class OrderPayUMobileResponse(
    @SerializedName("uid") val uid: String?,
    @SerializedName("mid") val mid: String?,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("m_order_id") val mOrderId: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("productName") val productName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("notifyUrl") val notifyUrl: String?,
    @SerializedName("key") val key: String?,
    @SerializedName("salt") val salt: String?,
    @SerializedName("merchantId") val merchantId: String?,
    @SerializedName("signature") val hash: String?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("jump_url") val jumpUrl: String?,
    @SerializedName("sdk_type") val sdkType: String?
): OrderResponse()
