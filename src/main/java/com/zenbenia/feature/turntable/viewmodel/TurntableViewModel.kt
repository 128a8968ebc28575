/*
 * Drives a prize wheel of eight 45-degree slots. It picks each spin's slot from a scripted list
 * for early spins or from remote percentage weights, and returns the spin angle and reward. It
 * also tracks daily and lifetime spin counts, same-day bonus spins, the sign-in streak, credits
 * and invite rewards. State is held in KvStore and getUserData(), and the LiveData fields publish
 * it. getRotationInfo and getTargetAddRotation read the lifetime spin count that recordRotate
 * increments, so call them before recordRotate for the same spin.
 */
package com.zenbenia.feature.turntable.viewmodel

import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import core.base.common.data.remote.ApiRepository
import core.base.common.data.store.KvStore
import core.base.common.data.store.RemoteConfig
import core.base.common.data.store.TaskState
import core.base.common.data.store.getUserData
import core.base.common.data.store.isSameDay
import core.base.common.data.store.isToday
import com.google.gson.Gson
import core.logging.library.android.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TurntableViewModel : ViewModel() {

    /** 转动动画时长 */
    val rotateDuration by lazy {
        RemoteConfig("rotate_info")
            .getLong("rotate_duration", 10 * 1000L)
    }

    /**
     * Reward per slot index 0..7.
     */
    private val rewardInfo = listOf<Int>(500, 10, 100, 30, 200, 50, 0, 20)
    /**
     * Slot indexes forced on the first spins in order, so the list size is how many spins are
     * scripted; non-numeric entries become slot 1.
     */
    private val rewardConfig by lazy {
        RemoteConfig("switch")
            .getString("new_user_coins", "2,5,7,2,3")
            .split(",")
            .map { str ->
                str.toIntOrNull() ?: 1
            }
            .also {
                AppLogger.log(TAG, "rewardConfig = " + it)
            }
    }
    /**
     * Percentage weight per slot; any result without exactly eight entries is replaced by the
     * default, whose weights sum to 100.
     */
    private val wheelConfig by lazy {
        var config = RemoteConfig("probability")
            .getString("probability_value")
            .split(",")
            .map { str -> str.toFloatOrNull() ?: 0f }
        if (config.isEmpty() || config.size != 8) {
            config = listOf(1f, 10f, 17f, 31f, 1f, 30f, 0f, 10f)
        }
        AppLogger.log(TAG, "wheelConfig = " + config)
        config
    }
    /**
     * Pair of (first spin, period) for the lucky-bag target; unparsable entries become 5 and
     * missing ones 3 and 4.
     */
    private val luckyBagConfig by lazy {
        RemoteConfig("rotate_info")
            .getString("lucky_bag", "3,4")
            .split(",")
            .map { str -> str.toIntOrNull() ?: 5 }
            .also {
                AppLogger.log(TAG, "rewardConfig = " + it)
            }
            .let {
                Pair(it.getOrNull(0) ?: 3, it.getOrNull(1) ?: 4)
            }
    }

    /** 新用户前几次转动使用配置的奖励位置 */
    private fun getConfigRotation(): Int {
        // Returns -1 once the lifetime spin count reaches the scripted list's size, which switches
        // getRotationInfo to weighted picking.
        val totalRotate = KvStore.getInt(KEY_TOTAL_ROTATE_COUNT, 0)
        return if (totalRotate < rewardConfig.size) rewardConfig[totalRotate] else -1
    }

    private fun getRotateCountExtra(): Int {
        val kv = KvStore
        val lastTime = kv.getLong(KEY_EXTRA_ROTATE_ADD_TIME)
        // Extra spins count only on the calendar day they were last added.
        return if (lastTime.isToday()) {
            kv.getInt(KEY_EXTRA_ROTATE_COUNT, 0)
        } else {
            0
        }
    }

    /**
     * Posts the re-read credits, so it may be called off the main thread.
     */
    fun addCredits(credits: Int) {
        val account = getUserData()
        account.credits = account.credits + credits
        creditsLiveData.postValue(getUserData().credits)
    }

    /**
     *  限时转动次数
     */
    fun addExtraRotateCount(count: Int) {
        val kv = KvStore
        val lastTime = kv.getLong(KEY_EXTRA_ROTATE_ADD_TIME)
        // Adds to today's extra spins, or starts over on a new day; the timestamp is refreshed on
        // every call.
        kv.putInt(KEY_EXTRA_ROTATE_COUNT, if (lastTime.isToday()) {
            kv.getInt(KEY_EXTRA_ROTATE_COUNT, 0) + count
        } else {
            count
        })
        kv.putLong(KEY_EXTRA_ROTATE_ADD_TIME, System.currentTimeMillis())
        totalCountLiveData.postValue(getMaxRotateCount())
    }

    /**
     * 总旋转次数
     */
    fun getMaxRotateCount(): Int {
        val configCount = RemoteConfig("rotate_info").getInt("rotate_max", 15)
        return configCount + getRotateCountExtra()
    }

    /**
     * 获得转动角度和实际奖励
     */
    fun getRotationInfo(): Triple<Float, Int, Int> {
        var rotation = getConfigRotation()
        // Weighted pick: e.g. random 25 with default weights gives cumulative 1, 11, then 28,
        // which is at least 25, so slot 2 wins, reward 100. The loop stops at the last slot if the
        // weights total less than the random number.
        if (rotation < 0 || rotation >= wheelConfig.size) {
            val random = Math.random() * 100
            rotation = 0
            var sum = wheelConfig[0]
            while (sum < random && rotation < wheelConfig.size - 1) {
                rotation++
                sum += wheelConfig[rotation]
            }
        }

        // Whole turns plus two, minus the slot offset: a 10000 ms duration and slot 2 give 4320 -
        // 90 = 4230 degrees.
        val addRotation = 360 * (rotateDuration / 1000 + 2) - rotation * 45f
        val actRotation = rotation * 45
        return Triple(addRotation, actRotation, rewardInfo[rotation])
    }

    /**
     * 获取累计签到天数
     */
    fun getSignDays(): Int {
        // The streak survives only if the last sign-in was today or yesterday; otherwise it reads
        // as 0.
        val lastSignTime = getUserData().lastSignTime
        val yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS

        return if (!lastSignTime.isToday() && !lastSignTime.isSameDay(yesterday)) {
            0
        } else {
            getUserData().signDays
        }
    }

    /**
     * 是否签到
     */
    fun getSignStatus() = getUserData().lastSignTime.isToday()

    fun getTargetAddRotation(currentAddRotation: Int): Pair<Int, Int> {
        val totalRotateCount = KvStore.getInt(KEY_TOTAL_ROTATE_COUNT, 0)
        // One-based number of the upcoming spin.
        val totalRotate = totalRotateCount + 1
        AppLogger.log(TAG, "totalRotate: $totalRotate, luckyBagConfig: $luckyBagConfig")
        // With (3, 4), spins 3, 7 and 11 aim two slots ahead, once sign-in is done.
        if ((totalRotate - luckyBagConfig.first) % luckyBagConfig.second == 0 && TaskState.isSignCompleted()) {
            return Pair(getActAddRotate(currentAddRotation + 45 * 2), 0) //福袋
        }
        if (totalRotateCount < rewardConfig.size) {
            //前几次按配置中奖,转到任意奖励
            return Pair(360, -1)
        }
        // The sign-in target applies only when two slots ahead lands on a multiple of 360.
        return if ((currentAddRotation + 45 * 2) % 360 == 0 && !TaskState.isSignCompleted()) {
            Pair(getActAddRotate(currentAddRotation + 45 * 3), 30) //签到
        } else if (TaskState.isInviteCompleted()) {
            Pair(360, -1)
        } else {
            Pair(getActAddRotate(currentAddRotation + 45), 20) //邀请好友
        }
    }

    /**
     * Maps offsets above 180 to the opposite direction, e.g. 270 becomes -90; only one turn is
     * subtracted.
     */
    private fun getActAddRotate(addRotate: Int): Int {
        return if (addRotate > 180) {
            addRotate - 360
        } else {
            addRotate
        }
    }

    fun getTodayRotateCount(): Int {
        return if (getUserData().lastRotateTime.isToday()) {
            getUserData().rotateCount
        } else {
            0
        }
    }

    fun recordRotate() {
        // Builds on today's count, so the first spin of a new day stores 1.
        getUserData().rotateCount = getTodayRotateCount() + 1
        getUserData().lastRotateTime = System.currentTimeMillis()
        // setValue needs the main thread.
        rotateCountLiveData.setValue(getUserData().rotateCount)

        val kv = KvStore
        val totalRotateCount = kv.getInt(KEY_TOTAL_ROTATE_COUNT, 0)
        kv.putInt(KEY_TOTAL_ROTATE_COUNT, totalRotateCount + 1)
    }

    fun signIn() {
        // getSignDays must run before lastSignTime is overwritten, or the streak would be judged
        // on the new time.
        getUserData().signDays = getSignDays() + 1
        getUserData().lastSignTime = System.currentTimeMillis()
    }

    suspend fun verifyTime(): Long = withContext(Dispatchers.IO) {
        val response = ApiRepository.getServerTime()
        // Falls back to the time stored by the invite fetch, which stays 0 if that fetch never
        // succeeded.
        response?.time ?: this@TurntableViewModel.serverTime
    }

    /**
     * The builder's LiveData extends MutableLiveData, so the cast lets the methods above post to
     * it; the block runs when it is first observed.
     */
    var creditsLiveData = liveData {
        emit(getUserData().credits)
    } as MutableLiveData<Int>
    var rotateCountLiveData = liveData {
        emit(getTodayRotateCount())
    } as MutableLiveData<Int>
    var totalCountLiveData = liveData {
        emit(getMaxRotateCount())
    } as MutableLiveData<Int>

    var serverTime = 0L

    /**
     * Emits the stored invite count first, then fetches the list and grants 1000 credits per new
     * invitee, e.g. stored 2 and fetched 5 grants 3000 and emits 5.
     */
    var inviteCountLiveData = liveData {
        emit(getUserData().inviteCount)
        //获取邀请好友数量及服务器时间，本地进行人数与累计领取进行对比校
        withContext(Dispatchers.IO) {
            val invitationCount = ApiRepository.getInviteList()
            if (invitationCount != null) {
                serverTime = invitationCount.time
                val lastInviteCount = getUserData().inviteCount
                val size = invitationCount.data?.size ?: 0
                AppLogger.log(TAG,
                    "last: $lastInviteCount, current: $size")
                if (size > lastInviteCount) {
                    withContext(Dispatchers.Main) {
                        // Credits are added on the main thread before the stored count is raised.
                        addCredits((size - lastInviteCount) * 1000)
                    }
                    getUserData().inviteCount = size
                    emit(size)
                }
                AppLogger.log(TAG, "getInviteList: ${Gson().toJson(invitationCount)}")
            }
            invitationCount
        }
    } as MutableLiveData<Int>

    companion object {

        // Lifetime spin count, used for the scripted spins and the lucky-bag cycle.
        private const val KEY_TOTAL_ROTATE_COUNT = "total_rotate_count"
        private const val KEY_EXTRA_ROTATE_COUNT = "extra_rotate_count"
        private const val KEY_EXTRA_ROTATE_ADD_TIME = "extra_rotate_add_time"
        const val TAG = "TurntableViewModel"
    }

}
