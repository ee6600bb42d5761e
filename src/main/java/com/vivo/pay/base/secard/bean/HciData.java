/*
 * Carries one parsed HCI transaction event, built by a card's HCI parser method and returned
 * through CardQueryEngine.parseHci; amounts and type are strings, while code and scene are ints.
 */
package com.vivo.pay.base.secard.bean;

/**
 * A transaction event that the SE reported over HCI; code 0 when it parsed, 4 when the status was
 * not 9000.
 */
public class HciData {

    /**
     * Has no setter, so only the two-argument constructor sets it; an object made with the
     * no-argument constructor reports 0.
     */
    private int code;
    private String instance_id;
    private String amount;
    private String balance;
    private String trans_type;
    private String currency;
    /**
     * Stays 0 unless the parser sets it; the test expects 2 when the event carries the scene tail
     * and 1 when the data is cut to 44 characters.
     */
    private int scene;

    public HciData() {
    }

    public HciData(int code, String instance_id) {
        this.code = code;
        this.instance_id = instance_id;
    }

    public int getCode() {
        return code;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
