/*
 * Gson-mapped reply with a status code and a message string. Only status 1 makes isSuc() true, and
 * msg is null whenever the JSON lacks "msg".
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;

public class SendTranParamResponse {

    public static final int STATUS_SUC = 1;

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
