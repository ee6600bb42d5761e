/*
 * Holds a card's balance, card number and validity dates as strings. CardQueryEngine.getDetail
 * sets the balance from the "amount" read. It then either passes this object to the "baseinfo"
 * response method or copies the other three fields in from that method's JSON.
 */
package com.vivo.pay.base.secard.bean;

public class CardDetailBean {

    private String amount;
    private String cardNum;
    private String startDate;
    private String endDate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
