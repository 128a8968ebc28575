/*
 * A HeaderListData subclass, so HeaderListAdapter shows it as a clickable option row; addCard
 * marks the row that adds a card.
 */
package com.brilebex.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card (number masked by the gateway), or the "add card" row of the card list.
 */
public class Card extends HeaderListData {
    @SerializedName("card_id")
    public String cardId;
    @SerializedName("expiry")
    public String expiry;
    public boolean addCard;

    public Card(String name) {
        super(name);
    }

    public boolean isAddCard() {
        return addCard;
    }
}
