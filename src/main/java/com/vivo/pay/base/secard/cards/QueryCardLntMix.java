/*
 * Reads a transit card application selected by AID and then by two file identifiers, with request
 * and response methods paired by tag. Base info is written straight into a caller-supplied
 * JSONObject for the requested tags rather than into a bean. The transaction parser reads ten
 * records from this card, then appends what CardQueryEngine returns for the AID that
 * QueryCardLntMot declares, so one list covers both. The deprecated amount pair works on plain
 * result strings.
 */
package com.vivo.pay.base.secard.cards;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.pay.base.secard.annotation.CardId;
import com.vivo.pay.base.secard.annotation.CardPreApdu;
import com.vivo.pay.base.secard.annotation.CardTagReq;
import com.vivo.pay.base.secard.annotation.CardTagRsp;
import com.vivo.pay.base.secard.bean.CardTransactionBean;
import com.vivo.pay.base.secard.bean.Command;
import com.vivo.pay.base.secard.bean.Content;
import com.vivo.pay.base.secard.exception.SeCardException;
import com.vivo.pay.base.secard.util.ApduUtil;
import com.vivo.pay.base.secard.util.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CardId("5943542E555345525800022058100000")
public class QueryCardLntMix {

    @CardPreApdu
    public static Content presetAPDUs() {
        // SELECT by AID through ApduUtil.selectAid comes first, then two SELECTs by file
        // identifier. The file selects follow the application select, so the order must be kept.
        List<String> srcApdu = Arrays.asList(
                ApduUtil.selectAid("5943542E555345525800022058100000"),
                "00A4000002DDF1",
                "00A4000002ADF3");
        return new Content(srcApdu);
    }

    @Deprecated
    @CardTagReq("amount")
    public static Content reqAmount() {
        // Unlike the active tags, this deprecated pair takes a plain list of result strings and
        // returns the amount as text.
        return new Content("805C000204");
    }

    @Deprecated
    @CardTagRsp("amount")
    public static String rspCardAmount(List<String> retContents) {
        String strAmount = "";
        // Only the last string is used. An empty result, or one not ending in 9000, returns "". A
        // 9000 result drops the two status bytes and then reads four bytes from offset 0.
        String money = retContents.get(retContents.size() - 1);

        if (!TextUtils.isEmpty(money)) {
            if (money.endsWith("9000")) {
                byte[] tmp = ByteUtil.toByteArray(money);
                int len = tmp.length;
                byte[] bResult = new byte[len - 2];
                System.arraycopy(tmp, 0, bResult, 0, len - 2);
                strAmount = "" + ByteUtil.toInt(bResult, 0, 4);
            }
        }
        return strAmount;
    }

    @CardTagReq("baseinfo")
    public static Content reqCardNum() {
        return new Content("00B0950000");
    }

    @CardTagRsp("baseinfo")
    public static void rspCardNum(Content content, JSONObject map, List<String> tagList) {
        List<Command> commands = content.getCommandList();
        Command command = commands.get(commands.size() - 1);
        String result = command.getResult();

        // Offsets count hex characters of the full result including status: card number 21..40,
        // start date 40..48, end date 48..56. A result under 20 characters leaves the map
        // untouched.
        if (!TextUtils.isEmpty(result) && result.endsWith("9000")) {
            if (result.length() < 20) {
                return;
            }

            try {
                if (tagList.contains("cardnum")) {
                    map.put("cardnum", result.substring(21, 40));
                }
                if (tagList.contains("startdate")) {
                    map.put("startdate", result.substring(40, 48));
                }
                if (tagList.contains("enddate")) {
                    map.put("enddate", result.substring(48, 56));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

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
            // The loop stops at the first failed read, and SELECT results are skipped.
            if (!ApduUtil.execSuc(rsp)) {
                break;
            }
            if (command.getCommand().startsWith("00A40")) {
                continue;
            }

            // An all-zero record, which leaves only "9" once its zeros are stripped, is skipped
            // with continue rather than ending the loop as the other card classes do. Later
            // records are still read.
            if ("9".equalsIgnoreCase(rsp.replaceAll("0", ""))) {
                continue;
            }

            CardTransactionBean tmpTransaction = new CardTransactionBean();

            Log.e("yqq", "rsp:" + rsp);
            String smoney = rsp.substring(10, 18);
            Log.e("yqq", "rsp.substring(12, 20):" + rsp.substring(10, 18));
            Log.e("yqq", "rsp.substring(34, 48):" + rsp.substring(32, 46));
            int amount = ByteUtil.toInt(ByteUtil.toByteArray(smoney), 0, 4);
            tmpTransaction.setTransaction_amount("" + amount);
            // The time here takes chars 36..46, ten hex characters. The amount at chars 10..18 and
            // the type at 18..20 use the same offsets as the other cards.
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

        try {
            // Records for the AID that QueryCardLntMot declares are appended after this card's
            // own. A null or empty result adds nothing. A SeCardException is logged, and the local
            // records are still returned.
            List<CardTransactionBean> listMots = CardQueryEngine.getTransactions("A0000006320101055800022058100000");
            if (listMots != null && listMots.size() > 0) {
                cardTransactionBeans.addAll(listMots);
            }
        } catch (SeCardException e) {
            Log.e("yqq","QueryLNTMOT fail:" + e);
            e.printStackTrace();
        }
        return cardTransactionBeans;
    }

}
