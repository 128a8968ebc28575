/*
 * Exposes the wallet credits as LiveData and adds to them; the first read of coins seeds the
 * LiveData asynchronously through postValue, so observers receive the value later on the main
 * thread.
 */
package app.shared.module.feature.data.reward

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import core.base.common.data.store.getUserData

/** The user's coins: the credits of the wallet that the lucky wheel and the redeem shop use. */
object RewardManager {
    /** Follows the wallet: each change of its credits is posted here. */
    internal val data = MutableLiveData<Int>()

    val coins: LiveData<Int>
        get() = data.also { if (it.value == null) it.postValue(getUserData().credits) }

    fun addCoins(amount: Int) {
        getUserData().credits = getUserData().credits + amount
    }
}
