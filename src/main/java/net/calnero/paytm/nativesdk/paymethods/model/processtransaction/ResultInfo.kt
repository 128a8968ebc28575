/*
 * Carries a result's status, code and message strings, plus three flags for redirect, retry and
 * bank retry.
 */
package net.calnero.paytm.nativesdk.paymethods.model.processtransaction

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The flags are Boolean?, so an absent value stays null rather than false.
 */
@Keep
data class ResultInfo(var resultStatus: String?,
                      var resultCode: String?,
                      var resultMsg: String?,
                      var isRedirect: Boolean?,
                      var retry: Boolean?,
                      var bankRetry: Boolean?) : Serializable
