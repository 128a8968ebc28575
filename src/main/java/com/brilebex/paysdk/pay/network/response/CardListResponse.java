/*
 * Gson-mapped reply holding a status code, a message and a list of cards read from the "data" key.
 * isSuc() counts only status 1 as success, so a missing status, which Gson leaves at 0, is a
 * failure.
 */
package com.brilebex.paysdk.pay.network.response;

import com.google.gson.annotations.SerializedName;
import com.brilebex.paysdk.pay.model.Card;

import java.util.List;

public class CardListResponse {

    public static final int STATUS_SUC = 1;
    public static final String NAME_DATA = "data";

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;


    @SerializedName(NAME_DATA)
    public List<Card> cardList;

    public List<Card> getCardList() {
        return cardList;
    }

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
