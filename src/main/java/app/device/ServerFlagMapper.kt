/*
 * Picks a flag drawable for a VPN server by lowercasing the server's abbreviation and looking it
 * up in a fixed table. Any code not in the table, including a missing abbreviation, falls back to
 * the unknown-country drawable. The table is built once, when the object is first used.
 */
package app.device

import androidx.annotation.DrawableRes
import app.logging.TaggedLogger
import com.zenbenia.logic.R
import com.miderex.sdk.exposed.model.Server

object ServerFlagMapper : TaggedLogger {

    @DrawableRes
    fun getFlagResId(server: Server): Int {
        // A null abbreviation yields a key that matches no entry, so it gets the fallback; "GB"
        // becomes "gb" and resolves to R.drawable.gb.
        val code = server.abbreviation?.lowercase() ?: ""
        return flagResIdByCode[code] ?: R.drawable.unknowncountry
    }

    /**
     * Keys must stay lowercase because lookups lowercase first; "gb" and "uk" deliberately share
     * one drawable.
     */
    private val flagResIdByCode: Map<String, Int> = mapOf(
        "us" to R.drawable.us,
        "ad" to R.drawable.ad,
        "au" to R.drawable.au,
        "at" to R.drawable.at,
        "be" to R.drawable.be,
        "br" to R.drawable.br,
        "ca" to R.drawable.ca,
        "dk" to R.drawable.dk,
        "ee" to R.drawable.ee,
        "fi" to R.drawable.fi,
        "fr" to R.drawable.fr,
        "de" to R.drawable.de,
        "hu" to R.drawable.hu,
        "is" to R.drawable.iceland,
        "in" to R.drawable.india,
        "ie" to R.drawable.ie,
        "il" to R.drawable.il,
        "it" to R.drawable.it,
        "jp" to R.drawable.jp,
        "nl" to R.drawable.nl,
        "no" to R.drawable.no,
        "pl" to R.drawable.pl,
        "pt" to R.drawable.pt,
        "ru" to R.drawable.ru,
        "sg" to R.drawable.sg,
        "za" to R.drawable.za,
        "es" to R.drawable.es,
        "se" to R.drawable.se,
        "tr" to R.drawable.tr,
        "gb" to R.drawable.gb,
        "uk" to R.drawable.gb,
        "ua" to R.drawable.ua
    )

    /**
     * Tag this mapper reports under through TaggedLogger.
     */
    override val TAG: String
        get() = "server-list"
}
