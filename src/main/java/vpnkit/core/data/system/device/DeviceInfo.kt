/*
 * A holder that stays null until some caller assigns the code.
 */
package vpnkit.core.data.system.device

/**
 * Device facts the SDK looks up once: the mobile operator code (MCC+MNC).
 */
object DeviceInfo {
    var mobileOperator: String? = null
}
