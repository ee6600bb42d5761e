package com.vivo.pay.base.secard.util;

public class ByteUtil {

    /**
     * An odd length drops the last digit, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] toByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * @return the big-endian int of len bytes from offset
     */
    public static int toInt(byte[] bytes, int offset, int len) {
        int value = 0;
        for (int i = offset; i < offset + len; i++) {
            // & 0xFF keeps bytes above 7F positive; with len over 4, the first bytes are shifted
            // out.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * @return the value as two upper-case hex digits: 1 gives "01", 10 gives "0A"
     */
    public static String int2Hex(int value) {
        // Values above 255 give more than two digits, and negative ones give eight.
        return String.format("%02X", value);
    }
}
