/*
 * A function object that builds the message text each time it is invoked.
 */
package vpn.coroutines

/**
 * Log text for the running state found when binding.
 */
class VpnRunningState(private val state: Int) : () -> String {
    override fun invoke(): String = "vpn running state on bind is $state"
}
