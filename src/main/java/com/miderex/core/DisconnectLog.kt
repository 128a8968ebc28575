/*
 * Builds a disconnect message from the scope's string form; a null scope prints "null".
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

class DisconnectLog(private val scope: CoroutineScope?) : (() -> Any) {
    override fun invoke(): Any = "disconnect $scope"
}
