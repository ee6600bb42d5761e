package com.vivo.pay.base.secard.bean;

/**
 * One APDU (hex) and the SE's response to it (hex, status word last).
 */
public class Command {

    private final String command;
    /**
     * Null until the engine transmits the command, then the SE's hex response.
     */
    private String result;

    public Command(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
