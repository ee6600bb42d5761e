package com.vivo.pay.base.secard.bean;

/**
 * A card detail with the card's enable flag.
 */
public class CardDetailBJT extends CardDetailBean {

    /**
     * Set by the card's own code; getDetail copies only card number and dates from JSON.
     */
    private String enable;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
