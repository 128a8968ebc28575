/*
 * Gson maps a Paytm result's RESPCODE and RESPMSG fields here. The constants give the codes and
 * messages to compare them with.
 */
package com.brilebex.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class PaytmResponse {
    public static final String RESULT_MSG_UNKNOWN = "UNKNOWN";
    /**
     * Two different codes are both named as pending, so a pending check has to compare against
     * both.
     */
    public static final String RESULT_CODE_PENDING_1 = "400";
    public static final String RESULT_CODE_PENDING_2 = "402";
    public static final String RESULT_CODE_SUCCESS = "01";
    public static final String RESULT_MSG_SUCCESS = "Txn Success";
    public static final String RESULT_MSG_FAILURE = "TXN_FAILURE";
    public static final String RESULT_MSG_PENDING = "PENDING";

    @SerializedName("RESPCODE")
    public String respcode;
    @SerializedName("RESPMSG")
    public String respmsg;

    public String getRespcode() {
        return respcode;
    }

    public void setRespcode(String respcode) {
        this.respcode = respcode;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }
}
