// Stand-in for the in-house pay's goods server and pay gateway, listening on this machine.
package com.brilebex.testing

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the goods server and the pay gateway (settings pay_goods_url and pay_gateway_url
 * point at 127.0.0.1:18411). It answers from what it holds: the goods, pay options, banks and
 * wallets given to it, the tokens it issued, the orders it created and the cards it was given.
 * It never takes a payment: an order stays pending (its pay page only redirects to the return URL)
 * and a card payment is declined; only a test's own [markPaid] makes an order paid.
 */
class PayGatewayStandIn(
    port: Int = 18411,
    val goods: List<Map<String, Any>> = listOf(
        good("vip_yearly", "VIP 1 year", "vip_yearly", 1, "699", "999", "payu_WAP", "WAP"),
        good("vip_halfyear", "VIP 6 months", "vip_halfyear", 1, "499", "599", "webpay_WEB", "WEB"),
        good("vip_monthly", "VIP 1 month", "vip_monthly", 0, "99", "0", "paytm_WAP", "WAP"),
        good("vip_yearly_discount", "VIP 1 year discount", "vip_yearly_discount", 1, "399", "999", "aggrepay_WAP", "WAP"),
    ),
    val options: List<String> = listOf("Card", "Upi", "Net Banking", "Wallets"),
    val popularBanks: List<Map<String, Any>> = listOf(bank("State Bank of India", "SBIN"), bank("HDFC Bank", "HDFC")),
    val allBanks: List<Map<String, Any>> = listOf(bank("Axis Bank", "UTIB"), bank("ICICI Bank", "ICIC"), bank("Punjab National Bank", "PUNB")),
    val wallets: List<Map<String, Any>> = listOf(wallet("Paytm Wallet", "PAYTM", 1), wallet("Mobikwik", "MOBIKWIK", 1), wallet("Freecharge", "FREECHARGE", 0)),
    /** How long an issued token is good for. */
    var tokenTtlMs: Long = 30 * 60_000L,
) : AutoCloseable {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val ids = AtomicInteger()
    private val tokens = ConcurrentHashMap<String, Pair<String, Long>>()
    private val cards = ConcurrentHashMap<String, MutableList<Map<String, Any>>>()

    class Order(val fields: Map<String, Any?>) {
        @Volatile var state = "pending"
        @Volatile var message = "PENDING"
    }

    /** The orders created so far, by m_order_id. */
    val orders = ConcurrentHashMap<String, Order>()
    val base = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { ex -> ex.use { handle(it) } }
        server.start()
    }

    /** A test's own call: the order's payment went through. */
    fun markPaid(orderId: String) {
        orders.getValue(orderId).apply { state = "paid"; message = "Txn Success" }
    }

    /** A test's own call: every token issued so far has expired. */
    fun expireTokens() {
        tokens.replaceAll { _, v -> v.first to 0L }
    }

    private fun handle(ex: HttpExchange) {
        val p = params(ex)
        val path = ex.requestURI.path.trimStart('/')
        val reply: Any = when (path) {
            "goods" -> mapOf("status" to 1, "goods" to goods)
            "user/token" -> {
                val token = "tok-${ids.incrementAndGet()}"
                tokens[token] = (p["uid"] ?: "") to System.currentTimeMillis()
                mapOf("status" to 1, "token" to token)
            }
            "order/create" -> createOrder(p)
            "pay/options" -> if (orders.containsKey(p["m_order_id"])) mapOf("status" to 1, "data" to mapOf("options" to options)) else noOrder()
            "pay/banks" -> mapOf("status" to 1, "popular" to popularBanks, "all" to allBanks)
            "pay/wallets" -> mapOf("status" to 1, "all" to wallets)
            "pay/cards" -> mapOf("status" to 1, "data" to cardsOf(p["uid"]))
            "pay/cards/save" -> saveCard(p)
            "pay/cards/delete" -> {
                val removed = cards.values.any { list -> list.removeIf { it["card_id"] == p["card_id"] } }
                if (removed) mapOf("status" to 1, "msg" to "ok") else mapOf("status" to -1, "msg" to "card not found")
            }
            "pay/create" -> createPayment(p)
            "pay/status" -> orders[p["m_order_id"]]?.let {
                mapOf("RESPCODE" to when (it.state) { "paid" -> "01"; "failed" -> "227"; else -> "402" }, "RESPMSG" to it.message)
            } ?: mapOf("RESPCODE" to "404", "RESPMSG" to "order not found")
            // the stand-in gateway takes no payment: its pay page sends the browser straight back to the shop
            "pay/page" -> return ex.run {
                responseHeaders.add("Location", "${orders[p["o"]]?.fields?.get("return_url")}?m_order_id=${p["o"]}")
                sendResponseHeaders(302, -1)
            }
            "pay/return" -> return html(ex, "<p>Order ${p["m_order_id"]}: payment ${orders[p["m_order_id"]]?.state}</p>")
            else -> mapOf("status" to -404, "msg" to "unknown call $path")
        }
        val body = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun createOrder(p: Map<String, String>): Any {
        val (uid, issued) = tokens[p["token"]] ?: return mapOf("status" to -2, "msg" to "token_timeout")
        if (System.currentTimeMillis() - issued > tokenTtlMs) return mapOf("status" to -2, "msg" to "token_timeout")
        val good = goods.firstOrNull { it["product_id"] == p["product_id"] } ?: return mapOf("status" to -1, "msg" to "unknown product")
        val id = "ord-${ids.incrementAndGet()}"
        val fields = mapOf(
            "m_order_id" to id, "mid" to "stand-in", "uid" to uid, "pay_amount" to good["sale_price"], "unit" to "INR",
            "pay_type" to good["pay_type"], "sdk_type" to good["sdk_type"], "order_name" to good["name"],
            "product_id" to good["product_id"], "country" to "in",
            "return_url" to "${base}pay/return", "callback_url" to "${base}pay/notify",
        )
        orders[id] = Order(fields)
        return mapOf("status" to 1, "order" to fields)
    }

    private fun createPayment(p: Map<String, String>): Any {
        val id = p["m_order_id"] ?: ""
        val order = orders[id] ?: return noOrder()
        val jumpUrl = when (p["option"]) {
            "Card" -> {
                order.state = "failed"
                order.message = "card declined: the stand-in gateway charges no card"
                ""
            }
            "Upi" -> "upi://pay?pa=stand-in@upi&am=${order.fields["pay_amount"]}&tr=$id"
            else -> "${base}pay/page?o=$id"
        }
        return mapOf("status" to 1, "m_order_id" to id, "pay_amount" to order.fields["pay_amount"], "jump_url" to jumpUrl)
    }

    private fun saveCard(p: Map<String, String>): Any {
        val number = p["number"] ?: ""
        if (number.length < 12) return mapOf("status" to -1, "msg" to "invalid card")
        val card = mapOf("card_id" to "card-${ids.incrementAndGet()}", "name" to "•••• ${number.takeLast(4)}", "expiry" to "${p["month"]}/${p["year"]?.takeLast(2)}")
        cards.getOrPut(p["uid"] ?: "") { mutableListOf() } += card
        return mapOf("status" to 1, "data" to listOf(card))
    }

    private fun cardsOf(uid: String?) = cards[uid ?: ""]?.toList() ?: emptyList()

    private fun noOrder() = mapOf("status" to -501, "msg" to "order not found")

    private fun html(ex: HttpExchange, body: String) {
        val bytes = "<html><body>$body</body></html>".toByteArray()
        ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun params(ex: HttpExchange): Map<String, String> {
        val query = listOfNotNull(ex.requestURI.rawQuery, ex.requestBody.readBytes().toString(Charsets.UTF_8))
        return query.flatMap { it.split('&') }.filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }

    override fun close() {
        server.stop(0)
    }

    companion object {
        /** The one stand-in on the settings' port, started on first use. */
        val shared by lazy { PayGatewayStandIn() }

        fun good(id: String, name: String, plan: String, type: Int, sale: String, original: String, payType: String, sdkType: String) =
            mapOf("product_id" to id, "name" to name, "plan" to plan, "type" to type, "sale_price" to sale,
                "original_price" to original, "pay_type" to payType, "sdk_type" to sdkType)

        fun bank(name: String, code: String) = mapOf<String, Any>("name" to name, "code" to code, "icon" to "")

        fun wallet(name: String, code: String, enable: Int) = mapOf<String, Any>("name" to name, "code" to code, "icon" to "", "enable" to enable)
    }
}
