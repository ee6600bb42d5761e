/*
 * Reads one transit card application through APDU hex strings, with request and response methods
 * paired by the tags amount, baseinfo and transaction. The request methods build a Content of
 * commands. The matching response methods parse the hex text of the last result, or of every
 * result for transactions. Balance and base info go into a CardDetailBJT that the caller may pass
 * in, so one bean can gather both across calls. parseHci separately turns an HCI event payload
 * into HciData with transaction type, amount, balance and a scene number.
 */
package com.vivo.pay.base.secard.cards;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.pay.base.secard.annotation.CardHciTag;
import com.vivo.pay.base.secard.annotation.CardId;
import com.vivo.pay.base.secard.annotation.CardPreApdu;
import com.vivo.pay.base.secard.annotation.CardTagReq;
import com.vivo.pay.base.secard.annotation.CardTagRsp;
import com.vivo.pay.base.secard.bean.CardDetailBJT;
import com.vivo.pay.base.secard.bean.CardDetailBean;
import com.vivo.pay.base.secard.bean.CardTransactionBean;
import com.vivo.pay.base.secard.bean.Command;
import com.vivo.pay.base.secard.bean.Content;
import com.vivo.pay.base.secard.bean.HciData;
import com.vivo.pay.base.secard.util.ApduUtil;
import com.vivo.pay.base.secard.util.ByteUtil;
import com.vivo.pay.base.secard.util.TransactionUtil;
import com.vivo.pay.base.secard.util.ValueUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This AID also appears in presetAPDUs and twice in parseHci, so all four must change together.
 */
@CardId("A00000063201010510009156000014A1")
public class QueryCardBjt {

    @CardPreApdu
    public static Content presetAPDUs() {
        // The first command is an ISO 7816 SELECT by name of this card's AID. The second is a
        // SELECT by file identifier that follows it, so keep the order.
        List<String> srcApdu = Arrays.asList(
                "00A4040010A00000063201010510009156000014A1",
                "00A4000002ADFA");
        return new Content(srcApdu);
    }

    @CardTagReq("amount")
    public static Content reqAmount() {
        return new Content("805C030204");
    }

    @CardTagRsp("amount")
    public static CardDetailBean rspCardAmount(Content retContent, CardDetailBean cardDetailBean) {
        // The bean passed in must be null or a CardDetailBJT. Any other CardDetailBean makes this
        // cast, and the one at setAmount, throw ClassCastException.
        if (cardDetailBean == null) {
            cardDetailBean = new CardDetailBJT();
        } else {
            cardDetailBean = (CardDetailBJT) cardDetailBean;
        }

        List<Command> commands = retContent.getCommandList();
        // Only the last command's result is parsed. An empty command list makes get(-1) throw.
        Command command = commands.get(commands.size() - 1);
        String money = command.getResult();

        if (ApduUtil.execSuc(money)) {
            // Drops the two trailing status-word bytes and reads four bytes from offset 0. For
            // example, a 12-hex-character result gives 6 bytes, of which 4 are kept. A result that
            // ApduUtil.execSuc rejects leaves the amount unset.
            byte[] tmp = ByteUtil.toByteArray(money);
            int len = tmp.length;
            byte[] bResult = new byte[len - 2];
            System.arraycopy(tmp, 0, bResult, 0, len - 2);
            ((CardDetailBJT) cardDetailBean).setAmount("" + ByteUtil.toInt(bResult, 0, 4));
        }

        return cardDetailBean;
    }

    @CardTagReq("baseinfo")
    public static Content reqCardBaseInfo() {
        return new Content("00B0950000");
    }

    @CardTagRsp("baseinfo")
    public static CardDetailBean rspCardBaseInfo(Content content, CardDetailBean inputBean, List<String> tagList) {
        List<Command> commands = content.getCommandList();
        Command command = commands.get(commands.size() - 1);
        String result = command.getResult();

        CardDetailBJT cardDetailBean;
        if (inputBean == null) {
            cardDetailBean = new CardDetailBJT();
        } else {
            cardDetailBean = (CardDetailBJT) inputBean;
        }

        // Offsets count hex characters of the whole result, including the status word. Each field
        // is set only when its tag is in tagList, so a reused bean keeps earlier values for fields
        // that were not requested.
        if (!TextUtils.isEmpty(result) && result.endsWith("9000")) {
            if (result.length() < 20) {
                return cardDetailBean;
            }
            if (tagList.contains("cardnum")) {
                // The card number is 19 characters starting at odd offset 21, so it does not begin
                // on a byte boundary. The enable flag below takes chars 19..21, just before it.
                cardDetailBean.setCardNum(result.substring(21, 40));
            }
            if (tagList.contains("startdate")) {
                cardDetailBean.setStartDate(result.substring(40, 48));
            }
            if (tagList.contains("enddate")) {
                cardDetailBean.setEndDate(result.substring(48, 56));
            }
            if (tagList.contains("enable")) {
                cardDetailBean.setEnable(result.substring(19, 21));
            }
        }
        return cardDetailBean;
    }

    /**
     * 依次读取记录号1至10的交易记录: 00B2 + 记录号 + C400
     */
    @CardTagReq("transaction")
    public static Content reqCardTransction() {
        // Only P1 changes between commands. C4 as P2 and Le 00 stay the same for every record.
        List<String> srcApdu = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            srcApdu.add("00B2#C400".replace("#", ByteUtil.int2Hex(i + 1)));
        }
        return new Content(srcApdu);
    }

    @CardTagRsp("transaction")
    public static List<CardTransactionBean> rspCardTransction(Content content) {
        List<CardTransactionBean> cardTransactionBeans = new ArrayList<>();
        // Results are walked in order and the loop stops at the first one ApduUtil.execSuc
        // rejects. Any records after that failure are dropped.
        for (Command command : content.getCommandList()) {
            String rsp = command.getResult();
            if (!ApduUtil.execSuc(rsp)) {
                break;
            }
            if (command.getCommand().startsWith("00A40")) {
                continue;
            }

            // Removing every '0' leaves just "9" for an all-zero record ending in 9000, for
            // example 00000000009000. Such an empty slot ends the loop.
            if ("9".equalsIgnoreCase(rsp.replaceAll("0", ""))) {
                break;
            }

            CardTransactionBean tmpTransaction = new CardTransactionBean();

            Log.e("yqq", "rsp:" + rsp);
            // The amount is chars 10..18 (bytes 5..8), the type is chars 18..20 and the time is
            // chars 32..46 (seven bytes). A record shorter than 46 characters throws
            // StringIndexOutOfBoundsException.
            String smoney = rsp.substring(10, 18);
            Log.e("yqq", "rsp.substring(12, 20):" + rsp.substring(10, 18));
            Log.e("yqq", "rsp.substring(34, 48):" + rsp.substring(32, 46));
            int amount = ByteUtil.toInt(ByteUtil.toByteArray(smoney), 0, 4);
            tmpTransaction.setTransaction_amount("" + amount);
            tmpTransaction.setTransaction_time(rsp.substring(32, 46));
            tmpTransaction.setTransaction_status("0");
            String type = rsp.substring(18, 20);
            // String.matches needs the whole code to match and is case-sensitive, so 0a stays
            // unmapped. Codes outside both groups are stored as their raw two hex characters.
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

    @CardHciTag
    public static HciData parseHci(String tlvData) {
        // Null or empty data, and data not starting with 02, yield null. A status other than 9000
        // at chars 4..8 yields HciData built from 4 and the AID instead of parsed fields.
        if (ValueUtil.isEmpty(tlvData)) {
            return null;
        } else {
            if (!tlvData.startsWith("02")) {
                return null;
            }
            if (!"9000".equals(tlvData.substring(4, 8))) {
                return new HciData(4, "A00000063201010510009156000014A1");
            }
        }

        // Unlike the record parser, this mapping has no 10 or 0A, so those codes pass through raw.
        String transactionType = tlvData.substring(8, 10);
        if (transactionType.equals("02") || transactionType.equals("01")) {
            transactionType = "1";
        } else if (transactionType.equals("05") || transactionType.equals("06")
                || transactionType.equals("09") || transactionType.equals("11")) {
            transactionType = "2";
        }
        String consumeAmount = TransactionUtil.getAmountFen(tlvData.substring(10, 18));
        String balance = TransactionUtil.getAmountFen(tlvData.substring(18, 26));

        HciData hciData = new HciData();
        hciData.setBalance(balance);
        hciData.setAmount(consumeAmount);
        hciData.setInstance_id("A00000063201010510009156000014A1");
        hciData.setTrans_type(transactionType);
        hciData.setCurrency("156");
        // Chars 42..44 choose the scene. C1 or C2 hands the tail from char 42 to
        // getHciSceneSubWay, and anything else keeps scene 1. Data shorter than 44 characters
        // throws here.
        String moreinfo = tlvData.substring(42, 44);
        int scene = 1;
        if ("C1".equalsIgnoreCase(moreinfo) || "C2".equalsIgnoreCase(moreinfo)) {
            scene = getHciSceneSubWay(tlvData.substring(42));
        }
        hciData.setScene(scene);

        return hciData;
    }

    private static int getHciSceneSubWay(String tlvData) {
        int scene = 1;
        // The tail must hold at least 256 characters. Its chars 32..34, which are chars 74..76 of
        // the whole payload, give 01 for scene 2 (entry) and 02 for scene 3 (exit). Otherwise the
        // scene stays 1.
        if (!ValueUtil.isEmpty(tlvData) && tlvData.length() >= 256) {
            String subwayState = tlvData.substring(32, 34);
            if ("01".equalsIgnoreCase(subwayState)) {
                //入站
                scene = 2;
            } else if ("02".equalsIgnoreCase(subwayState)) {
                //出站
                scene = 3;
            }
        }

        return scene;
    }
}
