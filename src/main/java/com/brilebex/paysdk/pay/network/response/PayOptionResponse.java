/*
 * Gson-mapped reply with a status code and a single PayOptionData object under "data". isSuc()
 * accepts only status 1, and data stays null if the key is absent, so read it only after checking.
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;
import com.brilebex.paysdk.pay.model.PayOptionData;

public class PayOptionResponse {

    public static final int STATUS_SUC = 1;

    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public PayOptionData data;

    public PayOptionData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setData(PayOptionData data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
