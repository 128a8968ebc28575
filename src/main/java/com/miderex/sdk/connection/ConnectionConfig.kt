/*
 * Built only through Builder, since the constructor is private: the mode is fixed when the Builder
 * is made, city and isPremium stay null and false unless set, and each setter returns the builder
 * for chaining.
 */
package com.miderex.sdk.connection

import com.miderex.sdk.exposed.model.Server

/**
 * What a connect asks for. [mode] 3 connects to [city]; mode 1 lets the SDK pick a server of the
 * normal (or, with [isPremium], premium) list.
 */
class ConnectionConfig private constructor(val mode: Int, val city: Server?, val isPremium: Boolean) {

    class Builder(private val mode: Int) {
        private var city: Server? = null
        private var isPremium = false

        fun city(city: Server) = apply { this.city = city }

        fun isPremium(isPremium: Boolean) = apply { this.isPremium = isPremium }

        fun build() = ConnectionConfig(mode, city, isPremium)
    }
}
