/*
 * Gson-mapped reply carrying only a status code and a message. isSuc() is true just for status 1,
 * so any other value, including 0 when the key is absent, means failure.
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;

public class DeleteCardResponse {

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
