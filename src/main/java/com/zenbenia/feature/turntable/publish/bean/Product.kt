package com.zenbenia.feature.turntable.publish.bean

import androidx.annotation.DrawableRes

/** A product of the redeem shop: VIP time, in minutes, for a price in credits. */
class Product(
    val id: String,
    @DrawableRes val imageRes: Int,
    val title: String,
    val describe: String,
    val price: Int,
    val vipTime: Int,
    val owned: Boolean = false,
)
