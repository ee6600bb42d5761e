/*
 * Treats both null and the zero-length string as empty.
 */
package com.vivo.pay.base.secard.util;

public class ValueUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
