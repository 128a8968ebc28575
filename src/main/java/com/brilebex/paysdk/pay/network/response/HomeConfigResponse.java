/*
 * Gson-mapped reply with a status code and a list of HomeConfig entries; isSuc() treats only
 * status 1 as success.
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;
import com.brilebex.paysdk.pay.model.HomeConfig;

import java.util.List;

public class HomeConfigResponse {

    public static final int STATUS_SUC = 1;

    @SerializedName("status")
    public int status;

    /**
     * Filled from the JSON key "all". Gson leaves it null when the key is absent, so check it
     * before iterating.
     */
    @SerializedName("all")
    public List<HomeConfig> allList;

    public List<HomeConfig> getAllList() {
        return allList;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setAllList(List<HomeConfig> allList) {
        this.allList = allList;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
