/*
 * Reads balance, base info and up to ten transaction records from a single transit application
 * selected only by its AID, with request and response methods paired by tag. The amount and
 * base-info parsers read the last result as hex text, and the transaction parser walks every
 * result. Both fill a plain CardDetailBean, created when the caller passes null, so one bean can
 * gather amount and base info across calls. QueryCardLntMix fetches this application's
 * transactions through CardQueryEngine using the same AID.
 */
package com.vivo.pay.base.secard.cards;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.pay.base.secard.annotation.CardId;
import com.vivo.pay.base.secard.annotation.CardPreApdu;
import com.vivo.pay.base.secard.annotation.CardTagReq;
import com.vivo.pay.base.secard.annotation.CardTagRsp;
import com.vivo.pay.base.secard.bean.CardDetailBean;
import com.vivo.pay.base.secard.bean.CardTransactionBean;
import com.vivo.pay.base.secard.bean.Command;
import com.vivo.pay.base.secard.bean.Content;
import com.vivo.pay.base.secard.util.ApduUtil;
import com.vivo.pay.base.secard.util.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This AID must stay equal to the one in presetAPDUs and the one QueryCardLntMix passes to
 * CardQueryEngine.
 */
@CardId("A0000006320101055800022058100000")
public class QueryCardLntMot {

    @CardPreApdu
    public static Content presetAPDUs() {
        // Only the application is selected here. Unlike the other card classes, no file select
        // follows.
        List<String> srcApdu = Arrays.asList(
                ApduUtil.selectAid("A0000006320101055800022058100000"));
        return new Content(srcApdu);
    }

    @CardTagReq("amount")
    public static Content reqAmount() {
        return new Content("805C000204");
    }

    @CardTagRsp("amount")
    public static CardDetailBean rspCardAmount(Content retContent, CardDetailBean cardDetailBean) {
        if (cardDetailBean == null) {
            cardDetailBean = new CardDetailBean();
        }

        List<Command> commands = retContent.getCommandList();
        // Only the last result counts. If it is empty or does not end in 9000, the bean comes back
        // without an amount.
        Command command = commands.get(commands.size() - 1);
        String money = command.getResult();

        if (!TextUtils.isEmpty(money)) {
            if (money.endsWith("9000")) {
                // Drops the 2-byte status word and reads four bytes from offset 0. For a 6-byte
                // response that means bytes 0..3.
                byte[] tmp = ByteUtil.toByteArray(money);
                int len = tmp.length;
                byte[] bResult = new byte[len - 2];
                System.arraycopy(tmp, 0, bResult, 0, len - 2);
                cardDetailBean.setAmount("" + ByteUtil.toInt(bResult, 0, 4));
            }
        }
        return cardDetailBean;
    }

    @CardTagReq("baseinfo")
    public static Content reqCardBaseInf() {
        return new Content("00B0950000");
    }

    @CardTagRsp("baseinfo")
    public static CardDetailBean rspCardBaseInf(Content content, CardDetailBean cardDetailBean, List<String> tagList) {
        if (cardDetailBean == null) {
            cardDetailBean = new CardDetailBean();
        }

        List<Command> commands = content.getCommandList();
        Command command = commands.get(commands.size() - 1);
        String result = command.getResult();

        // Offsets count hex characters of the full result including status. Each field is set only
        // when its tag is requested, so fields that were not requested keep what the bean already
        // held.
        if (!TextUtils.isEmpty(result)) {
            if (result.endsWith("9000")) {
                // A result under 20 characters returns the bean with nothing set.
                if (result.length() < 20) {
                    return cardDetailBean;
                }
                if (tagList.contains("cardnum")) {
                    cardDetailBean.setCardNum(result.substring(21, 40));
                }
                if (tagList.contains("startdate")) {
                    cardDetailBean.setStartDate(result.substring(40, 48));
                }
                if (tagList.contains("enddate")) {
                    cardDetailBean.setEndDate(result.substring(48, 56));
                }
            }
        }
        return cardDetailBean;
    }

    /**
     * 依次读取记录号1至10的交易记录: 00B2 + 记录号 + C400
     */
    @CardTagReq("transaction")
    public static Content reqCardTransction() {
        List<String> srcApdu = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            srcApdu.add("00B2#C400".replace("#", ByteUtil.int2Hex(i + 1)));
        }
        return new Content(srcApdu);
    }

    @CardTagRsp("transaction")
    public static List<CardTransactionBean> rspCardTransction(Content content) {
        List<CardTransactionBean> cardTransactionBeans = new ArrayList<>();
        for (Command command : content.getCommandList()) {
            String rsp = command.getResult();
            // Reading stops at the first result ApduUtil.execSuc rejects, and SELECT results
            // (prefix 00A40) are skipped.
            if (!ApduUtil.execSuc(rsp)) {
                break;
            }
            if (command.getCommand().startsWith("00A40")) {
                continue;
            }

            // A record that is all zeros before its 9000 status leaves "9" once its zeros are
            // stripped, and it ends the loop.
            if ("9".equalsIgnoreCase(rsp.replaceAll("0", ""))) {
                break;
            }

            CardTransactionBean tmpTransaction = new CardTransactionBean();

            Log.e("yqq", "rsp:" + rsp);
            // The amount is chars 10..18 (four bytes), the type is chars 18..20 and the time is
            // chars 36..46. Types outside both groups, or written in lowercase, keep their raw hex
            // code.
            String smoney = rsp.substring(10, 18);
            Log.e("yqq", "rsp.substring(12, 20):" + rsp.substring(10, 18));
            Log.e("yqq", "rsp.substring(34, 48):" + rsp.substring(32, 46));
            int amount = ByteUtil.toInt(ByteUtil.toByteArray(smoney), 0, 4);
            tmpTransaction.setTransaction_amount("" + amount);
            tmpTransaction.setTransaction_time(rsp.substring(36, 46));
            tmpTransaction.setTransaction_status("0");
            String type = rsp.substring(18, 20);
            if (type.matches("10|02|01")) {//充值
                type = "1";
            } else if (type.matches("11|09|06|05|0A")) {//消费
                type = "2";
            }
            tmpTransaction.setTransaction_type(type);//消费、充值

            cardTransactionBeans.add(tmpTransaction);
        }
        return cardTransactionBeans;
    }
}
