/*
 * Returns the shared ConnectModel instance each time the function is invoked.
 */
package com.free.vpn.shoora.main

import com.free.vpn.shoora.main.model.ConnectModel

object ConnectModelProvider : () -> ConnectModel {
    override fun invoke(): ConnectModel {
        return ConnectModel.getInstance()
    }
}
