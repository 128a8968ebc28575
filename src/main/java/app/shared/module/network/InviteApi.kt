/*
 * Each call runs on the IO dispatcher and turns any thrown error, including a null response
 * failing !!, into a failed Result instead of throwing.
 */
package app.shared.module.network

import core.base.common.data.remote.ApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The rewards server's invite calls. */
object InviteApi {
    class InviteInfo(val code: String, val total: Int, val count: Int)

    /** Binds this install on the server (giving it an invite code); true once it is bound. */
    suspend fun checkBinding(): Result<Boolean> = withContext(Dispatchers.IO) {
        runCatching { ApiRepository.request("POST", "bind")!!.getBoolean("bound") }
    }

    suspend fun fetchInviteInfo(): Result<InviteInfo> = withContext(Dispatchers.IO) {
        runCatching {
            val json = ApiRepository.request("GET", "invite_info")!!
            // A missing code, total or count field fails the whole Result.
            InviteInfo(json.getString("code"), json.getInt("total"), json.getInt("count"))
        }
    }
}
