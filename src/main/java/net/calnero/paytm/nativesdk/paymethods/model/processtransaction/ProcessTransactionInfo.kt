/*
 * Groups a Head and a Body into one Serializable value; either part may be null.
 */
package net.calnero.paytm.nativesdk.paymethods.model.processtransaction

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ProcessTransactionInfo(var head: Head?,
                                  var body: Body?) : Serializable
