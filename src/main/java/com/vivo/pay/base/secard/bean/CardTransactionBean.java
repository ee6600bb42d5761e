/*
 * Holds one record of a card's transaction list, every field a string, as built by the card
 * class's "transaction" response method.
 */
package com.vivo.pay.base.secard.bean;

public class CardTransactionBean {

    private String transaction_amount;
    /**
     * The format depends on the card class: the test expects all 14 characters for BJT but only
     * the last 10 for the MOT card.
     */
    private String transaction_time;
    private String transaction_status;
    private String transaction_type;

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public void setTransaction_amount(String transaction_amount) {
        this.transaction_amount = transaction_amount;
    }

    public String getTransaction_time() {
        return transaction_time;
    }

    public void setTransaction_time(String transaction_time) {
        this.transaction_time = transaction_time;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }
}
