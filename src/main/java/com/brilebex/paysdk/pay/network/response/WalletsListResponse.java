/*
 * Gson-mapped reply with a status code and a list of Wallets read from the "all" key. isSuc()
 * accepts only status 1, and the list is null when the key is absent.
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;
import com.brilebex.paysdk.pay.model.Wallets;

import java.util.List;

public class WalletsListResponse {

    public static final int STATUS_SUC = 1;

    @SerializedName("status")
    public int status;


    @SerializedName("all")
    public List<Wallets> allList;


    public List<Wallets> getAllList() {
        return allList;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
