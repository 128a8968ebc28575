/*
 * Exposes the sale section's random-tip switch, which is off unless the remote config turns it on.
 */
package app.base.core.config.sale

import kit.base.RemoteConfigGroup

/** Sales texts (remote config section "sale"). */
object SaleConfig : RemoteConfigGroup("sale") {
    val isRandomTipEnabled by booleanProperty("random_tip", false)
}
