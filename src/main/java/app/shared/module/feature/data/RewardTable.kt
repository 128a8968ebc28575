/*
 * Maps an invite's number to its coin reward: rewardFor(5) is 1500, rewardFor(9) is 2000, and
 * rewardFor(0) is 500.
 */
package app.shared.module.feature.data

/** Coins paid for each invite, by its number: the table's last entry pays every later invite. */
object RewardTable {
    private val rewards = intArrayOf(500, 500, 1000, 1000, 1500, 1500, 2000)

    fun rewardFor(invite: Int): Int = rewards[(invite - 1).coerceIn(0, rewards.size - 1)]
}
