package com.vivo.pay.base.secard.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Product applet ids of the cards and the instance ids that they stand for.
 */
public class SnBAppCode {

    /**
     * Filled once in the static block; a code not listed gives null.
     */
    private static final Map<String, String> INSTANCE_IDS = new HashMap<>();

    static {
        INSTANCE_IDS.put("BJT", "A00000063201010510009156000014A1");
        INSTANCE_IDS.put("LNTMIX", "5943542E555345525800022058100000");
        INSTANCE_IDS.put("LNTMOT", "A0000006320101055800022058100000");
        // This id is 14 bytes long, the others 16.
        INSTANCE_IDS.put("SZT", "535A542E57414C4C45542E454E56");
    }

    /**
     * @return the instance id for the product applet id, null for an unknown one
     */
    public static String getInstanceId(String productAppletId) {
        return INSTANCE_IDS.get(productAppletId);
    }
}
