/*
 * Checked exception for card reads, wrapping either a message or an underlying cause.
 */
package com.vivo.pay.base.secard.exception;

public class SeCardException extends Exception {

    public SeCardException(String message) {
        super(message);
    }

    public SeCardException(Throwable cause) {
        super(cause);
    }
}
