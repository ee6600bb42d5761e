/*
 * Runs a card read by reflection. It looks up the card class for an instance id and finds that
 * class's static methods by annotation. The request methods build APDUs, which are sent in order
 * over the shared channel, and the response method turns the answers into a result. All state is
 * static and set by init, so a later init replaces the map and channel for every caller.
 */
package com.vivo.pay.base.secard.cards;

import com.vivo.pay.base.secard.annotation.CardHciTag;
import com.vivo.pay.base.secard.annotation.CardPreApdu;
import com.vivo.pay.base.secard.annotation.CardTagReq;
import com.vivo.pay.base.secard.annotation.CardTagRsp;
import com.vivo.pay.base.secard.bean.CardDetailBean;
import com.vivo.pay.base.secard.bean.CardTransactionBean;
import com.vivo.pay.base.secard.bean.Command;
import com.vivo.pay.base.secard.bean.Content;
import com.vivo.pay.base.secard.bean.HciData;
import com.vivo.pay.base.secard.exception.SeCardException;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Runs the annotated methods of the plug-in's card classes on the SE. The wallet hands it the
 * plug-in's detail map and its SE channel once, then reads cards by instance id.
 */
public class CardQueryEngine {

    /**
     * Maps an instance id to the card class whose static annotated methods run; both fields are
     * null until init.
     */
    private static Map<String, Class<?>> sCardMap;
    private static SeChannel sChannel;

    public static void init(Map<String, Class<?>> cardMap, SeChannel channel) {
        sCardMap = cardMap;
        sChannel = channel;
    }

    /**
     * Reads "amount", then "baseinfo" with the detail that "amount" gave.
     */
    public static CardDetailBean getDetail(String instanceId, List<String> tagList) throws SeCardException {
        // The "amount" response may return a whole CardDetailBean, which the "baseinfo" step then
        // builds on, or a String balance; any other result, such as a void method's JSONObject,
        // leaves the amount null.
        Object amount = query(instanceId, "amount", null, tagList);
        CardDetailBean detail = amount instanceof CardDetailBean ? (CardDetailBean) amount : new CardDetailBean();
        if (amount instanceof String) {
            detail.setAmount((String) amount);
        }
        // The "baseinfo" response gets this same detail to fill in place, and the tag list lets it
        // skip fields; the test's cardnum-only read leaves the start date null.
        Object baseInfo = query(instanceId, "baseinfo", detail, tagList);
        if (baseInfo instanceof JSONObject) {
            JSONObject json = (JSONObject) baseInfo;
            // Only these three keys are copied, each null when absent, so a subclass field such as
            // enable must be set on detail by the response method itself.
            detail.setCardNum(json.optString("cardnum", null));
            detail.setStartDate(json.optString("startdate", null));
            detail.setEndDate(json.optString("enddate", null));
            return detail;
        }
        return (CardDetailBean) baseInfo;
    }

    @SuppressWarnings("unchecked")
    public static List<CardTransactionBean> getTransactions(String instanceId) throws SeCardException {
        return (List<CardTransactionBean>) query(instanceId, "transaction", null, null);
    }

    /**
     * @return what the card's HCI parser makes of the event's data, null where the card has none
     */
    public static HciData parseHci(String instanceId, String data) throws SeCardException {
        // A null tag matches the first method carrying CardHciTag, which takes the event string as
        // its single argument.
        Method parser = find(cardClass(instanceId), CardHciTag.class, null);
        return parser == null ? null : (HciData) invoke(parser, data);
    }

    /**
     * Sends the preset APDUs and the tag's request APDUs, then hands the responses to the tag's
     * response method; a void one gives the JSONObject that it filled.
     */
    private static Object query(String instanceId, String tag, CardDetailBean detail, List<String> tagList)
            throws SeCardException {
        Class<?> cardClass = cardClass(instanceId);
        Method req = find(cardClass, CardTagReq.class, tag);
        Method rsp = find(cardClass, CardTagRsp.class, tag);
        if (req == null || rsp == null) {
            throw new SeCardException(instanceId + " has no \"" + tag + "\" request");
        }
        List<String> apdus = new ArrayList<>();
        // Preset APDUs go first because the channel keeps state between commands, such as the
        // current application after a SELECT by name.
        for (Method method : new Method[]{find(cardClass, CardPreApdu.class, null), req}) {
            for (Command command : ((Content) invoke(method)).getCommandList()) {
                apdus.add(command.getCommand());
            }
        }
        Content content = new Content(apdus);
        List<String> responses = new ArrayList<>();
        for (Command command : content.getCommandList()) {
            // A channel exception aborts the query before the response method runs; status words
            // are not checked here and are left to the response method to judge.
            command.setResult(sChannel.transmit(command.getCommand()));
            responses.add(command.getResult());
        }

        JSONObject json = new JSONObject();
        Class<?>[] types = rsp.getParameterTypes();
        Object[] args = new Object[types.length];
        // Arguments are bound by type, not position, and unmatched types stay null. A List is the
        // raw responses when it is the sole parameter and the tag list otherwise, so rsp(List)
        // gets the responses but rsp(Content, List) gets tagList.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Content.class) {
                args[i] = content;
            } else if (types[i] == CardDetailBean.class) {
                args[i] = detail;
            } else if (types[i] == JSONObject.class) {
                args[i] = json;
            } else if (types[i] == List.class) {
                args[i] = types.length == 1 ? responses : tagList;
            }
        }
        Object result = invoke(rsp, args);
        return rsp.getReturnType() == void.class ? json : result;
    }

    private static Class<?> cardClass(String instanceId) throws SeCardException {
        Class<?> cardClass = sCardMap.get(instanceId);
        if (cardClass == null) {
            throw new SeCardException("no card class for " + instanceId);
        }
        return cardClass;
    }

    /**
     * @return the method carrying the annotation with the tag (null for one without a tag)
     */
    private static Method find(Class<?> cardClass, Class<? extends Annotation> type, String tag) {
        // getMethods yields public methods in no fixed order, so the first match is only well
        // defined with one method per annotation and tag.
        for (Method method : cardClass.getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            String value = annotation instanceof CardTagReq ? ((CardTagReq) annotation).value()
                    : annotation instanceof CardTagRsp ? ((CardTagRsp) annotation).value() : null;
            if (annotation != null && Objects.equals(tag, value)) {
                return method;
            }
        }
        return null;
    }

    private static Object invoke(Method method, Object... args) throws SeCardException {
        try {
            // The null receiver requires every annotated method to be static.
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new SeCardException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new SeCardException(e);
        }
    }
}
