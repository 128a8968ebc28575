/*
 * Mutable Serializable pair of nullable strings: a one-click token and a card alias.
 */
package net.calnero.paytm.nativesdk.paymethods.model.processtransaction

import java.io.Serializable

data class OneClickInfo(var oneClickToken: String?,
                        var cardAlias: String?) : Serializable
