/*
 * Drives one end-to-end read from JVM system properties. It builds the plug-in, points
 * CardQueryEngine at the plug-in's detail map and at a card-image channel, and then works through
 * each code. For each one it resolves an instance id and prints the balance, base info, records
 * and, when asked, the HCI data. CardQueryEngine.init must run before the loop because every read
 * goes through the map and channel it sets.
 */
import com.vivo.pay.base.secard.bean.CardDetailBJT;
import com.vivo.pay.base.secard.bean.CardDetailBean;
import com.vivo.pay.base.secard.bean.CardTransactionBean;
import com.vivo.pay.base.secard.bean.HciData;
import com.vivo.pay.base.secard.cards.CardQueryEngine;
import com.vivo.pay.base.secard.plugin.CardServicePlugin;
import com.vivo.pay.base.secard.plugin.ICardPluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Arrays;

import se.CardImageSe;

/**
 * Does the wallet's part: loads the plug-in, hands CardQueryEngine its detail map and the SE
 * stand-in on the card image named by -Dse, then reads each product applet id of -Dcodes with the
 * action type -Daction, and parses the HCI event data of -Dhci where given. The README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletExample {

    @Test
    public void run() throws Exception {
        ICardPluginService plugin = new CardServicePlugin();
        System.out.println("pluginVersion " + plugin.pluginVersion());
        // Property "se" names the card-image file; it is read once here, before any code is tried.
        CardQueryEngine.init(plugin.getDetailMap(), new CardImageSe(Paths.get(System.getProperty("se"))));
        // The action type defaults to 0; a non-numeric value throws here, outside the per-code
        // try, and ends the whole run.
        int action = Integer.parseInt(System.getProperty("action", "0"));
        String hci = System.getProperty("hci");
        // Codes are split on commas only, so any spaces around a code stay part of it.
        for (String code : System.getProperty("codes").split(",")) {
            try {
                String aid = plugin.getAidByCode(code, action);
                System.out.println(code + ": instance id " + aid);
                CardDetailBean detail = CardQueryEngine.getDetail(aid,
                        Arrays.asList("cardnum", "startdate", "enddate", "enable"));
                // Only a CardDetailBJT carries the enable flag, so the other cards print without
                // it.
                System.out.println("  balance " + detail.getAmount() + ", card number " + detail.getCardNum()
                        + ", start " + detail.getStartDate() + ", end " + detail.getEndDate()
                        + (detail instanceof CardDetailBJT ? ", enable " + ((CardDetailBJT) detail).getEnable() : ""));
                for (CardTransactionBean record : CardQueryEngine.getTransactions(aid)) {
                    System.out.println("  record: amount " + record.getTransaction_amount()
                            + ", time " + record.getTransaction_time() + ", status " + record.getTransaction_status()
                            + ", type " + record.getTransaction_type());
                }
                if (hci != null) {
                    HciData data = CardQueryEngine.parseHci(aid, hci);
                    // Null means the card class has no HCI parser method.
                    System.out.println(data == null ? "  no HCI parser" : "  HCI: code " + data.getCode()
                            + ", instance id " + data.getInstance_id() + ", amount " + data.getAmount()
                            + ", balance " + data.getBalance() + ", type " + data.getTrans_type()
                            + ", currency " + data.getCurrency() + ", scene " + data.getScene());
                }
            } catch (Exception e) {
                // Catching per code lets the remaining codes run after a failed lookup or read.
                System.out.println(code + " failed: " + e);
            }
        }
    }
}
