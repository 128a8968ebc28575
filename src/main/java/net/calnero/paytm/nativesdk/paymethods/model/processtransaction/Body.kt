package net.calnero.paytm.nativesdk.paymethods.model.processtransaction

import java.io.Serializable

/**
 * The body of a processTransaction reply (ProcessTransactionInfo); nothing reads its fields.
 */
class Body : Serializable
