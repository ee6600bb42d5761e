package com.vivo.pay.base.secard.cards;

import com.vivo.pay.base.secard.exception.SeCardException;

/**
 * The wallet's channel to the phone's secure element, handed to CardQueryEngine.init.
 */
public interface SeChannel {

    /**
     * @param apdu the command APDU in hex
     * @return the response in hex, status word last
     * @throws SeCardException when the SE fails
     */
    String transmit(String apdu) throws SeCardException;
}
