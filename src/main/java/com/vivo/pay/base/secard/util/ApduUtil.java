package com.vivo.pay.base.secard.util;

public class ApduUtil {

    /**
     * @return whether the response ends with the status word 9000
     */
    public static boolean execSuc(String rsp) {
        return rsp != null && rsp.endsWith("9000");
    }

    /**
     * @return the SELECT-by-name APDU for the AID: 00A40400, the AID's length in bytes, the AID
     */
    public static String selectAid(String aid) {
        // Example: A000000632 gives 00A4040005A000000632. An odd-length AID gives a length byte
        // rounded down.
        return "00A40400" + ByteUtil.int2Hex(aid.length() / 2) + aid;
    }
}
