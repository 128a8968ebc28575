/*
 * Keeps the reward numbers in preferences and mirrors them. Each public counter on UserData stores
 * its value and then queues a report to ApiRepository; credits also posts to RewardManager.data.
 * KvStore and RemoteConfig give the wheel plain preference and remote-config reads. TaskState
 * derives task completion from UserData, and the day helpers compare times by calendar day in the
 * device's zone.
 */
package core.base.common.data.store

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import app.remoteconfig.RemoteConfigManager
import app.shared.module.feature.data.reward.RewardManager
import com.zenbenia.logic.VpnApplication
import core.base.common.data.remote.ApiRepository
import java.util.Calendar

/**
 * The user's reward data: credits, invites, spins and sign-ins. Kept on the device and handed on
 * to the rewards server, which keeps each user's record.
 */
object UserData : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE)

    /**
     * The stored values are private; writes go through the public counters below so each change is
     * reported.
     */
    private var creditsValue by createIntPreference("credits", 0)
    private var inviteValue by createIntPreference("invite_count", 0)
    private var signDaysValue by createIntPreference("sign_days", 0)
    private var rotateValue by createIntPreference("rotate_count", 0)
    /**
     * The sign-in and wheel times are stored only, never reported.
     */
    var lastSignTime by createLongPreference("last_sign_time", 0L)
    var lastRotateTime by createLongPreference("last_rotate_time", 0L)
    private var lastCheckInTime by createLongPreference("check_in_time", 0L)

    /**
     * Every set reports, even with an unchanged value: setting credits to its current 10 still
     * posts and sends 10.
     */
    var credits: Int
        get() = creditsValue
        set(value) {
            creditsValue = value
            RewardManager.data.postValue(value)
            ApiRepository.report("credits", value)
        }
    var inviteCount: Int
        get() = inviteValue
        set(value) {
            inviteValue = value
            ApiRepository.report("invites", value)
        }
    var signDays: Int
        get() = signDaysValue
        set(value) {
            signDaysValue = value
            ApiRepository.report("sign_days", value)
        }
    var rotateCount: Int
        get() = rotateValue
        set(value) {
            rotateValue = value
            ApiRepository.report("spins", value)
        }

    /** When the daily check-in prompt was last shown. */
    fun readLastCheckInTime(): Long = lastCheckInTime

    fun setCheckInTime(time: Long) {
        lastCheckInTime = time
    }
}

fun getUserData(): UserData = UserData

/** Plain key-value store of the wheel's counters. */
object KvStore : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("turntable_kv", Context.MODE_PRIVATE)

    /**
     * Reads and writes the wheel's own preferences file; apply saves in the background.
     */
    fun getInt(key: String, default: Int): Int = sharedPreferences.getInt(key, default)
    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()
    fun getLong(key: String, default: Long = 0L): Long = sharedPreferences.getLong(key, default)
    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()
}

/** One section of the remote config (the wheel's weights, limits and durations), by name. */
class RemoteConfig(private val name: String) {
    /**
     * Each read calls getSection again rather than holding the section. A missing section or key
     * gives the default.
     */
    fun getLong(key: String, default: Long = 0L): Long = RemoteConfigManager.getSection(name)?.optLong(key, default) ?: default
    fun getInt(key: String, default: Int = 0): Int = RemoteConfigManager.getSection(name)?.optInt(key, default) ?: default
    fun getString(key: String, default: String = ""): String = RemoteConfigManager.getSection(name)?.optString(key, default) ?: default
}

/** The wheel's tasks: today's sign-in, and at least one friend invited. */
object TaskState {
    /**
     * Done once a sign-in time falls on today's date; the default 0 never does.
     */
    fun isSignCompleted(): Boolean = UserData.lastSignTime.isToday()
    fun isInviteCompleted(): Boolean = UserData.inviteCount > 0
}

fun Long.isToday(): Boolean = isSameDay()

/** Whether the two times fall on one calendar day of this device's time zone. */
fun Long.isSameDay(other: Long = System.currentTimeMillis()): Boolean {
    // Compares year and day of year, not a 24-hour span: 23:50 and 00:10 the next day differ,
    // while 00:05 and 23:55 on one date match.
    val a = Calendar.getInstance().apply { timeInMillis = this@isSameDay }
    val b = Calendar.getInstance().apply { timeInMillis = other }
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
