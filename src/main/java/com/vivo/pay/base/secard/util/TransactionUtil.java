package com.vivo.pay.base.secard.util;

public class TransactionUtil {

    /**
     * @return the hex amount as its decimal value in fen
     */
    public static String getAmountFen(String hexAmount) {
        // Example: 000001F4 gives "500". Values above 7FFFFFFFFFFFFFFF or non-hex digits throw.
        return String.valueOf(Long.parseLong(hexAmount, 16));
    }
}
