/*
 * Each call sends a free-time close event and records a cancel action for the VIP-not-enough
 * dialog on the home screen.
 */
package com.free.vpn.shoora.main

import shared.base.lib.app.util.stat.DialogStat
import shared.base.lib.app.util.stat.EventStat

/**
 * VIP不足对话框关闭时的埋点
 */
object VipDialogCloseTracker : () -> Unit {
    override fun invoke() {
        EventStat.track("tem_get_free_close")
        DialogStat.trackAction(
            "vip_not_enough_dialog_show",
            "vip_not_enough_dialog_confirm",
            "cancel",
            "home"
        )
    }
}
