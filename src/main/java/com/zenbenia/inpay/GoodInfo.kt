package com.zenbenia.inpay

import com.google.gson.annotations.SerializedName

/**
 * A good of the in-house pay's goods server, priced in rupees; `plan` names its term (yearly,
 * halfyear, monthly) and a discount good's product id contains "discount".
 */
data class GoodInfo(
    @SerializedName("product_id") val productId: String,
    @SerializedName("name") val name: String,
    @SerializedName("plan") val plan: String,
    @SerializedName("type") val type: Int,
    @SerializedName("sale_price") val salePrice: String,
    @SerializedName("original_price") val originalPrice: String,
)
