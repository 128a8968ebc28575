/*
 * Holds the product list and the user's credit balance as observable data for a redeem screen, and
 * spends credits on redemption. Both values are loaded once when first observed. `redeem` deducts
 * the price and posts the new balance. It then hands the current product list to the product
 * repository, whose callback replaces that list. `verify` asks the turntable API for a credit
 * figure off the main thread.
 */
package com.zenbenia.feature.turntable.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import core.base.common.data.store.getUserData
import kotlinx.coroutines.Dispatchers

import com.zenbenia.feature.turntable.api.TurntableApi
import com.zenbenia.feature.turntable.api.model.VerifyResult
import com.zenbenia.feature.turntable.manager.TurntableManager
import com.zenbenia.feature.turntable.publish.bean.Product

import kotlinx.coroutines.withContext

class RedeemViewModel : ViewModel(){

    var productLiveData = liveData {
        emit(TurntableManager.getProductRepository().queryProducts())
    } as MutableLiveData<MutableList<Product>>

    var creditsLiveData = liveData {
        emit(getUserData().credits)
    } as MutableLiveData<Int>

    /**
     * The product list must already hold a value, or `!!` throws. The credit change is made on the
     * shared user data object itself, so later `getUserData()` reads see it.
     */
    fun redeem(product: Product){
        val credits = getUserData()
        credits.credits = credits.credits - product.price
        creditsLiveData.postValue(getUserData().credits)

        TurntableManager.getProductRepository().redeem(productLiveData.value!!, product){
            productLiveData.value = it.toMutableList()
        }
    }

    /**
     * Runs on the IO dispatcher and yields the credits from the verify response, or null when the
     * response or its data is null.
     */
    suspend fun verify() = withContext(Dispatchers.IO){
        val verifyInfo: VerifyResult? = TurntableApi.requestVerify()?.data
        verifyInfo?.credits
    }
}
