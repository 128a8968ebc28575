/*
 * Gson-mapped reply with a status code and two NetBanking lists, read from the "all" and "popular"
 * keys; isSuc() accepts only status 1.
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;
import com.brilebex.paysdk.pay.model.NetBanking;

import java.util.List;

public class NetBankingListResponse  {

    public static final int STATUS_SUC = 1;

    @SerializedName("status")
    public int status;


    @SerializedName("all")
    public List<NetBanking> allList;

    /**
     * Gson fills this independently of allList, so it may be null on its own when the reply lacks
     * "popular".
     */
    @SerializedName("popular")
    public List<NetBanking> popularList;

    public List<NetBanking> getAllList() {
        return allList;
    }

    public List<NetBanking> getPopularList() {
        return popularList;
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
