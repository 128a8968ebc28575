/*
 * Gson-mapped reply carrying only a status code, checked two ways: isSuc() for 1 and
 * isOrderError() for -501. Any other value makes both return false.
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;

public class OrderResponse {

    public static final int STATUS_SUC = 1;
    public static final int STATUS_ORDER_FAIL = -501;

    @SerializedName("status")
    public int status;

    public int getStatus() {
        return status;
    }

    public boolean isOrderError() {
        return status == STATUS_ORDER_FAIL;
    }

    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
