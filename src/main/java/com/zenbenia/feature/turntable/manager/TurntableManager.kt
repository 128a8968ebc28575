/*
 * Builds the VIP time products and hands them out through one shared repository. queryProducts
 * makes three products from minute and price pairs; redeem adds the product's VIP time and passes
 * the unchanged list to the callback.
 */
package com.zenbenia.feature.turntable.manager

import app.client.ui.main.data.VipTimer
import com.zenbenia.feature.turntable.R
import com.zenbenia.feature.turntable.publish.bean.Product
import com.zenbenia.logic.VpnApplication

/** The redeem shop's products. */
object TurntableManager {
    class ProductRepository {
        fun queryProducts(): MutableList<Product> {
            val res = VpnApplication.getApplication().resources
            // Each pair gives the id vip_<minutes> and a title in whole hours: 60 minutes shows as
            // 1, 360 as 6 and 1440 as 24.
            return listOf(60 to 1000, 360 to 5000, 1440 to 18000).map { (minutes, price) ->
                Product("vip_$minutes", R.drawable.turntable_ic_vip_product, res.getString(R.string.product_vip_title, minutes / 60),
                    res.getString(R.string.product_vip_describe), price, minutes)
            }.toMutableList()
        }

        /** Hands the product over (its VIP time) and answers the product list as it stands now. */
        fun redeem(list: List<Product>, product: Product, callback: (List<Product>) -> Unit) {
            VipTimer.add(product.vipTime)
            callback(list)
        }
    }

    private val products = ProductRepository()

    fun getProductRepository(): ProductRepository = products
}
