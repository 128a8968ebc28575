/*
 * Gson model of the gateway's pay option answer: the option names it offers.
 */
package com.brilebex.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The pay options the gateway offers for an order, by PaymentOption name.
 */
public class PayOptionData {
    @SerializedName("options")
    public List<String> options;
}
