/*
 * Reads a transit card application selected by AID and then by one file identifier, with request
 * and response methods paired by tag. The balance comes back offset by 0x80000000 and is shifted
 * back. The card number is rebuilt from the last four bytes of a ten-byte field by reversing their
 * order and printing the result in decimal. Responses fill a CardDetailBean created when the
 * caller passes null. Transactions come from ten records, and reading stops at the first empty or
 * failed one.
 */
package com.vivo.pay.base.secard.cards;

import android.text.TextUtils;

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
 * This AID must match the one selected in presetAPDUs.
 */
@CardId("535A542E57414C4C45542E454E56")
public class QueryCardSzt {
    @CardPreApdu
    public static Content presetAPDUs() {
        List<String> srcApdu = Arrays.asList(
                ApduUtil.selectAid("535A542E57414C4C45542E454E56"),
                "00A40000021001");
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
        Command command = commands.get(commands.size() - 1);
        String money = command.getResult();

        // Strips the 4-character status word and parses the first 8 hex characters as a long.
        // Subtracting Integer.MIN_VALUE adds 2^31, and the int cast wraps. For example, 80000064
        // gives 2147483748 + 2147483648 = 4294967396, which wraps to 100, while 7FFFFF9C gives
        // -100. A result shorter than 12 characters throws.
        if (ApduUtil.execSuc(money)) {
            String tmp = money.substring(0, money.length() - 4);
            long temp = Long.parseLong(tmp.substring(0, 8), 16) - Integer.MIN_VALUE;
            cardDetailBean.setAmount(String.format("%d", (int) temp)); // 余额 金额
        }

        return cardDetailBean;
    }

    /**
     * 注:深圳通的卡号方式和其他卡不同,需要计算
     */
    @CardTagReq("baseinfo")
    public static Content reqCardBaseInfo() {
        return new Content("00B0950000");
    }

    @CardTagRsp("baseinfo")
    public static CardDetailBean rspCardBaseInfo(Content content, CardDetailBean cardDetailBean, List<String> tagList) {
        List<Command> commands = content.getCommandList();
        Command command = commands.get(commands.size() - 1);
        String result = command.getResult();

        if (cardDetailBean == null) {
            cardDetailBean = new CardDetailBean();
        }

        // Unlike the other classes, the card number field takes the full ten bytes at chars 20..40
        // before conversion. The dates use the same 40..48 and 48..56 offsets.
        if (!TextUtils.isEmpty(result) && result.endsWith("9000")) {
            if (result.length() < 20) {
                return cardDetailBean;
            }
            if (tagList.contains("cardnum")) {
                cardDetailBean.setCardNum(generateCardNumberForSZT(result.substring(20, 40)));
            }
            if (tagList.contains("startdate")) {
                cardDetailBean.setStartDate(result.substring(40, 48));
            }
            if (tagList.contains("enddate")) {
                cardDetailBean.setEndDate(result.substring(48, 56));
            }
        }
        return cardDetailBean;
    }

    @CardTagReq("transaction")
    public static Content reqCardTransction() {
        List<String> srcApdu = new ArrayList<>();
        // These are the same ten READ RECORD commands as on the other cards, with P1 holding
        // record number 1 to 10.
        for (int i = 0; i < 10; i++) {
            srcApdu.add("00B2#C400".replace("#", ByteUtil.int2Hex(i + 1)));
        }
        return new Content(srcApdu);
    }

    @CardTagRsp("transaction")
    public static List<CardTransactionBean> rspCardTransction(Content content) {
        List<CardTransactionBean> cardTransactionBeans = new ArrayList<>();
        // Stops at the first failed read or all-zero record and skips SELECT results. Times are
        // taken from chars 36..46.
        for (Command command : content.getCommandList()) {
            String rsp = command.getResult();
            if (!ApduUtil.execSuc(rsp)) {
                break;
            }
            if (command.getCommand().startsWith("00A40")) {
                continue;
            }

            if ("9".equalsIgnoreCase(rsp.replaceAll("0", ""))) {
                break;
            }

            CardTransactionBean tmpTransaction = new CardTransactionBean();

            String smoney = rsp.substring(10, 18);
            int amount = ByteUtil.toInt(ByteUtil.toByteArray(smoney), 0, 4);
            tmpTransaction.setTransaction_amount("" + amount);
            tmpTransaction.setTransaction_time(rsp.substring(36, 46));
            tmpTransaction.setTransaction_status("0");
            // Type codes outside both groups, or in lowercase, keep their raw hex form.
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

    // 取后8位十六进制,按字节倒序后转为十进制卡号
    private static String generateCardNumberForSZT(String card_number) {
        String result = card_number;
        // Null, blank or shorter-than-8 input is returned unchanged.
        if (result != null && !result.trim().equals("") && result.length() >= 8) {
            result = result.substring(result.length() - 8);
            String r1 = result.substring(6, 8);
            String r2 = result.substring(4, 6);
            String r3 = result.substring(2, 4);
            String r4 = result.substring(0, 2);
            // For example, last eight chars 12345678 become 78563412, which is 2018915346. If the
            // reversed value starts with a byte of 80 or above, it exceeds Integer.MAX_VALUE and
            // parseInt throws NumberFormatException.
            result = String.valueOf(Integer.parseInt(r1 + r2 + r3 + r4, 16));
        }
        return result;
    }
}
