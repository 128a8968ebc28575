/*
 * Holds status, response code and message strings; unlike its neighbours, it is not Serializable.
 */
package net.calnero.paytm.nativesdk.paymethods.model.processtransaction

import androidx.annotation.Keep

@Keep
data class TxnInfo(var STATUS: String?,
                   var RESPCODE: String?,
                   var RESPMSG: String?)
