package com.vivo.pay.base.secard.plugin;

import java.util.Map;

/**
 * What the wallet app calls on the plug-in that it loads.
 */
public interface ICardPluginService {

    /**
     * Null for an unknown code; the action type picks the instance, as with LNTMIX and 1 or 2.
     */
    String getAidByCode(String productAppletId, int actionType);

    Map<String, Class<?>> getDetailMap();

    String extend(String ss);

    int pluginVersion();
}
