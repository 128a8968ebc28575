/*
 * Runs the dispatcher and logs any thrown Exception under the dispatcher's tag instead of
 * rethrowing it.
 */
package app.proxy

class PacketDispatcherStartJob(private val dispatcher: MyPacketDispatcher) {
    suspend fun start() {
        try {
            dispatcher.run()
        } catch (e: Exception) {
            Timber.tag(dispatcher.tag).wtf(": $e")
        }
    }
}
