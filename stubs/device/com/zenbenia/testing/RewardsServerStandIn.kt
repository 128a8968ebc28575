// Stand-in for the rewards server (invites, lucky wheel, sign-in, redeem check), on this machine.
package com.zenbenia.testing

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar

/**
 * Stand-in for the rewards server, on 127.0.0.1 (the app's setting rewards_api_url names port 8390).
 * It keeps each user's record: the invite code given at binding, the friends who joined with it,
 * and the credits, invites, spins and sign-in days the app hands on; it answers from them.
 *
 * Friends are other installs, which this machine lacks: [recordInvite] plays one joining with a
 * code, and the host property rewards.friends=N plays N friends joining once a user's code has been
 * given out (after the first answer about its invites).
 */
class RewardsServerStandIn(port: Int = 8390) : AutoCloseable {
    class User(val code: String) {
        val invitees = mutableListOf<String>()
        val fields = mutableMapOf<String, Int>()
        var codeGivenOut = false
    }

    companion object {
        private var shared: RewardsServerStandIn? = null

        /** The one stand-in of this run, started on first use. */
        @Synchronized
        fun start(): RewardsServerStandIn = shared ?: RewardsServerStandIn().also { shared = it }
    }

    private val users = mutableMapOf<String, User>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private var pendingFriends = System.getProperty("rewards.friends")?.toIntOrNull() ?: 0

    /** Time the server reads as now; a test may move it. */
    var now: () -> Long = System::currentTimeMillis

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    @Synchronized
    fun user(id: String): User? = users[id]

    /** A friend's install [invitee] joins with [code]; false when no user has that code. */
    @Synchronized
    fun recordInvite(code: String, invitee: String): Boolean {
        val user = users.values.firstOrNull { it.code == code } ?: return false
        if (invitee !in user.invitees) user.invitees += invitee
        return true
    }

    @Synchronized
    private fun answer(path: String, query: Map<String, String>): JSONObject? {
        val id = query["user"] ?: return null
        return when (path) {
            "/bind" -> {
                val user = users.getOrPut(id) { User(newCode()) }
                JSONObject().put("bound", true).put("code", user.code)
            }
            "/invite_info" -> users[id]?.let { user ->
                JSONObject().put("code", user.code).put("total", user.invitees.size).put("count", user.invitees.size)
                    .also { giveOutCode(user) }
            }
            "/invites" -> {
                val user = users.getOrPut(id) { User(newCode()) }
                JSONObject().put("time", now()).put("data", JSONArray(user.invitees)).also { giveOutCode(user) }
            }
            "/time" -> JSONObject().put("time", now())
            "/user" -> {
                val field = query["field"] ?: return null
                val value = query["value"]?.toIntOrNull() ?: return null
                users.getOrPut(id) { User(newCode()) }.fields[field] = value
                JSONObject().put("ok", true)
            }
            "/verify" -> {
                val time = query["time"]?.toLongOrNull() ?: return null
                JSONObject().put("data", JSONObject().put("credits", if (sameDay(time, now())) 0 else 1))
            }
            else -> null
        }
    }

    /** After the first invite answer to a user, the friends of rewards.friends join with its code. */
    private fun giveOutCode(user: User) {
        if (user.codeGivenOut) return
        user.codeGivenOut = true
        repeat(pendingFriends) { user.invitees += "friend-${user.invitees.size + 1}" }
        pendingFriends = 0
    }

    private fun handle(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            k to URLDecoder.decode(v, "UTF-8")
        }
        val body = answer(exchange.requestURI.path, query)?.toString()?.toByteArray()
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        exchange.close()
    }

    private fun newCode(): String {
        val letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        var code: String
        do {
            code = (1..6).map { letters.random() }.joinToString("")
        } while (users.values.any { it.code == code })
        return code
    }

    private fun sameDay(a: Long, b: Long): Boolean {
        val x = Calendar.getInstance().apply { timeInMillis = a }
        val y = Calendar.getInstance().apply { timeInMillis = b }
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR)
    }

    override fun close() = server.stop(0)
}
