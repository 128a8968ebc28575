/*
 * Models a second order reply that Gson fills from JSON through @SerializedName keys, also
 * extending OrderResponse.
 */
package com.brilebex.webpay.webpay.network

import com.google.gson.annotations.SerializedName
import com.brilebex.paysdk.pay.network.response.OrderResponse

/**
 * Properties are nullable because keys missing from the JSON stay null. The amount key here is
 * pay_amount.
 */
data class OrderWebPayResponse(
    @SerializedName("m_order_id") val mOrderId: String?,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("p_order_id") val pOrderId: String?,
    @SerializedName("mid") val mid: String?,
    @SerializedName("uid") val uid: String?,
    @SerializedName("pay_amount") val payAmount: String?,
    @SerializedName("jump_url") val jumpUrl: String?,
    @SerializedName("sdk_type") val sdkType: String?,
    @SerializedName("msg") val msg: String?,
): OrderResponse()
