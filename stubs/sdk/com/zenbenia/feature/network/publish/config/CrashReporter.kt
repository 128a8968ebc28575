// Stands in for the app network module's error sink.
package com.zenbenia.feature.network.publish.config

interface CrashReporter {
    fun report(throwable: Throwable, message: String)
    fun report(throwable: Throwable)
    fun report(message: String)
}
