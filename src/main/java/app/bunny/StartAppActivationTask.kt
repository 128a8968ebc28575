/*
 * Main-process task, scheduled once activateDevice returns, that resets device activation.
 */
package app.bunny

import app.device.DeviceActivator

object StartAppActivationTask : Runnable {
    override fun run() {
        InitHelper.logMessage("init startAppActivation")

        DeviceActivator.instance.resetActivation()
    }
}
