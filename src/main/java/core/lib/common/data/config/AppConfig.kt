/*
 * The retain_dialog switch defaults to on, so the dialog is offered when the remote config gives
 * no value.
 */
package core.lib.common.data.config

import kit.base.RemoteConfigGroup

/** App switches from the remote config: whether leaving the purchase page unpaid offers it once more. */
object AppConfig : RemoteConfigGroup("app") {
    private val retainDialog by booleanProperty("retain_dialog", true)

    fun isRetainDialogEnabled(): Boolean = retainDialog
}
