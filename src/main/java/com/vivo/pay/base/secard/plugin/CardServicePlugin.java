/*
 * Keeps a fixed table from identifier strings to card query classes, filled once in the
 * constructor and returned directly by getDetailMap. getAidByCode resolves a product applet id
 * through SnBAppCode and, for action type 2, replaces one registered key with another. extend and
 * pluginVersion return constants.
 */
package com.vivo.pay.base.secard.plugin;

import com.vivo.pay.base.secard.cards.QueryCardBjt;
import com.vivo.pay.base.secard.cards.QueryCardLntMix;
import com.vivo.pay.base.secard.cards.QueryCardLntMot;
import com.vivo.pay.base.secard.cards.QueryCardSzt;
import com.vivo.pay.base.secard.constant.SnBAppCode;

import java.util.HashMap;
import java.util.Map;

public class CardServicePlugin implements ICardPluginService{

    private static final int VERSION = 0;
    /**
     * getDetailMap hands out this same instance, so any change a caller makes shows up for later
     * callers.
     */
    private Map<String ,Class<?>> mCardMap = new HashMap<>();

    public CardServicePlugin(){
        mCardMap.put("A00000063201010510009156000014A1", QueryCardBjt.class);
        mCardMap.put("5943542E555345525800022058100000", QueryCardLntMix.class);
        mCardMap.put("A0000006320101055800022058100000", QueryCardLntMot.class);
        mCardMap.put("535A542E57414C4C45542E454E56", QueryCardSzt.class);
    }

    @Override
    public String getAidByCode(String productAppletId, int actionType) {
        String aid = SnBAppCode.getInstanceId(productAppletId);
        // for action type 2 the mixed card maps to its MOT instance
        if(2 == actionType && "5943542E555345525800022058100000".equalsIgnoreCase(aid)){
            aid = "A0000006320101055800022058100000";
        }
        return aid;
    }

    @Override
    public Map<String ,Class<?>> getDetailMap() {
        return mCardMap;
    }

    @Override
    public String extend(String ss) {
        // Every argument yields null.
        return null;
    }

    @Override
    public int pluginVersion() {
        return VERSION;
    }
}
